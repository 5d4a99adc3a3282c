/*
 * Polygon models one closed contour at a threshold height, traced through the interpolation
 * triangles of a grid. A tracing caller feeds it vertices and triangles one by one, and clean()
 * closes the outline. addVertice and clean drop back-steps and collinear points as they go. The
 * compute* methods then derive area, perimeter, average weight, centroid, MBR and area ratio from
 * those vertices and triangles. Order matters: perimeter comes before avgWeight, and both area and
 * MBR come before the ratio. Features are packed into vectors and compared across two sets of
 * polygons, either as a mean of nearest distances or a Hausdorff maximum, optionally including
 * holes. A static counter shared by all instances hands out IDs.
 */
package intersection;

import feature.Feature;
import feature.LocalFeature;
import feature.LocalFeatureLabel;
import feature.SetDistanceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import timeseries.TimeSeriesCategory;

import tools.Calculation;

/**
 * Resembles a polygon, consisting of PolygonVertex objects
 */
public class Polygon implements Comparable<Polygon> {

	/**
	 * One logger for all instances; every tracing constructor call resets its level to INFO.
	 */
	private static final Logger LOGGER = Logger.getLogger(Polygon.class.getName());

	/**
	 * Shared by all instances: the tracing constructor takes the current value as the new ID and
	 * then increments it, while incCounter and resetCounter move it without creating a polygon.
	 */
	private static int counter = 0;

	/**
	 * - ID, height
	 * - mbr: minimal bounding rectangle around the vertices of the polygon
	 * - holes: holes inside the region the outer shell of the polygon describes
	 */
	private int id;
	/**
	 * ID of the enclosing polygon; it starts as the polygon's own ID, so a polygon that is not a
	 * hole is its own parent.
	 */
	private int parent;
	private boolean isHole;
	private double height;
	private List<PolygonVertex> vertices;
	private List<Polygon> holes;
	/**
	 * Border triangles add only their covered part to the area, while inner triangles add a full
	 * TRIANGLE_AREA each; the inner ones are kept in a set, so a triangle added twice counts once.
	 */
	private List<InterpolationTriangle> borderTriangles;
	private Set<InterpolationTriangle> innerTriangles;
	private InterpolationTriangle startTriangle;
	/**
	 * Grid cell bounds as {minRow, minCol, maxRow, maxCol}, widened by updateCoveredCellBounds and
	 * read by hasFreeContent.
	 */
	private int[] coveredCellBounds;

	/**
	 * Derived features stay null or 0 until the matching compute method runs, or until the feature
	 * constructor sets them.
	 */
	private PolygonVertex centroid;
	private MBR mbr;
	private double area;
	private double areaToMBRAreaRatio;
	private double perimeter;
	private double avgWeight;





	public Polygon(double threshold, InterpolationTriangle startTriangle) {
		LOGGER.setLevel(Level.INFO);
		this.id = Polygon.counter++;
		this.parent = this.id;
		this.isHole = false;
		this.height = threshold;
		this.vertices = new ArrayList<PolygonVertex>();
		this.borderTriangles = new ArrayList<InterpolationTriangle>();
		this.innerTriangles = new HashSet<InterpolationTriangle>();
		this.holes = new ArrayList<Polygon>();
		this.startTriangle = startTriangle;
		// With a null start triangle the bounds stay {0,0,0,0}, which hasFreeContent treats as a
		// single cell.
		this.coveredCellBounds = new int[4];
		if (startTriangle != null) {
			this.coveredCellBounds[0] = startTriangle.row;
			this.coveredCellBounds[1] = startTriangle.col;
			this.coveredCellBounds[2] = startTriangle.row;
			this.coveredCellBounds[3] = startTriangle.col;
		}
	}

	/**
	 * Still takes an ID from the shared counter, even though no tracing start is given.
	 */
	public Polygon() {
		this(0, null);
	}

	/**
	 * Builds a polygon at a height (a threshold on the 0..1 scale) from precomputed features only:
	 * vertices, holes and triangle lists stay null, so calls that walk the outline throw on such
	 * an instance.
	 */
	public Polygon(int id, int parent, boolean isHole, double height, PolygonVertex centroid, MBR mbr, double area, double ratio, double perimeter, double avgWeight) {
		this.id = id;
		this.height = height;
		this.parent = parent;
		this.isHole = isHole;
		this.centroid = centroid;
		this.mbr = mbr;
		this.area = area;
		this.areaToMBRAreaRatio = ratio;
		this.perimeter = perimeter;
		this.avgWeight = avgWeight;
	}

