package gui3d;

import gui.PanelProperties;

import intersection.IntersectionSet;
import intersection.Polygon;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;

import timeseries.TimeSeries;

/**
 * This class creates the information visualization of a {@link timeseries.TimeSeries}.
 * It observes the {@link gui.PanelProperties PanelProperties} of the time series.
 *
 */
public class TimeSeriesApplet extends TipApplet implements Observer  {
	
	// visualization colors
	private static final Color3f BACKGROUND = WHITE;
	/** The corresponding time series of this visualization */
	private TimeSeries ts;
	
	private int catCount;
	private int length;
	/** Displacement of axes to center of simulated 3d space */
	private int left;
	private int right;
	private int down;
	private int up;
	
	/** Displacement of coordinate in x to a subspace near visual origin */
	private double factorX;
	/** Displacement of coordinate in y to a subspace near visual origin */
	private double factorY;
	/** Displacement of coordinate in z to a subspace near visual origin */
	private double factorZ;
	
	/** Visualization of points and their connecting lines */
	private Graph grid;
	/** Visualization of polygonal shape */
	private Graph graph;
	
	/** The object displaying the axes */
	private Axis axis;
	/** Encircles visualization in a cube */
	private Box boundingBox;
	/** Object to display the threshold planes */
	private Plane thresholdPlanes;
	/** Object to display edges of threshold polygons */
	private PolygonShape lines;
	/** Object to display threshold polygons */
	private PolygonFill poly;
	/** Variable for displacement of basic values to origin */
	private int visualDist;
		
	/** Corresponding panel to the time series applet */
	protected PanelProperties properties;
	
	/**
	 * Creates an applet to visualize the time series during a similarity search.
	 * 
	 * @param ts		The time series to be visualized
	 * @param scale		Displacement factors in x, y, and z direction
	 * @param properties	The panel properties of the corresponding time series
	 */
	public TimeSeriesApplet(TimeSeries ts, int[] scale, PanelProperties properties) {
		super();
		this.ts = ts;
		
		// Each category of the time series is one row along z, so the category count sets the
		// depth of the grid.
		catCount = ts.getData().size();
		// Only the first category's length is read; the grid assumes every category has this
		// length, and an empty data list throws here.
		length = ts.getData().get(0).getLength();

		// make visualization symmetrical
		// calculate displacement
		int count = Math.max(catCount, length);
		// Rounding the count up to even lets left and right sit symmetric about zero, e.g. count 7
		// becomes 8, giving left -4 and right 3.
		if (count%2 == 1)
			count++;
		
		this.left = -count/2;
		// The axis covers count integer positions from left to right inclusive, hence the minus
		// one.
		this.right = -left-1;
		
		// The y range is built from the visual minima of the amplitude bounds, not the raw values,
		// so it matches the positions Visualization produces.
		int ycount = setYCount(ts.getAmplitudeMin(), ts.getAmplitudeMax());
		if (ycount%2 == 1)
			this.down = -(ycount+1)/2;
		else
			this.down = -ycount/2;
		// Like right, up is one short of the mirror of down, e.g. ycount 5 gives down -3 and up 2.
		this.up = -down-1;
        
		// This offset moves the lowest visual value onto the down end of the y axis and is later
		// passed to Visualization for every y coordinate.
		this.visualDist = down - TimeSeries.getVisualMin(ts.getAmplitudeMin());
		
		this.properties = properties;
 	    // Registered so that toggling the box in the panel redraws it through update.
 	    properties.addObserver(this);

 	   // Taller value ranges get a smaller y factor so the graph keeps a comparable height; below
 	   // 20 the range stays unscaled.
 	   this.factorY = 1.0;
		if (ycount >= 20 && ycount < 50)
			this.factorY = 0.75;
		else if (ycount >= 50 && ycount < 100)
			this.factorY = 0.5;
		else if (ycount >= 100 && ycount < 200)
			this.factorY = 0.25;
		else if (ycount >= 200 && ycount < 500)
			this.factorY = 0.1;
		else if (ycount >= 500 && ycount < 1000)
			this.factorY = 0.05;
		else if (ycount >= 1000)
			this.factorY = 0.01;
		
		// create space
		prepareSettings();
		// adjust x and z 
		transpose();
		// The transform must exist before setContent, which hands it to the TipTransformGroup.
		createTransform();
	    // Visualization holds these values statically, so they are pushed again before any
	    // geometry that depends on them is built.
	    Visualization.setValues(this.left, this.factorX, this.factorZ, this.visualDist);

		this.scaleX = scale[0];
		// The truncation to int can reach 0 for small scales with a factor of 0.01, e.g. scale 50
		// gives 0.
		this.scaleY = (int) (scale[1]*this.factorY);
		this.scaleZ = scale[2];

		// create visualization objects
		setContent();
	}	
	
