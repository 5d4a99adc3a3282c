package intersection;

import feature.Feature;
import feature.GlobalFeature;
import feature.GlobalFeatureLabel;
import feature.LocalFeatureLabel;
import feature.SetDistance;
import feature.SetDistanceResult;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import tools.Calculation;

/**
 * A intersection set is a set of {@link Polygon}s which are calculated by an
 * intersection operation of a horizontal and a vertical slice at a fixed height
 * from the 3D spatial object used for querying.
 * 
 */
public class IntersectionSet {

	private static final Logger LOGGER = Logger.getLogger(IntersectionSet.class
			.getName());

	private double threshold;
	private double atq;
	private double[] horizontalQuota;
	private double[] verticalQuota;

	private List<Polygon> shapes;

	/**
	 * Constructor.
	 * 
	 * @param threshold
	 *            the threshold, above which the buildings intensity is
	 *            sufficiently high (value between 0 and 1)
	 * @param shapes
	 *            a list of {@link Polygon}s
	 * @param atq
	 *            the above threshold quota (value between 0 and 1)
	 * @param horizontalQuota
	 *            a vector consisting of the horizontal fill quota (between 0
	 *            and 1) per column
	 * @param verticalQuota
	 *            a vector consisting of the vertical fill quota (0 and 1) per
	 *            row
	 */
	public IntersectionSet(double threshold, List<Polygon> shapes, double atq,
			double[] horizontalQuota, double[] verticalQuota) {
		// This sets the level on the logger shared by every instance, so each construction resets
		// it to INFO.
		LOGGER.setLevel(Level.INFO);
		this.threshold = threshold;
		this.atq = atq;
		this.horizontalQuota = horizontalQuota;
		this.verticalQuota = verticalQuota;
		this.shapes = shapes;
	}

	/**
	 * Constructor for an empty set with zeroed fill quota vectors.
	 * 
	 * @param threshold
	 *            the threshold
	 * @param hLength
	 *            the length of the horizontal fill quota vector
	 * @param vLength
	 *            the length of the vertical fill quota vector
	 */
	public IntersectionSet(double threshold, int hLength, int vLength) {
		// Java zero-fills the new arrays, so every fill quota starts at 0 and the above-threshold
		// quota is 0.
		this(threshold, new ArrayList<Polygon>(), 0d, new double[hLength],
				new double[vLength]);
	}

	/**
	 * Sets the shapes in this {@link IntersectionSet} object.
	 * 
	 * @param shapes
	 *            a list of {@link Polygon} objects
	 */
	public void setShapes(List<Polygon> shapes) {
		// This copies into a new list, so later changes to the caller's list do not affect this
		// set; the main constructor, by contrast, keeps the caller's list.
		this.shapes = new ArrayList<Polygon>();
		this.shapes.addAll(shapes);
	}

	/**
	 * Returns the value of the global feature specified by the given feature
	 * label.
	 * 
	 * @param featureLabel
	 *            a {@link GlobalFeatureLabel} representing the desired feature
	 * @return the global feature as {@link Feature} object
	 */
	public Feature getGlobalFeatureValue(GlobalFeatureLabel featureLabel) {
		if (featureLabel == GlobalFeatureLabel.ATQ) {
			return new GlobalFeature(featureLabel, getAboveThresholdQuota());
		}
		if (featureLabel == GlobalFeatureLabel.PCO) {
			return new GlobalFeature(featureLabel, getPolygonCount());
		}
		if (featureLabel == GlobalFeatureLabel.APA) {
			return new GlobalFeature(featureLabel, getAverageArea());
		}
		if (featureLabel == GlobalFeatureLabel.APP) {
			return new GlobalFeature(featureLabel, getAvgPerimeter());
		}
		if (featureLabel == GlobalFeatureLabel.HFQ) {
			return new GlobalFeature(featureLabel, getHorizontalFillQuota());
		}
		if (featureLabel == GlobalFeatureLabel.VFQ) {
			return new GlobalFeature(featureLabel, getVerticalFillQuota());
		}
		// Labels without a case here yield null, not an exception.
		return null;
	}

	/**
	 * Returns the values for the local feature specified by the given feature
	 * label.
	 * 
	 * @param featureLabel
	 *            a {@link LocalFeatureLabel} representing the desired feature
	 * @return the local feature as list of {@link Feature} objects
	 */
	public List<Feature> getLocalFeatureValues(LocalFeatureLabel featureLabel) {
		List<Feature> result = new ArrayList<Feature>();
		// One entry per shape, holes included, in the order of the shape list.
		for (Polygon p : shapes) {
			result.add(p.getFeatureValue(featureLabel));
		}
		return result;
	}