	public int getID() {
		return this.id;
	}

	public double getHeight() {
		return this.height;
	}

	public InterpolationTriangle getStartTriangle() {
		return this.startTriangle;
	}

	public List<PolygonVertex> getVertices() {
		return this.vertices;
	}

	public List<Polygon> getHoles() {
		return this.holes;
	}

	/**
	 * Throws IndexOutOfBoundsException when no vertex has been added yet; the same holds for
	 * getLastVertice.
	 */
	public PolygonVertex getFirstVertice() {
		return this.vertices.get(0);
	}

	public PolygonVertex getLastVertice() {
		return this.vertices.get(this.vertices.size()-1);
	}

	/**
	 * Because && binds tighter than ||, the start-triangle test applies even with fewer than two
	 * vertices, so a walk that returns to its start ends the trace at once; tri must not be null.
	 */
	public boolean isFinished(InterpolationTriangle tri) {
		if (this.vertices.size()>1 && this.vertices.get(0).equals(this.vertices.get(this.vertices.size()-1)) ||
			tri.equals(this.startTriangle)) {
			return true;
		} else {
			return false;
		}
	}

	public int size() {
		return this.vertices.size();
	}

	/**
	 * Appends v at the end unless it equals the last vertex; if v equals the
	 * second-to-last vertex, the last vertex is removed instead
	 * @param v addable PolygonVertex object
	 */
	public void addVertice(PolygonVertex v) {
		// Example: with [A,B], adding A removes B and leaves [A], so a step back cancels; adding B
		// again changes nothing; adding C appends it and then tests whether B lies on the line
		// A–C.
		if (this.vertices.isEmpty()) {
			this.vertices.add(v);
		} else if (!v.equals(this.vertices.get(this.vertices.size()-1))) {
			if (this.vertices.size()>1 && v.equals(this.vertices.get(this.vertices.size()-2))) {
				this.vertices.remove(this.vertices.get(this.vertices.size()-1));
			} else {
				int oldSize = this.vertices.size();
				this.vertices.add(v);
				if (oldSize>1) {
					// After the append, the previous last vertex sits at oldSize-1 with real
					// neighbours on both sides; oldSize > 1 guarantees a left neighbour exists.
					cleanEdge(oldSize-1);
				}
			}
		}
	}

	/**
	 * Example: bounds {2,3,2,3} and a triangle at row 1, column 5 give {1,3,2,5}.
	 */
	public void updateCoveredCellBounds(InterpolationTriangle tri) {
		this.coveredCellBounds[0] = Math.min(tri.row, this.coveredCellBounds[0]);
		this.coveredCellBounds[1] = Math.min(tri.col, this.coveredCellBounds[1]);
		this.coveredCellBounds[2] = Math.max(tri.row, this.coveredCellBounds[2]);
		this.coveredCellBounds[3] = Math.max(tri.col, this.coveredCellBounds[3]);
	}



	/**
	 * Call this once tracing ends: the incremental checks in addVertice never test the seam
	 * between the last and the first vertex, so both ends are checked here. An empty list throws.
	 */
	public void clean() {
		// clean start and end vertice
		if (this.vertices.get(0).equals(this.vertices.get(this.vertices.size()-1))) {
			this.vertices.remove(this.vertices.get(this.vertices.size()-1));
		}
		// clean edge at 0, size-1
		cleanEdge(0);
		// The size is read after cleanEdge(0), so if index 0 was removed this still addresses the
		// current last vertex.
		cleanEdge(this.vertices.size()-1);
	}

	/**
	 * Checks if a PolygonVertex and its two neighbors form a line, if yes: delete PolygonVertex
	 * @param innerVerticeIndex index of the vertice in question
	 * @return true, if the edge was cleaned; false otherwise
	 */
	private boolean cleanEdge(int innerVerticeIndex) {
		// Neighbours wrap around the closed outline, so index 0 is compared with the last vertex
		// and the last with index 0; at most one vertex is removed per call.
		int[] neighborIndexes = getNeighborIndexes(innerVerticeIndex);
		if (PolygonVertex.isLine(this.vertices.get(neighborIndexes[0]), this.vertices.get(innerVerticeIndex), this.vertices.get(neighborIndexes[1]))) {
			this.vertices.remove(innerVerticeIndex);
			return true;
		}
		return false;
	}

