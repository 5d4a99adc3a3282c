package timeseries;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a time series: a named list of values tagged with a class ID. The constructor copies
 * the given list.
 */
public class TimeSeriesCategory {

	/**
	 * The name of this TimeSeries Category.
	 */
	private String name;
	
	/**
	 * The class ID of this TimeSeries Category.
	 */
	private String classID;
	
	/**
	 * The data of this category.
	 */
	private List<Double> data;
	
	public TimeSeriesCategory(String name, String classID, List<Double> data) {
		this.name = name;
		this.classID = classID;
		this.data = new ArrayList<Double>();
		this.data.addAll(data);
	}
	
	/**
	 * Returns the name of this category.
	 */
	public String getName() {
		return this.name;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
	/**
	 * Returns the class ID of this category.
	 */
	public String getClassID() {
		return this.classID;
	}
	
	/**
	 * Returns the length of this category.
	 */
	public int getLength() {
		return this.data.size();
	}
	
	/**
	 * Returns the data of this category.
	 */
	public List<Double> getData() {
		return this.data;
	}
	
	/**
	 * Normalizes all values in this category, based on given range, in a range
	 * of [0,1].
	 * 
	 * @param range
	 *            The minimal and maximal value of the range.
	 */
	public void normalize(double[] range) {
		// Changes the values in place. If range[0] equals range[1], this divides by zero and
		// produces NaN or infinity.
		for (int row = 0; row < this.data.size(); row++) {
			double value = this.data.get(row);
			value -= range[0];
			value /= (range[1] - range[0]);
			this.data.set(row, value);
		}
	}
	
	/**
	 * Returns the value at i-th position in this category.
	 */
	public double get(int i) {
		return this.data.get(i);
	}
	
	/**
	 * Returns the data of this category as an array.
	 */
	public double[] toArray() {
		double[] result = new double[this.data.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = this.data.get(i);
		}
		return result;
	}
	
	/**
	 * Returns the minimal and maximal value of this category.
	 */
	public double[] getAmplitudeRange() {
		// For an empty category this returns [+Infinity, -Infinity].
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < this.data.size(); i++) {
			min = Math.min(min, this.data.get(i));
			max = Math.max(max, this.data.get(i));
		}
		return new double[] { min, max };
	}
	
}
