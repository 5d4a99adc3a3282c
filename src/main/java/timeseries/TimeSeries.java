package timeseries;

import feature.FeatureSegment;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tools.Calculation;

/**
 * Holds a grid of categories (rows) by positions (columns), the cell midpoints derived from it,
 * and lazily computed normalized copies of both.
 */
public class TimeSeries {

	/**
	 * The ID of this time series.
	 */
	private int id;

	/**
	 * The name of this time series.
	 */
	private String name;

	/**
	 * The categories of this time series.
	 */
	private List<TimeSeriesCategory> data;

	/**
	 * The data of this time series, transferred to the mappings space.
	 */
	private List<Double> mids;

	/**
	 * The normalized (with values in interval [0,1]) categories of this time
	 * series.
	 */
	private List<TimeSeriesCategory> normalizedData;

	/**
	 * The normalized (with values in interval [0,1]) data of this time series,
	 * transferred to the mappings space.
	 */
	private List<Double> normalizedMids;

	/**
	 * Creates a time series object from the arguments.
	 * 
	 * @param id
	 *            The ID of the time series.
	 * @param name
	 *            The name of the time series.
	 * @param data
	 *            The categories of the time series.
	 */
	public TimeSeries(int id, String name, List<TimeSeriesCategory> data) {
		this.id = id;
		this.name = name;
		this.data = new ArrayList<TimeSeriesCategory>();
		this.data.addAll(data);
		// Midpoints are computed eagerly from the raw data, so the constructor throws on an empty
		// category list.
		prepareData();
	}

	private void prepareData() {
		this.mids = computeInterpolation(data);
	}

	public void prepareNormalizedData(boolean approximateAmplitudes) {
		normalizedData = computeNormalizedData(approximateAmplitudes);
		normalizedMids = computeInterpolation(normalizedData);
	}

	/**
	 * Produces one value per grid cell, (categories - 1) x (length - 1) in all, ordered category
	 * by category. The length of the first category is used for every category, so all categories
	 * must be at least that long.
	 */
	private List<Double> computeInterpolation(List<TimeSeriesCategory> data) {
		List<Double> mids = new ArrayList<Double>(
				((data.size() - 1) * (data.get(0).getLength() - 1)));
		for (int cat = 1; cat < data.size(); cat++) {
			for (int row = 1; row < data.get(0).getLength(); row++) {
				// a, b, c, d are the corners of one cell; a/c and b/d are
				// its diagonals
				double a = data.get(cat).get(row);
				double b = data.get(cat - 1).get(row);
				double c = data.get(cat - 1).get(row - 1);
				double d = data.get(cat).get(row - 1);
				// TODO: Make option for different interpolation function
				// manually
				mids.add(interpolateByMaxDiag(a, b, c, d));
			}
		}
		return mids;
	}

	/**
	 * Gets the ID of this time series.
	 * 
	 * @return The ID of this time series.
	 */
	public int getID() {
		return this.id;
	}

	/**
	 * Gets the name of this time series.
	 * 
	 * @return The name of this time series.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * This value is extracted from the first category, as all category names of
	 * one time series should refer to the same class.
	 */
	public String getClassID() {
		return this.data.get(0).getClassID();
	}

	@Override
	public String toString() {
		return new StringBuilder().append("[").append(getClassID())
				.append("] ").append(getName()).toString();
	}