	/**
	 * Returns an array with the neighbor indexes of a PolygonVertex
	 * @param verticeIndex index of the requested vertice
	 * @return an array with the neighbor indexes
	 */
	private int[] getNeighborIndexes(int verticeIndex) {
		int leftVerticeIndex;
		int rightVerticeIndex;
		// Needs at least two vertices: with a single vertex, index 0 is also the last index and
		// its left neighbour becomes -1.
		if (verticeIndex == this.vertices.size()-1) {
			leftVerticeIndex = verticeIndex-1;
			rightVerticeIndex = 0;
		} else if (verticeIndex == 0) {
			leftVerticeIndex = this.vertices.size()-1;
			rightVerticeIndex = 1;
		} else {
			leftVerticeIndex = verticeIndex-1;
			rightVerticeIndex = verticeIndex+1;
		}
		return new int[] {leftVerticeIndex, rightVerticeIndex};
	}



	/**
	 * PC and PM carry arrays taken from the centroid and the MBR, and the other labels carry
	 * single values; these come from the stored fields, so a traced polygon needs its compute
	 * methods run first. Any other label yields null.
	 */
	public Feature getFeatureValue(LocalFeatureLabel featureLabel) {
		if (featureLabel == LocalFeatureLabel.PC) {
			return new LocalFeature(featureLabel, this.getCentroid().toArray());
		} else if (featureLabel == LocalFeatureLabel.PM) {
			return new LocalFeature(featureLabel, this.getMBR().toArray());
		} else if (featureLabel == LocalFeatureLabel.PA) {
			return new LocalFeature(featureLabel, this.getArea());
		} else if (featureLabel == LocalFeatureLabel.PMR) {
			return new LocalFeature(featureLabel, this.getAreaToMBRAreaRatio());
		} else if (featureLabel == LocalFeatureLabel.PP) {
			return new LocalFeature(featureLabel, this.getPerimeter());
		} else if (featureLabel == LocalFeatureLabel.PAW) {
			return new LocalFeature(featureLabel, this.getAvgWeight());
		}
		return null;
	}

	/**
	 * The output follows the order of featureLabels and skips labels with no feature, so two
	 * polygons given the same label list get vectors that featureDistance can pair by index.
	 */
	public List<Feature> createFeatureVector(List<Integer> featureLabels) {
		List<Feature> featureValues = new ArrayList<Feature>();
		for (Integer label : featureLabels) {
			Feature feature1 = getFeatureValue(LocalFeatureLabel.get(label));
			if (feature1 != null) {
				featureValues.add(feature1);
			}
		}
		return featureValues;
	}



	public void setAsHole() {
		this.isHole = true;
	}

	public boolean isHole() {
		return this.isHole;
	}

	/**
	 * Only the parent's ID is stored, not a reference to it.
	 */
	public void setParent(Polygon newParent) {
		this.parent = newParent.getID();
	}

	public int getParent() {
		return this.parent;
	}

	/**
	 * Example: 10 inner triangles give 2.5; adding a border area of 1.2 and subtracting one hole
	 * with border area 0.3 gives 3.4. Only a hole's border triangles are subtracted, not its inner
	 * ones.
	 */
	public void computeArea() {
		// triangle area (0.25) * number of the triangles - holes
		double innerArea = InterpolationTriangle.TRIANGLE_AREA*this.innerTriangles.size();
		for (Polygon p : this.holes) {
			innerArea -= p.getBorderArea();
		}
		this.area = this.getBorderArea() + innerArea;
	}

	public double getArea() {
		return this.area;
	}

	private double getBorderArea() {
		double borderArea = 0;
		for (InterpolationTriangle t : this.borderTriangles) {
			borderArea += t.getCoveredArea();
		}
		return borderArea;
	}

	public void addHole(Polygon poly) {
		this.holes.add(poly);
	}

	/**
	 * Sums each edge i→i+1 plus the closing edge from the last vertex back to the first, so the
	 * outline counts as closed without a repeated first vertex.
	 */
	public void computePerimeter() {
		double result = 0;
		for (int i = 0; i < this.vertices.size(); i ++) {
			int j = (i == this.vertices.size()-1) ? 0 : i + 1;
			result += PolygonVertex.getEdgeLength(this.vertices.get(i), this.vertices.get(j));
		}
		this.perimeter = result;
	}