    /**
     * Releases the scene so the canvas and universe of this applet are no longer held by the view.
     */
    public void removeChildren() {
        content.detach();   
        view.removeAllCanvas3Ds();
        view.attachViewPlatform(null);
        universe.removeAllLocales();
    }
	
	/////////////////////////////////////////////////////////////////
	// Initialization of the transformation of the visualization
	/////////////////////////////////////////////////////////////////
	
	/**
	 * Creates a transformation for mouse controll.
	 * 
	 */
    protected void createTransform() {
	    transform = new Transform3D();
	    transform.setTranslation(VECTOR);
	    
		// Each pass overwrites the previous scale, so only BASE divided by the larger of category
		// count and length takes effect, and only when that maximum is at least 10.
		for (int i=10; i<=Math.max(catCount, length); i++)
			transform.set(BASE / i);
    }
    
	/**
	 * Adjusts factors for axes length.
	 */
	private void transpose() {
		factorX = 1.0;
		factorZ = 1.0;
		
		// Axis lengths are counted in gaps between points, one less than the number of points.
		double zCount = catCount-1;
		double xCount = length-1;
		
		// adjust x or z
		if (this.length > this.catCount) {
			// The shorter side is stretched to the longer one, e.g. length 21 and 6 categories
			// give factorZ 20/5 = 4; a single category, with no gap, counts as one.
			factorZ = xCount/Math.max(zCount, 1);
		} else {
			// With only one point per category xCount is zero and counts as one.
			factorX = zCount/Math.max(xCount, 1);
		}
		Visualization.setValues(this.left, this.factorX, this.factorZ, this.visualDist);
	}		
	
	//////////////////////////////////////////////////////////////////////
	// Initialization of the content of the visual representation
	///////////////////////////////////////////////////////////////////////

	/**
	 * Creates the content of the virtual space for this applet.
	 * 
	 */
	protected void setContent() {
		super.setContent();
		Background background = new Background();
		background.setColor(BACKGROUND);
		background.setApplicationBounds(new BoundingSphere());
		content.addChild(background);
		
		// The group attaches itself to content and adds the mouse behaviours, so it must be
		// created after super.setContent has made a fresh branch group.
		group = new TipTransformGroup(content, transform, this);
		
		createAxis();
		
		// create graph object
		createGraph();

		// create bounding box object
		createBoundingBox();
		
		// create threshold object
		createThreshold();

		// add content to scene graph
		content.compile();
		// Content is compiled before it goes live; children added later rely on the extend
		// capability set in TipApplet.
		universe.addBranchGraph(content);
	}
	
	/**
	 * Refreshes the whole content of the visualization.
	 * Used in case of a changed scale in a certain direction.
	 */
	private void refreshContent() {
		// recreate graph object
		refreshGraph();

		// recreate treshold objects
		if (hasThreshold1()) {
			// Only thresholds that currently have an intersection set are repainted; removed ones
			// are skipped.
			refreshThresholdPlane1(inter1.getThreshold());
			refreshThresholdPolygons1();
		}
		if (hasThreshold2()) {
			refreshThresholdPlane2(inter2.getThreshold());
			refreshThresholdPolygons2();
		}
		
		// recreate axis object
		refreshAxis();
		// recreate bounding box
		refreshBoundingBox(properties.isBox());
	}
	