	/**
	 * Builds the feature vector corresponding to the given list of global
	 * feature labels for this IntersectionSet.
	 * 
	 * @param featureLabels
	 *            the feature labels to consider for the global feature vector
	 * @return the global feature vector as list of {@link Feature} objects
	 */
	public List<Feature> createFeatureVector(List<Integer> featureLabels) {
		List<Feature> featureValues = new ArrayList<Feature>();
		for (Integer label : featureLabels) {
			Feature feature1 = getGlobalFeatureValue(GlobalFeatureLabel
					.get(label));
			if (label != null) {
				featureValues.add(feature1);
			}
		}

		return featureValues;
	}

	/**
	 * 
	 * @return the threshold
	 */
	public double getThreshold() {
		return threshold;
	}

	/**
	 * 
	 * @return the above-threshold-quota
	 */
	public double getAboveThresholdQuota() {
		return atq;
	}

	/**
	 * 
	 * @return a vector consisting of the horizontal fill quota per column
	 */
	public double[] getHorizontalFillQuota() {
		return horizontalQuota;
	}

	/**
	 * 
	 * @return a vector consisting of the vertical fill quota per row
	 */
	public double[] getVerticalFillQuota() {
		return verticalQuota;
	}

	/**
	 * 
	 * @return the <code>Polygon</code> objects in this
	 *         <code>IntersectionSet</code> object
	 */
	public List<Polygon> getShapes() {
		return shapes;
	}

	/**
	 * 
	 * @return a list of <code>Polygon</code> objects without the holes
	 */
	public List<Polygon> getPolygons() {
		List<Polygon> poly = new ArrayList<Polygon>();
		for (Polygon p : shapes) {
			if (!p.isHole()) {
				poly.add(p);
			}
		}
		return poly;
	}

	/**
	 * 
	 * @return the number of <code>Polygon</code> objects in this
	 *         <code>IntersectionSet</code> object without the holes
	 */
	public int getPolygonCount() {
		// Counts by subtracting holes from the total; getHoleCount mirrors this, so the two always
		// sum to getPolygonAndHoleCount.
		int count = shapes.size();
		for (Polygon p : shapes) {
			if (p.isHole()) {
				count--;
			}
		}
		return count;
	}

	/**
	 * 
	 * @return the number of <code>Polygon</code> objects in this
	 *         <code>IntersectionSet</code> object which are holes
	 */
	public int getHoleCount() {
		int count = shapes.size();
		for (Polygon p : shapes) {
			if (!p.isHole()) {
				count--;
			}
		}
		return count;
	}

	/**
	 * 
	 * @return the number of <code>Polygon</code> objects in this
	 *         <code>IntersectionSet</code> object including the holes
	 */
	public int getPolygonAndHoleCount() {
		return shapes.size();
	}

	/**
	 * 
	 * @return the sum of the area of all building sub-rooftops without the
	 *         holes
	 */
	public double getArea() {
		double area = 0d;
		for (Polygon p : shapes) {
			if (!p.isHole()) {
				area += p.getArea();
			}
		}
		return area;
	}

	/**
	 * 
	 * @return the average of the area of all building sub-rooftops without the
	 *         holes
	 */
	public double getAverageArea() {
		// Holes are left out of both the sum and the divisor; returns 0 when only holes or no
		// shapes are present, which avoids dividing by zero.
		int count = shapes.size();

		double area = 0d;
		for (Polygon p : shapes) {
			if (p.isHole()) {
				count--;
				continue;
			}
			area += p.getArea();
		}
		if (count == 0) {
			return 0.0;
		}
		return area / count;
	}

	/**
	 * 
	 * @return the average of the perimeter values all building sub-rooftops
	 *         (including potential holes)
	 */
	public double getAvgPerimeter() {
		// Unlike the area average, holes are included here in both the sum and the count.
		double result = 0.0;
		for (Polygon p : shapes) {
			result += p.getPerimeter();
		}

		if (shapes.isEmpty()) {
			return 0.0;
		}
		return result / shapes.size();
	}

	/**
	 * Calculates the Lp-norm distance between two {@link IntersectionSet}
	 * objects.
	 * 
	 * @param first
	 *            an {@link IntersectionSet} object
	 * @param second
	 *            another {@link IntersectionSet} object
	 * @param featureLabels
	 *            the labels of the global features to consider
	 * @param p
	 *            the order of the Lp-norm function to be used for distance
	 *            calculation
	 * @return the Lp-norm distance between the two IntersectionSet objects
	 */
	public static double globalFeatureDistance(IntersectionSet first,
			IntersectionSet second, List<Integer> featureLabels, int p) {
		List<Feature> from = first.createFeatureVector(featureLabels);
		List<Feature> to = second.createFeatureVector(featureLabels);

		// An empty feature vector on either side counts as distance 0, not as an error.
		if (from.isEmpty() || to.isEmpty()) {
			return 0.0;
		}

		// Differing vector lengths give NaN, so a caller's sum or comparison involving this result
		// becomes NaN or false rather than failing.
		if (from.size() != to.size()) {
			if (featureLabels.size() == 1) {
				LOGGER.info(from.size() + " != " + to.size());
			}
			return Double.NaN;
		}

		double sum = 0d;
		for (int i = 0; i < from.size(); i++) {
			// Lp-norm over per-feature distances; for example with p = 2 and feature distances 3
			// and 4, the sum is 9 + 16 = 25 and the result is 25^(1/2) = 5.
			sum += Math.pow(Feature.lpDistance(from.get(i), to.get(i), p), p);
		}

		// The cast to double is needed; the integer 1 / p would be 0 for p > 1, which would make
		// every result 1.
		return Math.pow(sum, 1 / (double) p);
	}