	public double getPerimeter() {
		return this.perimeter;
	}

	/**
	 * Reads the stored perimeter, so computePerimeter must run first. The mean is taken over the
	 * vertex count, which gives NaN for an empty list, and each vertex uses its wrapped
	 * neighbours.
	 */
	public void computeAvgWeight() {
		double result = 0;
		for (int i = 0; i < this.vertices.size(); i ++) {
			int[] neighborIndexes = getNeighborIndexes(i);
			result += this.vertices.get(i).getWeight(this.vertices.get(neighborIndexes[0]), this.vertices.get(neighborIndexes[1]), this.getPerimeter());
		}
		this.avgWeight = result / this.vertices.size();
	}

	public double getAvgWeight() {
		return this.avgWeight;
	}

	/**
	 * Plain mean of vertex coordinates, not weighted by area: the square (0,0),(2,0),(2,2),(0,2)
	 * gives (1,1). With no vertices both values become NaN.
	 */
	public void computeCentroid() {
		double x = 0;
		double y = 0;
		for (PolygonVertex v : this.vertices) {
			x += v.getX();
			y += v.getY();
		}
		x = x / this.vertices.size();
		y = y / this.vertices.size();

		this.centroid = new PolygonVertex(x, y);
	}

	public PolygonVertex getCentroid() {
		return this.centroid;
	}

	/**
	 * The MBR is stored as (minX, minY, maxX, maxY) in x, y, z, w order; with no vertices the
	 * infinities are kept as they are.
	 */
	public void computeMBR() {
		// minimal and maximal x and y values
		double x = Double.POSITIVE_INFINITY;
		double y = Double.POSITIVE_INFINITY;
		double z = Double.NEGATIVE_INFINITY;
		double w = Double.NEGATIVE_INFINITY;
		// iterating over all polygon vertices
		for (PolygonVertex v : this.vertices) {
			x = Math.min(x, v.getX());
			y = Math.min(y, v.getY());
			z = Math.max(z, v.getX());
			w = Math.max(w, v.getY());
		}
		this.mbr = new MBR(x, y, z, w);
	}

	public MBR getMBR() {
		return this.mbr;
	}

	/**
	 * Needs computeArea and computeMBR first; an MBR with zero area, as for vertices on one line,
	 * makes this infinite or NaN.
	 */
	public void computeAreaToMBRAreaRatio() {
		this.areaToMBRAreaRatio = this.getArea() / this.getMBR().getArea();
	}

	public double getAreaToMBRAreaRatio() {
		return this.areaToMBRAreaRatio;
	}

	@Override
	public String toString() {
		String hole = (this.isHole) ? " (hole)" : "";
		String result = "Polygon " + this.id + hole + " size: " + this.vertices.size();
		return result;
	}



