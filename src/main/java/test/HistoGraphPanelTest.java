/*
 * Builds a sine-preset time series of 100 by 100 and clips it at threshold 2.0. It then shows the
 * vertical fill-quota histogram of the resulting intersection set in a 400 by 500 frame.
 */
package test;

import gui.HistoGraphPanelHorizontal;
import gui.HistoGraphPanelVertical;

import intersection.IntersectionSet;

import javax.swing.JFrame;

import timeseries.TimeSeries;

public class HistoGraphPanelTest {

	public static void main(String[] args) {

		TimeSeriesExample example = new TimeSeriesExample();
		TimeSeries ts1 = example.createTimeSeries(0, 100, 100, 100, 100);
		double threshold = 2.0;
		IntersectionSet inter1 = example.createIntersectionSet(ts1, threshold);

		JFrame frame = new JFrame();
		HistoGraphPanelHorizontal histoH = new HistoGraphPanelHorizontal(inter1.getHorizontalFillQuota());

		HistoGraphPanelVertical histoV = new HistoGraphPanelVertical(inter1.getVerticalFillQuota());

		frame.getContentPane().add(histoV);
		frame.setSize(400, 500);
		frame.setVisible(true);

	}

}
