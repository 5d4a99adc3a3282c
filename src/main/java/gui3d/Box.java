/*
 * Builds a wireframe cuboid around the data region: x and z span grid indices 0 to count minus
 * one, and y spans the lower and upper watermarks. The constructor sets an outline-only, unculled,
 * 60% transparent appearance, and each call to addBoundingBox attaches one geometry of eight
 * vertices and six quads.
 */
package gui3d;

import javax.media.j3d.Appearance;
import javax.media.j3d.IndexedQuadArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;

public class Box extends Shape3D {

	private static final Color3f BOUNDING_BOX = TipApplet.CYAN;
	
	/**
	 * Initializes the canvas.
	 */
	public Box() {
		// Geometry read and write capabilities let geometry be added or replaced after the shape
		// is part of a live scene.
		setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		setCapability(Shape3D.ALLOW_GEOMETRY_READ);
		
		PolygonAttributes poly = new PolygonAttributes();
		// With no culling, faces on the far side stay visible from any angle, and line mode draws
		// only their edges.
		poly.setCullFace(PolygonAttributes.CULL_NONE);
		poly.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		
		TransparencyAttributes tr = new TransparencyAttributes(TransparencyAttributes.NICEST, 0.6f);
		
		Appearance app = new Appearance();
		app.setPolygonAttributes(poly);
		app.setTransparencyAttributes(tr);
		
		setAppearance(app);
	}

	/**
	 * Adds a new bounding box.
	 * @param xCount data points on the x axis
	 * @param zCount data points on the z axis
	 * @param scale used to scale the axis
	 * @param bounds y coordinates of the lower and upper watermark
	 */
	public void addBoundingBox(int xCount, int zCount, int[] scale, double[] bounds) {
		IndexedQuadArray quad = new IndexedQuadArray(8, IndexedQuadArray.COORDINATES | IndexedQuadArray.COLOR_3, 24);
		int point = 0;
		// Vertices 0 to 7 are the cuboid corners, with bounds[0] giving the bottom and bounds[1]
		// the top. For example, vertex 5 is the top corner at the far x end on the z = 0 side.
		quad.setCoordinate(point++, new TipPoint3d(Visualization.get3DCoordinates(0, bounds[0], 0), scale));
		quad.setCoordinate(point++, new TipPoint3d(Visualization.get3DCoordinates(xCount - 1, bounds[0], 0), scale));
		quad.setCoordinate(point++, new TipPoint3d(Visualization.get3DCoordinates(0, bounds[1], 0), scale));
		quad.setCoordinate(point++, new TipPoint3d(Visualization.get3DCoordinates(0, bounds[0], zCount - 1), scale));
		quad.setCoordinate(point++, new TipPoint3d(Visualization.get3DCoordinates(0, bounds[1], zCount - 1), scale));
		quad.setCoordinate(point++, new TipPoint3d(Visualization.get3DCoordinates(xCount - 1, bounds[1], 0), scale));
		quad.setCoordinate(point++, new TipPoint3d(Visualization.get3DCoordinates(xCount - 1, bounds[1], zCount - 1), scale));
		quad.setCoordinate(point++, new TipPoint3d(Visualization.get3DCoordinates(xCount - 1, bounds[0], zCount - 1), scale));
		for (int i = 0; i < point; i++) {
			quad.setColor(i, BOUNDING_BOX);
		}
		
		int index = 0;
		// Each run of four indices is one face, filling all 24 slots: 0,1,5,2 is the z = 0 side,
		// 3,0,2,4 the x = 0 side, 3,7,6,4 the far z side, 7,1,5,6 the far x side, 2,5,6,4 the top
		// and 0,1,7,3 the bottom.
		quad.setCoordinateIndex(index++, 0);
		quad.setCoordinateIndex(index++, 1);
		quad.setCoordinateIndex(index++, 5);
		quad.setCoordinateIndex(index++, 2);
		quad.setCoordinateIndex(index++, 3);
		quad.setCoordinateIndex(index++, 0);
		quad.setCoordinateIndex(index++, 2);
		quad.setCoordinateIndex(index++, 4);
		quad.setCoordinateIndex(index++, 3);
		quad.setCoordinateIndex(index++, 7);
		quad.setCoordinateIndex(index++, 6);
		quad.setCoordinateIndex(index++, 4);
		quad.setCoordinateIndex(index++, 7);
		quad.setCoordinateIndex(index++, 1);
		quad.setCoordinateIndex(index++, 5);
		quad.setCoordinateIndex(index++, 6);
		quad.setCoordinateIndex(index++, 2);
		quad.setCoordinateIndex(index++, 5);
		quad.setCoordinateIndex(index++, 6);
		quad.setCoordinateIndex(index++, 4);
		quad.setCoordinateIndex(index++, 0);
		quad.setCoordinateIndex(index++, 1);
		quad.setCoordinateIndex(index++, 7);
		quad.setCoordinateIndex(index++, 3);
		
		addGeometry(quad);
	}

}