	/**
	 * Symmetric mean distance: the mean of each polygon's nearest distance into the other set, in
	 * both directions, and the same for holes. The result is the plain average of these four
	 * terms, and the maps record best matches for outer polygons only. Example: outer terms 2 and
	 * 4 with no holes on either side give (2+4+0+0)/4 = 1.5. Ties keep the first candidate because
	 * the test is strict, and an empty obj1 or obj2 makes its term 0/0, which is NaN.
	 */
	public static SetDistanceResult calculateSMD(List<Polygon> obj1, List<Polygon> obj2, List<Polygon> holes1, List<Polygon> holes2, List<Integer> featureLabels, int p) {
		// step 1: maps every polygon of the first object to the polygon of the second object with the smallest feature distance
		double val1 = 0;
		double val2 = 0;
		double val3 = 0;
		double val4 = 0;
		Map<Polygon, Polygon> first2second = new HashMap<Polygon, Polygon>();
		Map<Polygon, Polygon> second2first = new HashMap<Polygon, Polygon>();
		for (Polygon p1 : obj1) {
			Polygon bestMatch = null;
			double min = Double.POSITIVE_INFINITY;
			for (Polygon p2 : obj2) {
				double dist = featureDistance(p1, p2, featureLabels, p);
				if (dist < min) {
					min = dist;
					bestMatch = p2;
				}
			}
			val1 += min;
			first2second.put(p1, bestMatch);
		}
		// step 2: maps every polygon of the second object to the polygon of the first object with the smallest feature distance
		for (Polygon p1 : obj2) {
			Polygon bestMatch = null;
			double min = Double.POSITIVE_INFINITY;
			for (Polygon p2 : obj1) {
				double dist = featureDistance(p1, p2, featureLabels, p);
				if (dist < min) {
					min = dist;
					bestMatch = p2;
				}
			}
			val2 += min;
			second2first.put(p1, bestMatch);
		}

		// step 3: averaging the calculated distances
		val1 = val1 / obj1.size();
		val2 = val2 / obj2.size();

		// When only one side has holes, the smallest hole distance to an all-zero feature vector
		// is added once and divided by the hole count. Example: two holes at distances 3 and 5
		// give 3/2 = 1.5.
		if (!holes1.isEmpty() && !holes2.isEmpty()) {
			for (Polygon p1 : holes1) {
				double min = Double.POSITIVE_INFINITY;
				for (Polygon p2 : holes2) {
					min = Math.min(min, featureDistance(p1, p2, featureLabels, p));
				}
				val3 += min;
			}
			for (Polygon p1 : holes2) {
				double min = Double.POSITIVE_INFINITY;
				for (Polygon p2 : holes1) {
					min = Math.min(min, featureDistance(p1, p2, featureLabels, p));
				}
				val4 += min;
			}
			val3 = val3 / holes1.size();
			val4 = val4 / holes2.size();
		} else if (!holes1.isEmpty() && holes2.isEmpty()) {
			double min = Double.POSITIVE_INFINITY;
			for (Polygon p1 : holes1) {
				min = Math.min(min, featureDistance(p1, null, featureLabels, p));
			}
			val3 += min;
			val3 = val3 / holes1.size();
		} else if (!holes2.isEmpty() && holes1.isEmpty()) {
			double min = Double.POSITIVE_INFINITY;
			for (Polygon p1 : holes2) {
				min = Math.min(min, featureDistance(p1, null, featureLabels, p));
			}
			val4 += min;
			val4 = val4 / holes2.size();
		}

		double resultDist = (val1+val2+val3+val4) / 4;
		SetDistanceResult result = new SetDistanceResult(resultDist, first2second, second2first);
		return result;
	}

	/**
	 * Same matching as the hole-aware version, but the two directed means are averaged over 2
	 * instead of 4. Example: means 2 and 4 give 3.
	 */
	public static SetDistanceResult calculateSMD(List<Polygon> obj1, List<Polygon> obj2, List<Integer> featureLabels, int p) {
		// step 1: maps every polygon of the first object to the polygon of the second object with the smallest feature distance
		double val1 = 0;
		double val2 = 0;
		Map<Polygon, Polygon> first2second = new HashMap<Polygon, Polygon>();
		Map<Polygon, Polygon> second2first = new HashMap<Polygon, Polygon>();
		for (Polygon p1 : obj1) {
			Polygon bestMatch = null;
			double min = Double.POSITIVE_INFINITY;
			for (Polygon p2 : obj2) {
				double dist = featureDistance(p1, p2, featureLabels, p);
				if (dist < min) {
					min = dist;
					bestMatch = p2;
				}
			}
			val1 += min;
			first2second.put(p1, bestMatch);
		}
		// step 2: maps every polygon of the second object to the polygon of the first object with the smallest feature distance
		for (Polygon p1 : obj2) {
			Polygon bestMatch = null;
			double min = Double.POSITIVE_INFINITY;
			for (Polygon p2 : obj1) {
				double dist = featureDistance(p1, p2, featureLabels, p);
				if (dist < min) {
					min = dist;
					bestMatch = p2;
				}
			}
			val2 += min;
			second2first.put(p1, bestMatch);
		}

		// step 3: averaging the calculated distances
		val1 = val1 / obj1.size();
		val2 = val2 / obj2.size();

		double resultDist = (val1+val2) / 2;
		SetDistanceResult result = new SetDistanceResult(resultDist, first2second, second2first);

		return result;
	}

