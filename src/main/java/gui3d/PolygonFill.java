/*
 * Fills threshold polygons as solid colored surfaces, keeping one geometry per threshold in a
 * two-slot array indexed by ThresholdType. createGeometry groups the polygons into outlines with
 * holes, builds a polygon array through GeometryInfo and attaches it. removeGeometry and
 * setVisible detach and reattach the stored arrays, and a shared TransparencyAttributes lets
 * showPolyType change the opacity of both.
 */
package gui3d;

import com.sun.j3d.utils.geometry.GeometryInfo;

import intersection.Polygon;

import java.util.List;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;

public class PolygonFill extends Shape3D {

	private static final Color3f UPPER_THR = TipApplet.DARK_GREEN;
	private static final Color3f LOWER_THR = TipApplet.ORANGE;
	
	private Geometry[] geometries;
	private TransparencyAttributes tr;
	/**
	 * Initializes the canvas.
	 */
	public PolygonFill() {
		setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		setCapability(Shape3D.ALLOW_GEOMETRY_READ);
		
		geometries = new Geometry[2];
		
		tr = new TransparencyAttributes();
		// These capabilities let showPolyType change the transparency after the shape is live.
		tr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
		tr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
		tr.setTransparencyMode(TransparencyAttributes.NICEST);
		tr.setTransparency(0.2f);
		
		PolygonAttributes poly = new PolygonAttributes();
		poly.setCullFace(PolygonAttributes.CULL_NONE);
		poly.setPolygonMode(PolygonAttributes.POLYGON_FILL);
		
		Appearance app = new Appearance();
		app.setTransparencyAttributes(tr);
		app.setPolygonAttributes(poly);
		
		setAppearance(app);
	}

	/**
	 * Adds a new geometry array with the given parameters.
	 * @param type upper or lower geometry array
	 * @param poly all polygons to display
	 * @param holeCount number of contours
	 * @param scale used to scale the axis
	 */
	public void createGeometry(ThresholdType type, List<Polygon> poly, int holeCount, int[] scale) throws ArrayIndexOutOfBoundsException {
		try {
			// Consecutive polygons with the same parent object form one group, and each group's
			// size goes into this array. For example, parents A, A, B give {2, 1}. A group that
			// does not fit overflows inside the loop and the catch clears the slot, while the
			// final group is written only if a slot is left.
			int[] contourCount = new int[Math.max(holeCount, 1)];
			int index = 0;
			int pointCount = 0;
			int polyCount = 0;
			for (int i = 0; i < poly.size(); i++) {
				pointCount += poly.get(i).size();
				
				if (i > 0) {
					if (poly.get(i).getParent() == poly.get(i - 1).getParent()) {
						polyCount++;
					} else {
						contourCount[index] = polyCount;
						polyCount = 1;
						index++;
					}
				} else {
					polyCount++;
				}
			}
			if (index < contourCount.length) {
				contourCount[index] = polyCount;
			}
			
			TipPoint3d[] coordinates = new TipPoint3d[pointCount];
			Color3f[] colors = new Color3f[pointCount];
			pointCount = 0;
			int[] stripCount = new int[poly.size()];
			for (int i = 0; i < poly.size(); i++) {
				stripCount[i] = poly.get(i).size();
				for (int j = 0; j < poly.get(i).size(); j++) {
					// The vertex x becomes the first argument, the polygon's height the second and
					// the vertex y the third, so each polygon lies flat at its threshold height.
					double[] p = Visualization.get3DCoordinates(poly.get(i).getVertices().get(j).getX(), poly.get(i).getHeight(), poly.get(i).getVertices().get(j).getY());
					coordinates[pointCount] = new TipPoint3d(p, scale);
					if (type == ThresholdType.UPPER) {
						colors[pointCount] = UPPER_THR;
					} else {
						colors[pointCount] = LOWER_THR;
					}
					pointCount++;
				}
			}
			
			GeometryInfo ginfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			ginfo.setCoordinates(coordinates);
			ginfo.setColors(colors);
			// Strip counts give each polygon's vertex count in list order. Contour counts say how
			// many consecutive strips make up one outline with its holes.
			ginfo.setStripCounts(stripCount);
			ginfo.setContourCounts(contourCount);
			
			// The array is stored in its type's slot so that removeGeometry and setVisible can
			// find it. Creating the same type again without removing it first leaves the earlier
			// array attached but no longer tracked.
			geometries[type.index()] = ginfo.getGeometryArray();
			addGeometry(geometries[type.index()]);
		} catch (IllegalArgumentException ia) {
			ia.printStackTrace();
			geometries[type.index()] = null;
		} catch (ArrayIndexOutOfBoundsException aae) {
			geometries[type.index()] = null;
		}
	}

	/**
	 * Removes a geometry array.
	 * @param type upper or lower geometry array
	 */
	public void removeGeometry(ThresholdType type) {
		removeGeometry(geometries[type.index()]);
		geometries[type.index()] = null;
	}

	public void setVisible(boolean b) {
		// Both arrays are detached first so that reattaching never adds one twice.
		removeGeometry(geometries[0]);
		removeGeometry(geometries[1]);
		
		if (b) {
			addGeometry(geometries[0]);
			addGeometry(geometries[1]);
		}
		
	}

	public void showPolyType(boolean b) {
		if (b) {
			tr.setTransparency(0.6f);
		} else {
			tr.setTransparency(0.2f);
		}
	}

}