	/**
	 * Calculates the local feature distance defined by two
	 * <code>IntersectionSet</code> objects and a <code>SetDistance</code>
	 * object.
	 * 
	 * @param first
	 *            an <code>IntersectionSet</code> object
	 * @param second
	 *            another <code>IntersectionSet</code> object
	 * @param featureLabels
	 *            the local features to be considered
	 * @param dist
	 *            the measure of distance to use for local feature distances
	 * @param p
	 *            the order of the Lp-norm function to be used
	 * @return the local feature distance between the two
	 *         <code>IntersectionSet</code> objects.
	 */
	public static SetDistanceResult localFeatureDistance(IntersectionSet first,
			IntersectionSet second, List<Integer> featureLabels,
			SetDistance dist, int p) {
		List<Polygon> obj1 = first.getPolygons();
		List<Polygon> obj2 = second.getPolygons();

		// Holes are dropped first, so a set made only of holes also yields an infinite distance
		// with no matched polygons.
		if (obj1.isEmpty() || obj2.isEmpty()) {
			return new SetDistanceResult(Double.POSITIVE_INFINITY, null, null);
		}

		// Any value other than SMD, including null, falls through to the Hausdorff distance.
		if (dist == SetDistance.SMD) {
			return Polygon.calculateSMD(obj1, obj2, featureLabels, p);
		}
		return Polygon.calculateHausdorffDistance(obj1, obj2, featureLabels, p);
	}

	/**
	 * Creates an interpolated <code>IntersectionSet</code> object using the
	 * {@link IntersectionSet} objects of tau1 and tau2 (tau1 < threshold <
	 * tau2) according to a linear interpolation method.
	 * 
	 * @param threshold
	 *            the threshold value for interpolation
	 * @param min
	 *            the <code>IntersectionSet</code> object with the smaller
	 *            threshold value
	 * @param max
	 *            the <code>IntersectionSet</code> object with the larger
	 *            threshold value
	 * @return an interpolated <code>IntersectionSet</code> object
	 */
	public static IntersectionSet computeInterpolatedFeatures(int threshold,
			IntersectionSet min, IntersectionSet max) {

		// Thresholds are stored as fractions but the interpolation threshold is an int percentage,
		// so both ends are scaled to match; for example 0.35 becomes tau1 = 35 and 0.5 becomes
		// tau2 = 50, and threshold 40 then lies a third of the way between them.
		int tau1 = (int) Math.round(min.getThreshold() * 100);
		int tau2 = (int) Math.round(max.getThreshold() * 100);

		double atq = Calculation.interpolate(min.getAboveThresholdQuota(),
				max.getAboveThresholdQuota(), threshold, tau1, tau2);

		double[] minquota = min.getHorizontalFillQuota();
		double[] maxquota = max.getHorizontalFillQuota();

		// The result vector takes the length of min's vector, so max must have at least as many
		// entries or the loop below throws ArrayIndexOutOfBoundsException.
		double[] horizontalQuota = new double[minquota.length];

		for (int i = 0; i < minquota.length; i++) {
			horizontalQuota[i] = Calculation.interpolate(minquota[i],
					maxquota[i], threshold, tau1, tau2);
		}

		minquota = min.getVerticalFillQuota();
		maxquota = max.getVerticalFillQuota();

		double[] verticalQuota = new double[minquota.length];

		for (int i = 0; i < minquota.length; i++) {
			verticalQuota[i] = Calculation.interpolate(minquota[i],
					maxquota[i], threshold, tau1, tau2);
		}

		// Only pairs where a polygon of min strictly covers a polygon of max, and the two differ
		// in height, produce an interpolated polygon; holes are excluded on both sides, and one
		// min polygon may pair with several max polygons.
		List<Polygon> polygons = new ArrayList<Polygon>();

		int id = 0;

		for (Polygon p : min.getPolygons()) {
			for (Polygon p2 : max.getPolygons()) {
				if (p.getMBR().covers(p2.getMBR())) {
					if (p.getHeight() != p2.getHeight()) {
						// Ids are assigned in pair order starting at 0, so they are unique only
						// within this set.
						polygons.add(Polygon.computeInterpolatedFeatures(id++,
								threshold, p, p2));
					}
				}
			}
		}

		return new IntersectionSet(threshold / 100.0, polygons, atq, horizontalQuota,
				verticalQuota);
	}

}