	/**
	 * Hausdorff form: each directed term is the largest of the nearest-counterpart distances, and
	 * the result is the largest of the four terms. A one-sided hole list is measured against
	 * all-zero features, with the missing side set to 0.
	 */
	public static SetDistanceResult calculateHausdorffDistance(List<Polygon> obj1, List<Polygon> obj2, List<Polygon> holes1, List<Polygon> holes2, List<Integer> featureLabels, int p) {
		double val1 = Double.NEGATIVE_INFINITY;
		double val2 = Double.NEGATIVE_INFINITY;
		double val3 = Double.NEGATIVE_INFINITY;
		double val4 = Double.NEGATIVE_INFINITY;
		Map<Polygon, Polygon> first2second = new HashMap<Polygon, Polygon>();
		Map<Polygon, Polygon> second2first = new HashMap<Polygon, Polygon>();

		// step 1: maps every polygon of the first object to the polygon of the second object with the smallest feature distance
		for (Polygon p1 : obj1) {
			Polygon bestMatch = null;
			double min = Double.POSITIVE_INFINITY;
			for (Polygon p2 : obj2) {
				double dist = featureDistance(p1, p2, featureLabels, p);
				if (dist < min) {
					min = dist;
					bestMatch = p2;
				}
			}
			// An empty obj1 leaves val1 at negative infinity, so it drops out of the final max
			// unless every term is empty.
			val1 = Math.max(val1, min);
			first2second.put(p1, bestMatch);
		}

		// step 2: maps every polygon of the second object to the polygon of the first object with the smallest feature distance
		for (Polygon p1 : obj2) {
			Polygon bestMatch = null;
			double min = Double.POSITIVE_INFINITY;
			for (Polygon p2 : obj1) {
				double dist = featureDistance(p1, p2, featureLabels, p);
				if (dist < min) {
					min = dist;
					bestMatch = p2;
				}
			}
			val2 = Math.max(val2, min);
			second2first.put(p1, bestMatch);
		}

		if (!holes1.isEmpty() && !holes2.isEmpty()) {
			for (Polygon p1 : holes1) {
				double min = Double.POSITIVE_INFINITY;
				for (Polygon p2 : holes2) {
					min = Math.min(min, featureDistance(p1, p2, featureLabels, p));
				}
				val3 = Math.max(val3, min);
			}
			for (Polygon p1 : holes2) {
				double min = Double.POSITIVE_INFINITY;
				for (Polygon p2 : holes1) {
					min = Math.min(min, featureDistance(p1, p2, featureLabels, p));
				}
				val4 = Math.max(val4, min);
			}
		} else if (!holes1.isEmpty() && holes2.isEmpty()) {
			for (Polygon poly : holes1) {
				val3 = Math.max(val3, featureDistance(poly, null, featureLabels, p));
			}
			val4 = 0;
		} else if (!holes2.isEmpty() && holes1.isEmpty()) {
			val3 = 0;
			for (Polygon poly : holes2) {
				val4 = Math.max(val4, featureDistance(poly, null, featureLabels, p));
			}
		} else {
			val3 = 0;
			val4 = 0;
		}

		double resultDist = Math.max(Math.max(val1, val2), Math.max(val3, val4));
		SetDistanceResult result = new SetDistanceResult(resultDist, first2second, second2first);
		return result;
	}

	/**
	 * Hausdorff over outer polygons only: the larger of the two directed maxima of nearest
	 * distances.
	 */
	public static SetDistanceResult calculateHausdorffDistance(List<Polygon> obj1, List<Polygon> obj2, List<Integer> featureLabels, int p) {
		double val1 = Double.NEGATIVE_INFINITY;
		double val2 = Double.NEGATIVE_INFINITY;
		Map<Polygon, Polygon> first2second = new HashMap<Polygon, Polygon>();
		Map<Polygon, Polygon> second2first = new HashMap<Polygon, Polygon>();

		// step 1: maps every polygon of the first object to the polygon of the second object with the smallest feature distance
		for (Polygon p1 : obj1) {
			Polygon bestMatch = null;
			double min = Double.POSITIVE_INFINITY;
			for (Polygon p2 : obj2) {
				double dist = featureDistance(p1, p2, featureLabels, p);
				if (dist < min) {
					min = dist;
					bestMatch = p2;
				}
			}
			val1 = Math.max(val1, min);
			first2second.put(p1, bestMatch);
		}

		// step 2: maps every polygon of the second object to the polygon of the first object with the smallest feature distance
		for (Polygon p1 : obj2) {
			Polygon bestMatch = null;
			double min = Double.POSITIVE_INFINITY;
			for (Polygon p2 : obj1) {
				double dist = featureDistance(p1, p2, featureLabels, p);
				if (dist < min) {
					min = dist;
					bestMatch = p2;
				}
			}
			val2 = Math.max(val2, min);
			second2first.put(p1, bestMatch);
		}

		double resultDist = Math.max(val1, val2);
		SetDistanceResult result = new SetDistanceResult(resultDist, first2second, second2first);

		return result;
	}