	/**
	 * Resets the transformation and sets a new static angle of view.
	 * 
	 * @param dir	The desired direction
	 */
	public void resetFrame(int dir) {
	    // A fresh transform discards the user's mouse rotation, translation and zoom before the
	    // fixed view is applied.
	    createTransform();
	    // change viewing direction
		if (dir == VIEW_YZ)
			transform.rotY(Math.PI/2);
		// The rotY and rotX calls replace the whole matrix, so the scale and translation from
		// createTransform do not survive for these directions; other values keep the front view.
		if (dir == VIEW_XZ)
			transform.rotX(Math.PI/2);
		
		group.setTransform(transform);
	}
	
	///////////////////////////////////////////////////////////////////////
	// Creation of visualization objects
	///////////////////////////////////////////////////////////////////////
	
	/**
	 * Creates the graph and grid object for the visualization of this time series.
	 * 
	 */
	private void createGraph() {
		// create grid with parameter false, graph with parameter true
		int[] scale = {this.scaleX, this.scaleY, this.scaleZ};
		grid = new Graph(false, this.ts, scale);
	    // Both objects are filled by refreshGraph, which clears and rebuilds them after each scale
	    // change.
	    graph = new Graph(true, this.ts, scale);

		// add visualization data
		refreshGraph();
		
		group.addChild(graph);
		group.addChild(grid);
	}
	
	/**
	 * Adapts representation of this visualization's data to the actual scale
	 * and coordinate system of the visual representation.
	 * 
	 */
	private void refreshGraph() {
	    grid.removeAllGeometries();
	    graph.removeAllGeometries();
		
		// add visualization data of the different categories
		grid.add3DGraph(false, this.ts.getData(), this.ts.getMids(), new int[] {this.scaleX, this.scaleY, this.scaleZ});
		graph.add3DGraph(true, this.ts.getData(), this.ts.getMids(), new int[] {this.scaleX, this.scaleY, this.scaleZ});
	}
	
	/**
	 * Creates the bounding box encircling the representation of the time series.
	 * 
	 */
	private void createBoundingBox() {
		boundingBox = new Box();
		refreshBoundingBox(this.properties.isBox());
		group.addChild(boundingBox);
	}
	
	/**
	 * Adapts the <code>Box</code> object to the actual size of the visual representation.
	 * 
	 * @param showBox	Whether the box is displayed
	 */
	public void refreshBoundingBox(boolean showBox) {
	    boundingBox.removeAllGeometries();
		// With showBox false the box is left empty but stays attached, so it can be refilled
		// later.
		if(showBox) boundingBox.addBoundingBox(length, catCount, new int[] {this.scaleX, this.scaleY, this.scaleZ}, new double[] {this.ts.getAmplitudeMin(), this.ts.getAmplitudeMax()});
	}
	
	/**
	 * Creates the <code>Axis</code> object for the representation of the axes, 
	 * in accordance to the actual scale.
	 * 
	 */
	protected void createAxis() {
		axis = new Axis(length, catCount, left, right, down, up,
				new int[] {scaleX, scaleY, scaleZ}, new double[] {ts.getAmplitudeMin(), ts.getAmplitudeMax()});
		refreshAxis();
		group.addChild(axis);
	}
	
	/**
	 * Adapts the <code>Axis</code> object. 
	 */
	private void refreshAxis() {
	    axis.removeAllGeometries();
		axis.add3DAxis(left, right, down, up, new int[] {scaleX, scaleY, scaleZ});	
	}
	
	protected void createThreshold() {
		// create objects for future use
		thresholdPlanes = new Plane();
		lines = new PolygonShape();
		poly = new PolygonFill();
		
		group.addChild(thresholdPlanes);
		group.addChild(lines);
		group.addChild(poly);
	}
	
	//////////////////////////////////////////////////////////////////
	// Representation of the thresholds
	/////////////////////////////////////////////////////////////////

	/**
	 * Adds a threshold plane to the visualization.
	 * 
	 * @param height	The hight at which the threshold plane will be placed
	 */
	public void setThresholdPlane1(double height) {
		// paint plane of first threshold
		refreshThresholdPlane1(height);
	}
	
	/**
	 * Adds a threshold plane to the visualization.
	 * 
	 * @param height	The hight at which the threshold plane will be placed
	 */
	public void setThresholdPlane2(double height) {
		// paint plane of second threshold
		refreshThresholdPlane2(height);
	}
	
