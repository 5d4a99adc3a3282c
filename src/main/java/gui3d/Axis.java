package gui3d;

import javax.media.j3d.Appearance;
import javax.media.j3d.IndexedLineArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;

/**
 * Axis is a line shape of three gray axis lines that all start at the common origin (left, down,
 * left).
 */
public class Axis extends Shape3D {

	private static final Color3f AXIS = TipApplet.GRAY;
	
	/**
	 * Initializes the canvas.
	 * @param xCount data points on the x axis
	 * @param zCount data points on the z axis
	 * @param left left bound of the data region on both x and z axis
	 * @param right right bound of the data region on both x and z axis
	 * @param down lower bound of the data region on the y axis
	 * @param up upper bound of the data region on the y axis
	 * @param scale used to scale the axis
	 * @param bounds y coordinates of the lower and upper watermark
	 */
	public Axis(int xCount, int zCount, int left, int right, int down, int up, int[] scale, double[] bounds) {
		// Geometry read and write must be allowed before the shape goes live, otherwise
		// addGeometry after attachment throws a capability exception.
		setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		setCapability(Shape3D.ALLOW_GEOMETRY_READ);
		
		Appearance app = new Appearance();
		
		// 0.2f means 20% transparent, so the axis lines stay mostly opaque.
		TransparencyAttributes tr = new TransparencyAttributes(TransparencyAttributes.NICEST, 0.2f);
		
		app.setTransparencyAttributes(tr);
		
		setAppearance(app);
	}

	/**
	 * Adds a new body that consists of the x, y and z axis.
	 * @param left left bound of the data region on both x and z axis
	 * @param right right bound of the data region on both x and z axis
	 * @param down lower bound of the data region on the y axis
	 * @param up upper bound of the data region on the y axis
	 * @param scale used to scale the axis
	 */
	public void add3DAxis(int left, int right, int down, int up, int[] scale) {
		// Four vertices (origin plus one end per axis) and six indices give three line segments,
		// two indices each.
		IndexedLineArray axisLines = new IndexedLineArray(4, IndexedLineArray.COORDINATES | IndexedLineArray.COLOR_3, 6);
		int point = 0;
		axisLines.setCoordinate(point++, new TipPoint3d(left, down, left, scale));
		// The x and z ends reach one unit past right and the y end two units past up, so the axes
		// extend beyond the data region.
		axisLines.setCoordinate(point++, new TipPoint3d(right + 1, down, left, scale));
		axisLines.setCoordinate(point++, new TipPoint3d(left, up + 2, left, scale));
		axisLines.setCoordinate(point++, new TipPoint3d(left, down, right + 1, scale));
		for (int i = 0; i < point; i++) {
			axisLines.setColor(i, AXIS);
		}
		
		int index = 0;
		// Each index pair starts at vertex 0, the origin, so every axis line begins at the same
		// point.
		axisLines.setCoordinateIndex(index++, 0);
		axisLines.setCoordinateIndex(index++, 1);
		axisLines.setCoordinateIndex(index++, 0);
		axisLines.setCoordinateIndex(index++, 2);
		axisLines.setCoordinateIndex(index++, 0);
		axisLines.setCoordinateIndex(index++, 3);
		
		addGeometry(axisLines);
	}

}