	/**
	 * Writes the given time series to a file, one line per time series: the
	 * name, the class ID and the values of all categories.
	 */
	public static void toConv(List<TimeSeries> tsv, File f) {
		try {
			PrintWriter out = new PrintWriter(f);
			for (TimeSeries ts : tsv) {
				StringBuffer ret = new StringBuffer(
						ts.getName().replaceAll("\\s", "_") + " "
								+ ts.getClassID());
				for (int i = 0; i < ts.getNumberOfCategories(); i++) {
					TimeSeriesCategory c = ts.getCategory(i);
					ret.append(" ");
					for (int j = 0; j < c.getLength(); j++) {
						ret.append(c.get(j));
						ret.append(" ");
					}
				}
				out.println(ret);
				out.flush();
			}
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public List<TimeSeriesCategory> getData() {
		return this.data;
	}

	public TimeSeriesCategory getCategory(int i) {
		return this.data.get(i);
	}

	private List<TimeSeriesCategory> computeNormalizedData(
			boolean approximateAmplitudes) {
		List<TimeSeriesCategory> result = new ArrayList<TimeSeriesCategory>();
		for (int i = 0; i < data.size(); i++) {
			result.add(computeNormalizedCategory(i, approximateAmplitudes));
		}
		return result;
	}

	private TimeSeriesCategory computeNormalizedCategory(int i,
			boolean approximateAmplitudes) {
		TimeSeriesCategory cat = data.get(i);
		List<Double> newData = new ArrayList<Double>();
		// Every value is rescaled against the amplitude range of the whole series, not of this
		// category, so all categories share one [0,1] scale.
		for (Double d : cat.getData()) {
			double newVal = Calculation.rescaleValue(d,
					new double[] { getAmplitudeMin(), getAmplitudeMax() },
					new double[] { 0, 1 });
			if (approximateAmplitudes) {
				newData.add(Calculation.roundDouble(newVal, 2));
			} else {
				newData.add(newVal);
			}
		}
		return new TimeSeriesCategory(cat.getName(), cat.getClassID(), newData);
	}

	public List<TimeSeriesCategory> getNormalizedData(
			boolean approximateAmplitudes) {
		// The normalized data is cached on first use; later calls ignore a different
		// approximateAmplitudes flag unless prepareNormalizedData is called again.
		if (normalizedData == null) {
			prepareNormalizedData(approximateAmplitudes);
		}
		return normalizedData;
	}

	public TimeSeriesCategory getNormalizedCategory(int i,
			boolean approximateAmplitudes) {
		if (normalizedData == null) {
			prepareNormalizedData(approximateAmplitudes);
		}
		return normalizedData.get(i);
	}

	public int getNumberOfCategories() {
		return this.data.size();
	}

	public String[] getCategoryNames() {
		String[] result = new String[this.data.size()];
		for (int i = 0; i < this.data.size(); i++) {
			result[i] = this.data.get(i).getName();
		}
		return result;
	}

	/**
	 * Returns the length of the longest category of this Time Series.
	 */
	public int getMaxLength() {
		int maxLength = 0;
		for (TimeSeriesCategory cat : this.data) {
			maxLength = Math.max(maxLength, cat.getLength());
		}
		return maxLength;
	}

	/**
	 * Returns the total size (# lines x length) of this Time Series.
	 */
	public int getMatrixSize() {
		// Assumes every category has the same length as the first one.
		return this.data.size() * this.data.get(0).getLength();
	}

	public List<Double> getMids() {
		return this.mids;
	}

	/**
	 * Computes the minimal value of categories.
	 */
	public double getAmplitudeMin() {
		double result = Double.POSITIVE_INFINITY;
		for (TimeSeriesCategory cat : this.data) {
			double[] catRange = cat.getAmplitudeRange();
			result = Math.min(result, catRange[0]);
		}
		return result;
	}

	/**
	 * Computes the center value between minimal and maximal amplitude.
	 */
	public double getAmplitudeMid() {
		double min = getAmplitudeMin();
		double max = getAmplitudeMax();
		return min + ((max - min) / 2);
	}

	/**
	 * Computes the maximal value of categories.
	 */
	public double getAmplitudeMax() {
		double result = Double.NEGATIVE_INFINITY;
		for (TimeSeriesCategory cat : this.data) {
			double[] catRange = cat.getAmplitudeRange();
			result = Math.max(result, catRange[1]);
		}
		return result;
	}

	/**
	 * Values in (-1,1) are rounded to their leading significant digit, for example 0.0347 becomes
	 * 0.03. Because the result is cast to int, such values end up as 0. Values of magnitude 1 or
	 * more give 10 x floor(min), for example 2.5 gives 20.
	 */
	public static int getVisualMin(double min) {
		double y;
		if (min < 0) {
			if (min > -1) {
				// count the zeroes
				y = min;
				int i = 0;
				while ((int) y > -1) {
					y *= 10;
					i++;
				}
				// round
				y = Math.round(y);
				for (int j = 0; j < i - 1; j++) {
					y /= 10;
				}
			} else {
				y = (10 * Math.floor(min));
			}
		} else if (min > 0) {
			if (min < 1) {
				// count the zeroes
				y = min;
				int i = 0;
				while ((int) y < 1) {
					y *= 10;
					i++;
				}
				// round
				y = Math.round(y);
				for (int j = 0; j < i - 1; j++) {
					y /= 10;
				}
			} else {
				y = (10 * Math.floor(min));
			}
		} else {
			y = 0;
		}
		return (int) y;
	}

	/**
	 * This is a first possible function for the interpolation.
	 */
	public static double interpolateBySum(double a, double b, double c,
			double d) {
		return (a + b + c + d) / 4;
	}

	/**
	 * This is a second possible function for the interpolation.
	 */
	public static double interpolateByMaxDiag(double a, double b, double c,
			double d) {
		return Math.max((a + c) / 2, (b + d) / 2);
	}

	/**
	 * Returns the class IDs of the elements of the list.
	 */
	public static List<String> getClassIDs(List<TimeSeries> tsv) {
		List<String> ret = new ArrayList<String>();
		for (TimeSeries ts : tsv) {
			if (!ret.contains(ts.getClassID())) {
				ret.add(ts.getClassID());
			}
		}
		return ret;
	}

	/**
	 * Returns the class IDs with number of occurrences.
	 */
	public static Map<String, Integer> countClassSizes(List<TimeSeries> tsv) {
		Map<String, Integer> ids = new HashMap<String, Integer>();
		for (String id : getClassIDs(tsv)) {
			int count = 0;
			for (TimeSeries ts : tsv) {
				if (ts.getClassID().equals(id)) {
					count++;
				}
			}
			ids.put(id, count);
		}
		return ids;
	}

	/**
	 * Computes the average class size.
	 */
	public static int getAvgClassSize(List<TimeSeries> tsv) {
		Map<String, Integer> classSizes = countClassSizes(tsv);
		int ret = 0;
		for (String s : classSizes.keySet()) {
			ret += classSizes.get(s);
		}
		// Integer division truncates the average. An empty list throws ArithmeticException because
		// there are zero classes.
		return ret / classSizes.keySet().size();
	}

	/**
	 * Computes the Lp-norm distance of two time series.
	 */
	public static double lpDistance(TimeSeries from, TimeSeries to, int p) {
		List<TimeSeriesCategory> ts1 = from.getData();
		List<TimeSeriesCategory> ts2 = to.getData();
		int ts1length = ts1.size();
		int ts2length = ts2.size();
		double sum = 0.0;
		// When one series has fewer categories, the missing category is replaced by a zero array
		// whose length is that series' category count.
		for (int cat = 0; cat < Math.max(ts1length, ts2length); cat++) {
			double[] ts1cat = cat >= ts1length ? new double[ts1length]
					: ts1.get(cat).toArray();
			double[] ts2cat = cat >= ts2length ? new double[ts2length]
					: ts2.get(cat).toArray();
			sum += Math.pow(Calculation.lpDistance(ts1cat, ts2cat, p), p);
		}
		// Takes the p-th root of the summed p-th powers, which combines the per-category Lp
		// distances into one overall Lp distance.
		return Math.pow(sum, ((double) 1 / (double) p));
	}

	/**
	 * The same seed always yields the same periods and random values. The periods lambdaL and
	 * lambdaW are drawn between minLambda% and maxLambda% of length and width.
	 */
	public static TimeSeries createNewTimeSeries(int id,
			TimeSeriesPresetType type, int amplitude, int length, int width,
			int minLambda, int maxLambda, int lambdaRandomSeed,
			int numberOfTimeSeries, boolean approximateAmplitudes) {
		List<TimeSeriesCategory> data = new ArrayList<TimeSeriesCategory>();
		Random r = new Random(lambdaRandomSeed);
		double randomL = 0, randomW = 0;
		double absMinLambda = minLambda / 100.0;
		double absMaxLambda = maxLambda / 100.0;
		double lambdaL = Calculation.rescaleValue(r.nextDouble(),
				new double[] { 0.0, 1.0 },
				new double[] { absMinLambda * length, absMaxLambda * length });
		double lambdaW = Calculation.rescaleValue(r.nextDouble(),
				new double[] { 0.0, 1.0 },
				new double[] { absMinLambda * width, absMaxLambda * width });
		for (int i = 0; i < width; i++) {
			List<Double> values = new ArrayList<Double>(length);
			for (int j = 0; j < length; j++) {
				double val = 0;
				if (type == TimeSeriesPresetType.RANDOM) {
					// A new level is drawn at the first position of each period along a category,
					// and a new category level at the start of the first category of each period.
					if (j % lambdaL < 1) {
						randomL = amplitude * r.nextDouble() - amplitude / 2;
					}
					if (j == 0 && i % lambdaW < 1) {
						randomW = amplitude * r.nextDouble() - amplitude / 2;
					}
					val = randomL + randomW;
				} else if (type == TimeSeriesPresetType.SINE) {
					val = amplitude * (Math.sin(2 * Math.PI * j / lambdaL)
							+ Math.sin(2 * Math.PI * i / lambdaW));
				} else if (type == TimeSeriesPresetType.COSINE) {
					val = amplitude * (Math.cos(2 * Math.PI * j / lambdaL)
							+ Math.cos(2 * Math.PI * i / lambdaW));
				} else if (type == TimeSeriesPresetType.SQUARE) {
					val = amplitude
							* ((0 == Math.floor(2 * j / lambdaL) % 2 ? 1 : -1)
									+ (0 == Math.floor(2 * i / lambdaW) % 2 ? 1
											: -1));
				} else if (type == TimeSeriesPresetType.SAWTOOTH) {
					val = 2 * amplitude - (2 * amplitude) * ((j % lambdaL)
							/ lambdaL) - (2 * amplitude) * ((i % lambdaW)
							/ lambdaW);
				} else {
					val = 0.0;
				}
				if (approximateAmplitudes) {
					values.add(Calculation.roundDouble(val, 2));
				} else {
					values.add(val);
				}
			}
			TimeSeriesCategory cat = new TimeSeriesCategory(Integer.toString(i
					+ 1), type.toString(), values);
			data.add(cat);
		}
		double min = Integer.MAX_VALUE;
		double max = Integer.MIN_VALUE;
		for (TimeSeriesCategory cat : data) {
			for (Double d : cat.getData()) {
				min = Math.min(d, min);
				max = Math.max(d, max);
			}
		}
		StringBuffer newId = new StringBuffer("");
		// Pads the ID with leading zeros up to the digit count of numberOfTimeSeries; for example
		// ID 7 of 150 becomes "007".
		for (int i = 10; i < numberOfTimeSeries; i *= 10) {
			if (id < i) {
				newId.append(0);
			}
		}
		newId.append(id);
		TimeSeries result = new TimeSeries(id, "Synthetic-"
				+ newId.toString(), data);
		return result;
	}

	/**
	 * Returns a feature segment list for this TimeSeries.
	 */
	private List<FeatureSegment> computeFeatureSegments(
			boolean approximateAmplitudes) {
		// prepare normalized data for segment computation
		this.prepareNormalizedData(approximateAmplitudes);
		// collect all cut
		// points
		double[] tempResult = new double[getMatrixSize()];
		int j = 0;
		for (TimeSeriesCategory cat : this.normalizedData) {
			for (int i = 0; i < cat.getLength(); i++) {
				tempResult[j++] = cat.get(i);
			}
		}
		// sort and sanitize
		Arrays.sort(tempResult);
		// create segment objects with sorted segment boundaries for each
		// TimeSeries and fill their intersection sets
		List<FeatureSegment> result = new ArrayList<FeatureSegment>();
		for (int i = 0; i < tempResult.length - 1; i++) {
			double min = tempResult[i];
			double max = tempResult[i + 1];
			if (min < max) {
				result.add(new FeatureSegment(this, min, max));
			}
		}
		return result;
	}

	/**
	 * Gets a sorted collection of new FeatureSegments, based on the
	 * collection of given TimeSeries.
	 */
	public static List<FeatureSegment> getFeatureSegments(List<TimeSeries> tsv,
			boolean approximateAmplitudes) {
		List<FeatureSegment> ret = new ArrayList<FeatureSegment>();
		for (TimeSeries ts : tsv) {
			ret.addAll(ts.computeFeatureSegments(approximateAmplitudes));
		}
		Collections.sort(ret);
		return ret;
	}

}