	/**
	 * Adds first shape as 2D polygonal shape to the visualization.
	 * 
	 * @param inter First result shape
	 * 
	 */
	public void setThresholdPolygons1(IntersectionSet inter) {
		this.inter1 = inter;
		refreshThresholdPolygons1();
	}
	
	/**
	 * Adds second shape as 2D polygonal shape to the visualization.
	 * 
	 * @param inter Second result shape
	 * 
	 */
	public void setThresholdPolygons2(IntersectionSet inter) {
		this.inter2 = inter;
		refreshThresholdPolygons2();
	}
	
	/**
	 * Refreshes the first threshold plane after a change of factors.
	 * 
	 * @param height	The height at which the threshold plane has to be paint
	 */
	private void refreshThresholdPlane1(double height) {
		// The plane repainted for threshold 1 is the LOWER one while the UPPER polygons are
		// cleared; both plane methods pair the numbers crosswise in this way.
		removePolygonShape(ThresholdType.UPPER);
	    Visualization.setValues(this.left, this.factorX, this.factorZ, this.visualDist);
		paintThresholdPlane2(height);
	}
	
	/**
	 * Refreshes the second threshold plane after a change of factors.
	 * 
	 * @param height	The height at which the threshold plane has to be paint
	 */
	private void refreshThresholdPlane2(double height) {
		removePolygonShape(ThresholdType.LOWER);
	    Visualization.setValues(this.left, this.factorX, this.factorZ, this.visualDist);
		paintThresholdPlane1(height);
	}
	
	/**
	 * Refreshes points of first threshold area after change of factors.
	 * 
	 */
	private void refreshThresholdPolygons1() {
	    Visualization.setValues(this.left, this.factorX, this.factorZ, this.visualDist);
		// Edges of each polygon are drawn first and the filled shape is drawn afterwards from the
		// whole set.
		for (Polygon p: inter1.getShapes())
			paintPolygon(ThresholdType.UPPER, p);
    	paintPolygonShape(this.inter1, ThresholdType.UPPER);	
	}
	
	/**
	 * Refreshes points of second threshold area after change of factors.
	 * 
	 */
	private void refreshThresholdPolygons2() {
	    Visualization.setValues(this.left, this.factorX, this.factorZ, this.visualDist);
		for (Polygon p: inter2.getShapes())
			paintPolygon(ThresholdType.LOWER, p);
    	paintPolygonShape(this.inter2, ThresholdType.LOWER);	
	}
	
	/**
	 * Removes both thresholds from the visualization.
	 * 
	 */
	public void removeThresholdPlanes () {
		// Clearing the sets stops refreshContent from redrawing these thresholds after a later
		// scale change.
		inter1 = null;
		inter2 = null;
		thresholdPlanes.removeAllGeometries();
	}

	/**
	 * Removes first threshold area from the visualization.
	 * 
	 */
	public void removeThresholdPlane1 () {
		inter1 = null;
		// Threshold 1 is tied to the LOWER plane, matching the crosswise pairing used when it is
		// painted.
		thresholdPlanes.removeGeometry(ThresholdType.LOWER);
	}

	/**
	 * Removes second threshold area from the visualization.
	 * 
	 */
	public void removeThresholdPlane2 () {
		inter2 = null;
		thresholdPlanes.removeGeometry(ThresholdType.UPPER);
	}
	
	/**
	 * Removes both thresholds from the visualization.
	 * 
	 */
	public void removeThresholdPolygons () {
		removePolygonShape(ThresholdType.UPPER);
		removePolygonShape(ThresholdType.LOWER);
	}

	/**
	 * Removes first threshold area from the visualization.
	 * 
	 */
	public void removeThresholdPolygon1 () {
		removePolygonShape(ThresholdType.UPPER);
	}

	/**
	 * Removes second threshold area from the visualization.
	 * 
	 */
	public void removeThresholdPolygon2 () {
		removePolygonShape(ThresholdType.LOWER);
	}
	
	/**
	 * Adds a threshold plane to the visualization.
	 * 
	 * @param height	The height at which the plane has to be paint
	 *
	 */
	public void paintThresholdPlane1(double height) {
	    int[] scale = {this.scaleX, this.scaleY, this.scaleZ};
		// The old plane of this type is removed first so repeated calls do not stack several
		// planes.
		thresholdPlanes.removeGeometry(ThresholdType.UPPER);
		thresholdPlanes.addThresholdPlane(ThresholdType.UPPER, length, catCount, scale, height);
	}
	
