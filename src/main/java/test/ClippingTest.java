/*
 * Builds a sine-preset time series and clips it at a fixed threshold by driving Clipping step by
 * step. initializeClipping yields the first triangle. Each call to clipping then returns the next
 * triangle, until none is left or the clipper reports it is finished. Finally the intersection set
 * is built.
 */
package test;

import intersection.Clipping;
import intersection.InterpolationTriangle;
import intersection.IntersectionSet;

import timeseries.TimeSeries;
import timeseries.TimeSeriesPresetType;

public class ClippingTest {

	private static TimeSeries createTimeSeries() {

		int id = 0;
		int categoryCount = 10;
		int length = 100;
		int width = 100;
		int lambdaL = 100;
		int lambdaW = 100;
		int to = 1;
		int categorySize = 1;

		TimeSeries ts = TimeSeries.createNewTimeSeries(id,
				TimeSeriesPresetType.SINE, categoryCount, length, width,
				lambdaL, lambdaW, to, categorySize, true);
		return ts;
	}

	private static IntersectionSet createIntersectionSet(TimeSeries ts,
			double threshold) {

		Clipping clip = new Clipping(ts, threshold);

		InterpolationTriangle firstTriangle = clip.initializeClipping();

		// When no first triangle exists, the loop is skipped and the set is built straight away.
		if (firstTriangle != null) {
			// next triangle to process
			InterpolationTriangle triangle = firstTriangle;

			while (triangle != null && clip.isFinished() == false) {

				// clip process
				triangle = clip.clipping(triangle);

			}
		}

		IntersectionSet ip = clip.createIntersectionSet();
		return ip;

	}

	public static void main(String[] args) {

		TimeSeries ts1 = createTimeSeries();

		double threshold = -1.1976320741139257;

		// The returned set is discarded, so the run only exercises the clipping steps.
		createIntersectionSet(ts1, threshold);

	}

}
