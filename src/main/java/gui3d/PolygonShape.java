/*
 * Draws each threshold polygon as a closed outline of colored line segments, using one
 * IndexedLineArray per polygon. Every array built is recorded in one of four lists, chosen by
 * threshold type and by whether the polygon is a hole, whether or not it is attached.
 * removeAllGeometries and setVisible work only through those lists.
 */
package gui3d;

import intersection.Polygon;

import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.Geometry;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.IndexedLineArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;

public class PolygonShape extends Shape3D {

	private static final Color3f UPPER_THR = TipApplet.DARK_GREEN;
	private static final Color3f LOWER_THR = TipApplet.ORANGE;
	
	private List<Geometry> upperObjects;
	private List<Geometry> upperHoles;
	private List<Geometry> lowerObjects;
	private List<Geometry> lowerHoles;

	/**
	 * Initializes the shape.
	 */
	public PolygonShape() {
		setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		setCapability(Shape3D.ALLOW_GEOMETRY_READ);
		
		upperObjects = new ArrayList<Geometry>();
		upperHoles = new ArrayList<Geometry>();
		lowerObjects = new ArrayList<Geometry>();
		lowerHoles = new ArrayList<Geometry>();
	}

	/**
	 * Adds the geometry with the given polygon to the shape.
	 * @param isVisible whether the polygon shape type is visible
	 * @param type upper or lower threshold polygon shape
	 * @param poly a polygon
	 * @param scale used to scale the axis
	 */
	public void addGeometry(boolean isVisible, ThresholdType type, Polygon poly, int[] scale) {
		try {
			int size = poly.size();
			// Each vertex contributes two indices, one ending the previous segment and one
			// starting the next, so the array needs 2 * size index slots.
			IndexedGeometryArray array = new IndexedLineArray(size, IndexedLineArray.COORDINATES | IndexedLineArray.COLOR_3, 2 * size);
			
			int point = 0;
			int index = 0;
			int start = point;
			for (int j = 0; j < size; j++) {
				double[] p = Visualization.get3DCoordinates(poly.getVertices().get(j).getX(), poly.getHeight(), poly.getVertices().get(j).getY());
				array.setCoordinate(point, new TipPoint3d(p, scale));
				if (type == ThresholdType.UPPER) {
					array.setColor(point, UPPER_THR);
				} else {
					array.setColor(point, LOWER_THR);
				}
				
				// With three vertices the indices become 0, 1, 1, 2, 2, 0, which gives segments
				// 0-1, 1-2 and the closing 2-0. With two vertices the sequence 0, 1, 1, 0 draws
				// the single edge twice.
				array.setCoordinateIndex(index, point);
				index++;
				if (j > 0) {
					array.setCoordinateIndex(index, point);
					index++;
					
					if (j == size - 1) {
						array.setCoordinateIndex(index, start);
						index++;
					}

				}
				
				point++;
			}
			
			// The array is recorded even when it is not attached, so a later setVisible(true) can
			// show it.
			if(type == ThresholdType.UPPER) {
				if (poly.isHole()) {
					upperHoles.add(array);
				} else {
					upperObjects.add(array);
				}
			} else {
				if (poly.isHole()) {
					lowerHoles.add(array);
				} else {
					lowerObjects.add(array);
				}				
			}
			
			if (isVisible) {
				// This call resolves to the inherited one-argument Shape3D.addGeometry, not to
				// this four-argument method.
				addGeometry(array);
			}
		} catch (IllegalArgumentException iae) {
			//ignore polygons with less than 2 vertices
		}
	}
	
	/**
	 * Removes all geometry for the given type from the polygon shape.
	 * @param type upper or lower threshold polygon shape
	 */
	public void removeAllGeometries(ThresholdType type) {
		if (type == ThresholdType.UPPER) {
			for (Geometry geo : this.upperObjects) {
				removeGeometry(geo);
			}
			for (Geometry geo : this.upperHoles) {
				removeGeometry(geo);
			}
			// The lists are cleared after detaching so that setVisible cannot reattach removed
			// outlines.
			this.upperObjects.clear();
			this.upperHoles.clear();
		} else {
			for (Geometry geo : this.lowerObjects) {
				removeGeometry(geo);
			}
			for (Geometry geo : this.lowerHoles) {
				removeGeometry(geo);
			}
			this.lowerObjects.clear();
			this.lowerHoles.clear();
		}
	}

	public void setVisible(boolean v) {
		// Everything is detached before reattaching so that no array ends up attached twice.
		for (Geometry geo : this.upperObjects) {
			removeGeometry(geo);
		}
		for (Geometry geo : this.lowerObjects) {
			removeGeometry(geo);
		}
		for (Geometry geo : this.upperHoles) {
			removeGeometry(geo);
		}
		for (Geometry geo : this.lowerHoles) {
			removeGeometry(geo);
		}
		
		if (v) {
			for (Geometry geo : this.upperObjects) {
				addGeometry(geo);
			}
			for (Geometry geo : this.lowerObjects) {
				addGeometry(geo);
			}
			for (Geometry geo : this.upperHoles) {
				addGeometry(geo);
			}
			for (Geometry geo : this.lowerHoles) {
				addGeometry(geo);
			}
		}
	}

}