	/**
	 * Adds a threshold plane to the visualization.
	 * 
	 * @param height	The height at which the plane has to be paint
	 *
	 */
	public void paintThresholdPlane2(double height) {
	    int[] scale = {this.scaleX, this.scaleY, this.scaleZ};
		thresholdPlanes.removeGeometry(ThresholdType.LOWER);
		thresholdPlanes.addThresholdPlane(ThresholdType.LOWER, length, catCount, scale, height);
	}
	
	/**
	 * Adds a polygon to the visualization.
	 * 
	 * @param thrType	The type of threshold (upper or lower)
	 * @param p	The polygon to paint
	 */
	private void paintPolygon(ThresholdType thrType, Polygon p) {
		lines.addGeometry(true, thrType, p, new int[] {scaleX, scaleY, scaleZ});
	}
	
	/**
	 * Creates a 2D polygonal shape in the visualization.
	 * 
	 */
	private void paintPolygonShape(IntersectionSet inter, ThresholdType thrType) {
		List<Polygon> polygons = inter.getShapes();
		int count = inter.getPolygonCount();
		poly.createGeometry(thrType, polygons, count, new int[] {this.scaleX, this.scaleY, this.scaleZ});
		// Only the UPPER type makes the edges and fill visible; the LOWER shape shows only once
		// they have been shown.
		if (thrType == ThresholdType.UPPER) {
			lines.setVisible(true);
			poly.setVisible(true);
		}
	}
	
	/**
	 * Removes a certain threshold area from the visualization.
	 * 
	 * @param thrType	The type of threshold (upper or lower)
	 */
	public void removePolygonShape(ThresholdType thrType) {
		lines.removeAllGeometries(thrType);
		poly.removeGeometry(thrType);
	}

	/////////////////////////////////////////////////////////////////
	// Basic calculations
	/////////////////////////////////////////////////////////////////

	/**
	 * Calculates the range of the y axis related to {@link timeseries.TimeSeries time series} values.
	 * Takes describing shape into account.
	 * 
	 * @param min		The minimum y value of the describing shape
	 * @param max		The maximum y value of the describing shape
	 * @return		Range of the y axis
	 */
	private int setYCount(double min, double max) {
		int y = 0;
		int absmin = TimeSeries.getVisualMin(min);
		int absmax = TimeSeries.getVisualMin(max);
		// With equal sign the bounds lie on one side of zero, so the plain difference is the span;
		// otherwise the two distances from zero are added, e.g. -3 and 4 give 7.
		if (Math.signum(absmin) == Math.signum(absmax)) {
			y = absmax-absmin; 
		} else {
			y = Math.abs(absmin)+Math.abs(absmax);
		}
		
		return y;
	}	
	
	/////////////////////////////////////////////////////////////////
	// Scale changes
	/////////////////////////////////////////////////////////////////
	
	/**
	 * Refreshes the whole visualization after size ratio in X direction has changed.
	 * 
	 */
	public void setX(int val) {
	    // The static values may have been overwritten by another applet, so they are restored
	    // before the rebuild.
	    Visualization.setValues(this.left, this.factorX, this.factorZ, this.visualDist);
		this.scaleX = val;
		refreshContent();
	}	
	
	/**
	 * Refreshes the whole visualization after size ratio in Y direction has changed.
	 * 
	 */
	public void setY(int val) {
	    Visualization.setValues(this.left, this.factorX, this.factorZ, this.visualDist);
		this.scaleY = val;
		refreshContent();
	}
	
	/**
	 * Refreshes the whole visualization after size ratio in Z direction has changed.
	 * 
	 */
	public void setZ(int val) {
	    Visualization.setValues(this.left, this.factorX, this.factorZ, this.visualDist);
		this.scaleZ = val;
		refreshContent();
	}

	/////////////////////////////////////////////////////////////////
	// Observer implementation
	/////////////////////////////////////////////////////////////////

	public void update(Observable o, Object arg) {
		// The only change handled is the box flag; any other panel notification simply redraws the
		// box.
		refreshBoundingBox(this.properties.isBox());
	}
	
}
