package gui3d;

import java.util.List;

import javax.media.j3d.Appearance;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.IndexedTriangleFanArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;

import timeseries.TimeSeries;
import timeseries.TimeSeriesCategory;

/**
 * Graph draws the observation grid as a surface; each grid cell is a fan of four triangles around
 * a centre point.
 */
public class Graph extends Shape3D {

	private static final Color3f GRID = TipApplet.GRAY;
	private static final Color3f GRAPH = TipApplet.BLUE;

	/**
	 * Initializes the canvas.
	 * @param fill <code>true</code> to fill the shape, otherwise <code>false</code>
	 * @param ts the time series data set with observations
	 * @param scale used to scale the graph
	 */
	public Graph(boolean fill, TimeSeries ts, int[] scale) {
		// Capability 3 is passed as a raw number, alongside the named geometry capabilities.
		setCapability(3);
		setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		setCapability(Shape3D.ALLOW_GEOMETRY_READ);
		
		PolygonAttributes poly = new PolygonAttributes();
		poly.setCullFace(PolygonAttributes.CULL_NONE);
		
		TransparencyAttributes tr;
		if (fill) {
			tr = new TransparencyAttributes(TransparencyAttributes.NICEST, 0.8f);
		} else {
			tr = new TransparencyAttributes(TransparencyAttributes.NICEST, 0.4f);
			poly.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		}
		
		Appearance app = new Appearance();
		app.setTransparencyAttributes(tr);
		app.setPolygonAttributes(poly);
		
		setAppearance(app);
	}
	
	/**
	 * Adds a new graph.
	 * @param fill <code>true</code> to fill the shape, otherwise <code>false</code>
	 * @param data a list of all time series to display
	 * @param mids heights of the centre points between neighbouring observations
	 * @param scale used to scale the graph
	 */
	public void add3DGraph(boolean fill, List<TimeSeriesCategory> data, List<Double> mids, int[] scale) {
		int catCount = data.size();
		int length = data.get(0).getLength();
		// Vertex count is the cat*length observations plus one centre per cell,
		// (cat-1)*(length-1); for example 3 categories by 4 rows gives 12 + 6 = 18.
		int grid = 2 * catCount * length - catCount - length + 1;
		// Cell count is grid minus observations; 18 - 12 = 6 for the 3 by 4 example. Each fan has
		// 6 vertices: the centre, four corners and the first corner again.
		int indices = grid - catCount * length;
		int[] gr = new int[indices];
		for (int i = 0; i < indices; i++) {
			gr[i] = 6;
		}
		IndexedTriangleFanArray geo = new IndexedTriangleFanArray(grid, IndexedGeometryArray.COORDINATES | IndexedGeometryArray.COLOR_3, 6 * indices, gr);
		
		int point = 0;
		int index = 0;
		for (int cat = 0; cat < catCount; cat++) {
			for (int row = 0; row < length; row++) {
				double[] p = Visualization.get3DCoordinates(row, data.get(cat).get(row), cat);
				
				// A cell centre is written just before the observation that closes the cell, so
				// point - 1 is the centre and point - 2 is the previous observation.
				if (cat > 0 && row > 0) {
					// mids is read row-major per category gap with stride length-1, so it must
					// hold (catCount-1)*(length-1) heights.
					geo.setCoordinate(point, new TipPoint3d(Visualization.get3DCoordinates(row - 0.5, mids.get((row - 1) + (cat - 1) * (length-1)), cat - 0.5), scale));
					if (fill) {
						geo.setColor(point, GRAPH);
					} else {
						geo.setColor(point, GRID);
					}
					point++;
				}
					
				geo.setCoordinate(point, new TipPoint3d(p, scale));
				if (fill) {
					geo.setColor(point, GRAPH);
				} else {
					geo.setColor(point, GRID);
				}
				
				if (cat > 0 && row > 0) {
					geo.setCoordinateIndex(index++, point - 1);
					geo.setCoordinateIndex(index++, point - 2);
					geo.setCoordinateIndex(index++, point);
					if (cat == 1) {
						// In category 0 there are no centres, so the offset back to the previous
						// category's corners differs from later categories.
						geo.setCoordinateIndex(index++, point - length - row);
						geo.setCoordinateIndex(index++, point - length - row - 1);
					} else if (cat > 1) {
						geo.setCoordinateIndex(index++, point - 2*length + 1);
						geo.setCoordinateIndex(index++, point - 2*length - 1);
					}
					// Repeating point - 2 closes the fan back to its first corner.
					geo.setCoordinateIndex(index++, point - 2);
				}
				
				point++;
			}
		}
		
		addGeometry(geo);
	}
	
}
