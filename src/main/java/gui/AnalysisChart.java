package gui;

import analysis.PRRecord;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A data structure representing a point graph chart.
 *
 */
public class AnalysisChart {

	private String name;
	private Color color;
	private List<Point2D.Double> points;

	/**
	 * Creates a empty point graph chart.
	 */
	public AnalysisChart(String name, Color color) {
		this(name, color, new ArrayList<Point2D.Double>());
	}

	/**
	 * Creates a point graph chart with a list of points.
	 */
	public AnalysisChart(String name, Color color, List<Point2D.Double> points) {
		this.name = name;
		this.color = color;
		// The list is kept as given, so later changes by the caller show up in the chart.
		this.points = points;
	}

	/**
	 * Equivalent to AnalysisChart(pr.getClassID(), ColorScheme.getClassColor(pr.getClassID()))
	 * and initialise the points with the precision data.
	 */
	public AnalysisChart(PRRecord pr) {
		this(pr.getClassID(), ColorScheme.getClassColor(pr.getClassID()));

		double[] data = pr.getPrecisionData();

		// Index 0 is skipped and x is i / (length - 1), so points run evenly up to x = 1. For 5
		// values the x positions are 0.25, 0.5, 0.75 and 1.0. A precision array of length 0 or 1
		// yields no points.
		for (int i = 1; i < data.length; i++) {
			points.add(new Point2D.Double((double) i / (data.length - 1), data[i]));
		}
	}

	/**
	 * Returns the chart name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Returns the chart color.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Returns the number of points in the chart.
	 */
	public int getLength() {
		return points.size();
	}

	public void addPoint(double x, double y) {
		points.add(new Point2D.Double(x, y));
	}

	public Point2D.Double getPoint(int i) {
		return points.get(i);
	}

}
