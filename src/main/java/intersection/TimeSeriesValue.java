package intersection;

import javax.vecmath.Vector3d;

/**
 * TimeSeriesValues are what the subsequence are composed of. In essence, a TimeSeriesValue equals to a Vector3d
 *
 */
public class TimeSeriesValue {

	/** X is the position in the original TimeSeries, Y is the amplitude value of this TSV and Z is seriesID.
	 * Y is the only variable value-wise, X and Z are just kept for reference. */
	private final Vector3d values;
	
	
	/**
	 * Creates a new TimeSeriesValue with the given values.
	 * 
	 * @param x 	Index of the value in a global context
	 * @param y 	Amplitude of the value
	 * @param z 	ID of the TimeSeries the value belongs to
	 */
	public TimeSeriesValue(double x, double y, double z) {
		this.values = new Vector3d(x, y, z);
	}
	
	public double getX() { return values.x; }
	public double getY() { return values.y; }
	public double getZ() { return values.z; }
	public Vector3d getValues() { return values; }
	public double[] toArray() { return new double[] { values.x, values.y, values.z }; }

	public double dot(TimeSeriesValue other) { return values.dot(other.getValues()); }
	/**
	 * add and scale change the stored vector in place; final fixes only the reference, and
	 * getValues hands out that same instance.
	 */
	public void add(TimeSeriesValue other) { values.add(other.getValues()); }
	public void scale(double val) { values.scale(val); }
	/**
	 * True only when x and z are whole numbers: x = 3.0 gives 30 % 10 = 0, x = 3.5 gives 5. Y is
	 * not checked.
	 */
	public boolean isOnGrid() { return (((10 * values.x) % 10) == 0) && (((10 * values.z) % 10) == 0); }

	public boolean isAboveThreshold(double threshold) { return values.y > threshold; }
	public boolean isBelowThreshold(double threshold) { return values.y < threshold; }
	public boolean isOnThreshold(double threshold) { return values.y == threshold; }

	@Override
	public String toString() { return values.toString(); }

	
	/**
	 * Checks, whether the connecting Edge of two TimeSeriesValues is in ascending order.
	 * 
	 * @param v The first TimeSeriesValue.
	 * @param w The second TimeSeriesValue.
	 * @param threshold The threshold value on the y-axis separating holes from polygons.
	 * @return True, if the order is ascending.
	 */
	public static boolean isAscending(TimeSeriesValue v, TimeSeriesValue w, double threshold)
	{
		double vy = v.getY();
		double wy = w.getY();
		
		// Needs a strict rise that touches or crosses the threshold. With threshold 1, going from
		// 0.5 to 1 is ascending, but going from 1 to 1 is not.
		if(vy <= threshold && wy >= threshold && vy < wy)
			return true;
		else
			return false;
	}
	
	/**
	 * Checks, whether an Edge has an intersect based on the x-axis.
	 * An edge has an intersection with the x-axis, iff it is orderd ascending or descending
	 * with respect to the x-axis, thus it will only have one values below or over
	 * the threshold and the other on this threshold
	 * 
	 * @param v The first TimeSeriesValue.
	 * @param w The second TimeSeriesValue.
	 * @param threshold The threshold value on the y-axis separating holes from polygons.
	 * @return True, if the edge has an intersection with the x-axis
	 */
	public static boolean hasIntersect(TimeSeriesValue v, TimeSeriesValue w, double threshold)
	{
		double vy = v.getY();
		double wy = w.getY();

		// Also true when either end lies exactly on the threshold, including when both do.
		if((vy <= threshold && wy >= threshold) || (vy >= threshold && wy <= threshold))
			return true;
		else
			return false;
	}

	/**
	 * Checks, whether at least one value of an Edge belongs to a polygon (or a hole)
	 * 
	 * @param hole Whether this method checks for holes or solid polygons
	 * @param v The first TimeSeriesValue.
	 * @param w The second TimeSeriesValue.
	 * @param threshold The threshold value on the y-axis separating holes from polygons.
	 * @return True, iff at least one value of the Edge belongs to a polygon (or a hole)
	 */
	public static boolean oneBelongsToPoly(boolean hole, TimeSeriesValue v, TimeSeriesValue w, double threshold) {
		
		// the y values of the two TimeSeriesValues
		double vy = v.getY();
		double wy = w.getY();
		
		// v or w is below given threshold
		if(hole)
		{
			// Comparisons are strict, so a value exactly on the threshold belongs to neither a
			// hole nor a polygon.
			if(vy < threshold || wy < threshold)
				return true;
			else
				return false;
		}
		// v or w is above given threshold
		else
		{
			if(vy > threshold || wy > threshold)
				return true;
			else
				return false;
		}
	}

	/**
	 * Heron's formula over the 3D points, so z (the series ID) adds depth. Sides 3, 4 and 5 give s
	 * = 6 and area sqrt(6*3*2*1) = 6. Near-collinear points can round the product below zero,
	 * which yields NaN.
	 */
	public static double getArea(TimeSeriesValue u, TimeSeriesValue v, TimeSeriesValue w) {
	
		double ux = u.getX();
		double uy = u.getY();
		double uz = u.getZ();
		double vx = v.getX();
		double vy = v.getY();
		double vz = v.getZ();
		double wx = w.getX();
		double wy = w.getY();
		double wz = w.getZ();
		
		Vector3d uv = new Vector3d(ux - vx, uy - vy, uz - vz);
		Vector3d uw = new Vector3d(ux - wx, uy - wy, uz - wz);
		Vector3d vw = new Vector3d(vx - wx, vy - wy, vz - wz);
		double aa = uv.length();
		double bb = uw.length();
		double cc = vw.length();

		double s = (aa + bb + cc) / 2.0;

		return Math.sqrt(s * (s - aa) * (s - bb) * (s - cc));
	}
	
}