	/**
	 * Combines per-feature lp distances as (Σ dᵢ^p)^(1/p). Example with p = 2: feature distances 3
	 * and 4 give 5.
	 */
	private static double featureDistance(Polygon first, Polygon second, List<Integer> featureLabels, int p) {
		List<Feature> from = first.createFeatureVector(featureLabels);
		List<Feature> to = second != null ? second.createFeatureVector(featureLabels) : new ArrayList<Feature>();
		// A missing second polygon counts as one whose features are all zero.
		for (int i = 0; second == null && i < from.size(); i++) {
			to.add(new LocalFeature(null, new double[from.get(i).getValues().length]));
		}

		// Empty vectors give 0 and vectors of different length give NaN; a NaN never passes the
		// strict < test in the callers, so it cannot become a best match.
		if (from.isEmpty() || to.isEmpty()) {
			return 0;
		} else if (from.size() != to.size()) {
			return Double.NaN;
		} else {
			double sum = 0;
			for (int i = 0; i < from.size(); i++) {
				sum += Math.pow(Feature.lpDistance(from.get(i), to.get(i), p), p);
			}
			return Math.pow(sum, 1.0/p);
		}
	}



	/**
	 * Skips one ID without creating a polygon.
	 */
	public static void incCounter() {
		Polygon.counter++;
	}

	/**
	 * Later polygons reuse IDs from 0, so compareTo and isDuplicate logs can no longer tell them
	 * apart from earlier ones.
	 */
	public static void resetCounter() {
		Polygon.counter = 0;
	}


	/**
	 * Compares only bounding rectangles, so this is a coarse containment test; both MBRs must
	 * already be computed.
	 */
	public boolean covers(Polygon other) {
		return this.getMBR().covers(other.getMBR());
	}



	public void addInnerTriangle(InterpolationTriangle t) {
		this.innerTriangles.add(t);
	}

	/**
	 * t is skipped only if it equals the last or the first entry, so closing the loop back at the
	 * start adds nothing. Example: with [T1,T2,T3], adding T3 or T1 does nothing, but adding T2
	 * appends it again.
	 */
	public void addBorderTriangle(InterpolationTriangle t) {
		int size = this.borderTriangles.size();
		if (size == 0 ||
			(size > 0 && !this.borderTriangles.get(this.borderTriangles.size()-1).equals(t) && !this.borderTriangles.get(0).equals(t))) {
			this.borderTriangles.add(t);
		}
	}


	/**
	 * Three vertices or fewer counts as too small, as does an outline whose vertices all share one
	 * x or all share one y.
	 */
	public boolean isTooSmall() {
		if (this.isLine() || this.vertices.size() <= 3) {
			return true;
		}
		return false;
	}

	/**
	 * horizontal stays true only while every x equals the first vertex's x, and vertical only
	 * while every y equals its y; the loop returns false as soon as both are false. An empty or
	 * single-vertex list returns true.
	 */
	private boolean isLine() {
		double refX = 0.0;
		double refY = 0.0;
		boolean horizontal = true;
		boolean vertical = true;

		for (int i = 0; i < this.vertices.size(); i++) {
			double x = this.vertices.get(i).getX();
			double y = this.vertices.get(i).getY();

			if (i == 0) {
				refX = x;
				refY = y;
			} else {
				if (x != refX) {
					horizontal = false;
				}
				if (y != refY) {
					vertical = false;
				}
				if (!horizontal && !vertical) {
					return false;
				}
			}
		}

		if (horizontal || vertical) {
			return true;
		}
		return false;
	}


	/**
	 * Equality of MBRs alone decides a duplicate, so poly matches itself if it is in the list; the
	 * scan goes on after a match and logs once.
	 */
	public static boolean isDuplicate(Polygon poly, List<Polygon> polygons) {
		boolean result = false;
		for (Polygon p : polygons) {
			if (poly.getMBR().equals(p.getMBR())) {
				result = true;
			}
		}
		if (result) {
			LOGGER.info("Polygon " + poly.getID() + " is duplicate!");
		}

		return result;
	}


