/*
 * Creates sine-preset time series of a given size and wavelength and clips each one at a threshold
 * in a single batch call. main shows the intersection sets of two differently shaped series, both
 * clipped at threshold 0.6, side by side.
 */
package test;

import intersection.Clipping;
import intersection.IntersectionSet;

import timeseries.TimeSeries;
import timeseries.TimeSeriesPresetType;

public class TimeSeriesExample {

	public TimeSeries createTimeSeries(int id, int length, int width,
			int lambdaL, int lambdaW) {
		// The call fixes 10 categories and passes 1, 1 and true for the remaining arguments, the
		// same values ClippingTest uses.
		TimeSeries ts = TimeSeries.createNewTimeSeries(id,
				TimeSeriesPresetType.SINE, 10, length, width, lambdaL, lambdaW,
				1, 1, true);
		return ts;
	}

	public IntersectionSet createIntersectionSet(TimeSeries ts, double threshold) {
		Clipping clip = new Clipping(ts, threshold);
		// startBatchClipping runs the whole clipping in one call, in place of the manual triangle
		// loop in ClippingTest.
		return clip.startBatchClipping();
	}

	public static void main(String[] args) {

		TimeSeriesExample example = new TimeSeriesExample();
		TimeSeries ts1 = example.createTimeSeries(0, 100, 100, 100, 100);
		TimeSeries ts2 = example.createTimeSeries(1, 60, 140, 120, 70);
		double threshold = 0.6;
		IntersectionSet inter1 = example.createIntersectionSet(ts1, threshold);
		IntersectionSet inter2 = example.createIntersectionSet(ts2, threshold);

		GuiPolygon2D gui = new GuiPolygon2D(inter1, inter2);
		gui.go();

	}
}
