package gui3d;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.IndexedQuadArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;

/**
 * Plane holds up to one upper and one lower threshold plane, drawn as black wireframe quads.
 */
public class Plane extends Shape3D {

	private static final Color3f THRESHOLD_PLANE = TipApplet.BLACK;
	
	/**
	 * These references allow removeGeometry(type) to take a plane back out; adding the same type
	 * again replaces the reference, and the earlier geometry stays on the shape.
	 */
	private Geometry upperPlane;
	private Geometry lowerPlane;

	/**
	 * Initializes the canvas.
	 */
	public Plane() {
		setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		setCapability(Shape3D.ALLOW_GEOMETRY_READ);
		
		PolygonAttributes poly = new PolygonAttributes();
		poly.setCullFace(PolygonAttributes.CULL_NONE);
		poly.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		
		TransparencyAttributes tr = new TransparencyAttributes(TransparencyAttributes.NICEST, 0.6f);
		
		Appearance app = new Appearance();
		app.setPolygonAttributes(poly);
		app.setTransparencyAttributes(tr);
		
		setAppearance(app);
	}

	/**
	 * Adds a new threshold plane.
	 * @param type upper or lower threshold plane
	 * @param xCount data points on the x axis
	 * @param zCount data points on the z axis
	 * @param scale used to scale the axis
	 * @param height y coordinate of the threshold
	 */
	public void addThresholdPlane(ThresholdType type, int xCount, int zCount, int[] scale, double height) {
		// One quad spans the full x by z grid at the given height.
		IndexedQuadArray quad = new IndexedQuadArray(4, IndexedQuadArray.COORDINATES | IndexedQuadArray.COLOR_3, 4);
		int point = 0;
		quad.setCoordinate(point++, new TipPoint3d(Visualization.get3DCoordinates(0, height, 0), scale));
		quad.setCoordinate(point++, new TipPoint3d(Visualization.get3DCoordinates(xCount - 1, height, 0), scale));
		quad.setCoordinate(point++, new TipPoint3d(Visualization.get3DCoordinates(0, height, zCount - 1), scale));
		quad.setCoordinate(point++, new TipPoint3d(Visualization.get3DCoordinates(xCount - 1, height, zCount - 1), scale));
		for (int i = 0; i < point; i++) {
			quad.setColor(i, THRESHOLD_PLANE);
		}
		
		int index = 0;
		// The order 0,1,3,2 goes round the rectangle; 0,1,2,3 would give a crossed, bow-tie quad.
		quad.setCoordinateIndex(index++, 0);
		quad.setCoordinateIndex(index++, 1);
		quad.setCoordinateIndex(index++, 3);
		quad.setCoordinateIndex(index++, 2);
		
		if (type == ThresholdType.UPPER) {
			upperPlane = quad;
			addGeometry(upperPlane);
		} else {
			lowerPlane = quad;
			addGeometry(lowerPlane);
		}
	}

	/**
	 * Removes the upper or lower threshold plane.
	 * @param type upper or lower threshold plane
	 */
	public void removeGeometry(ThresholdType type) {
		if (type == ThresholdType.UPPER) {
			removeGeometry(upperPlane);
		} else {
			removeGeometry(lowerPlane);
		}
	}

}