	/**
	 * When the bounds cover a single cell this returns true at once. Otherwise it reads values
	 * from data along the bounding rows and columns, starting one past each lower bound, and
	 * returns false at the first value strictly above threshold. Values equal to the threshold
	 * still count as free.
	 */
	public boolean hasFreeContent(List<TimeSeriesCategory> data, double threshold) {
		// special case: polygon within a single cell
		boolean small = this.coveredCellBounds[0] == this.coveredCellBounds[2] && this.coveredCellBounds[1] == this.coveredCellBounds[3];
		if (small) {
			return true;
		}

		boolean freeContent = true;
		for (int i = this.coveredCellBounds[0]+1; i <= this.coveredCellBounds[2]; i++) {
			if (data.get(this.coveredCellBounds[1]+1).get(i) > threshold ||
				data.get(this.coveredCellBounds[3]).get(i) > threshold) {

				freeContent = false;
				break;
			}
		}
		for (int i = this.coveredCellBounds[1]+1; i <= this.coveredCellBounds[3]; i++) {
			if (data.get(i).get(this.coveredCellBounds[0]+1) > threshold ||
				data.get(i).get(this.coveredCellBounds[2]) > threshold) {

				freeContent = false;
				break;
			}
		}
		return freeContent;
	}

	@Override
	public int compareTo(Polygon o) {
		// IDs are widened to double, so the order is the same as an integer comparison.
		return Double.compare(this.id, o.id);
	}



	/**
	 * Heights on the 0..1 scale become whole percents (0.35 → 35), and threshold is taken in the
	 * same percent units. Each feature is interpolated between min and max by
	 * Calculation.interpolate. The result is a feature-only polygon that is its own parent, not a
	 * hole, with height threshold/100. Equal percent heights are logged.
	 */
	public static Polygon computeInterpolatedFeatures(int id, int threshold, Polygon min, Polygon max) {
		int tau1 = (int) Math.round(min.getHeight()*100);
		int tau2 = (int) Math.round(max.getHeight()*100);

		PolygonVertex minCentroid = min.getCentroid();
		PolygonVertex maxCentroid = max.getCentroid();
		if (tau1 == tau2)
			LOGGER.info(tau1 + "/" + tau2 + "  " + min.getHeight() + "/" + max.getHeight());
		double centroidX = Calculation.interpolate(minCentroid.getX(), maxCentroid.getX(), threshold, tau1, tau2);
		double centroidY = Calculation.interpolate(minCentroid.getY(), maxCentroid.getY(), threshold, tau1, tau2);

		MBR minMBR = min.getMBR();
		MBR maxMBR = max.getMBR();

		double x = Calculation.interpolate(minMBR.getX(), maxMBR.getX(), threshold, tau1, tau2);
		double y = Calculation.interpolate(minMBR.getY(), maxMBR.getY(), threshold, tau1, tau2);
		double z = Calculation.interpolate(minMBR.getZ(), maxMBR.getZ(), threshold, tau1, tau2);
		double w = Calculation.interpolate(minMBR.getW(), maxMBR.getW(), threshold, tau1, tau2);

		double area = Calculation.interpolate(min.getArea(), max.getArea(), threshold, tau1, tau2);
		double ratio = Calculation.interpolate(min.getAreaToMBRAreaRatio(), max.getAreaToMBRAreaRatio(), threshold, tau1, tau2);
		double perimeter = Calculation.interpolate(min.getPerimeter(), max.getPerimeter(), threshold, tau1, tau2);
		double avgWeight = Calculation.interpolate(min.getAvgWeight(), max.getAvgWeight(), threshold, tau1, tau2);

		return new Polygon(id, id, false, threshold / 100.0,
						   new PolygonVertex(centroidX, centroidY), new MBR(x, y, z, w),
						   area, ratio, perimeter, avgWeight);
	}

	public static IntersectionSet convertInIntersectionSet(List<Polygon> polygons) {
		// Wraps the list in a set with zero values and empty fill quotas; the MBR and centroid of
		// each polygon are computed from its vertices.
		for (Polygon p : polygons) {
			// Updates the given polygons in place, so each must already have vertices; the same
			// list object is then handed to the set.
			p.computeMBR();
			p.computeCentroid();
		}
		IntersectionSet setCreated = new IntersectionSet(0.0, polygons, 0.0, new double[0], new double[0]);
		return setCreated;
	}
}
