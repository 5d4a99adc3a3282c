/*
 * Plots the time-series categories listed in displayedCategories as translucent points joined by
 * fainter interpolation lines inside a zoomable graph panel. Two optional thresholds are drawn as
 * dashed lines with a shaded band between them, and an infinite value marks a threshold as unset.
 * setTimeSeries switches between raw and normalized data, refits the view and rescales the
 * thresholds between the two value ranges. The mouse handlers pass every event on to GraphPanel.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timeseries.TimeSeries;
import timeseries.TimeSeriesCategory;

import tools.Calculation;

public class TimeSeriesGraphPanel extends GraphPanel implements MouseListener,
		MouseMotionListener {

  /**
   * Alpha amounts subtracted from the theme's time-series color, once for the points and once more
   * for the interpolation lines.
   */
  private static final int INTERP_ALPHA_OFFSET = 80;
  private static final int BACKGROUND_ALPHA_OFFSET = 80;

  /**
   * Upper zoom factors; calcMaxZoom scales the x factor with the series length.
   */
  private static final int MAX_ZOOM_X = 20;
  private static final int MAX_ZOOM_Y = 20;

  private TimeSeries ts;

  private List<TimeSeriesCategory> data;

  private Set<Integer> displayedCategories;

  private double upperThreshold;

  private double lowerThreshold;

  public TimeSeriesGraphPanel(TimeSeries ts) {
    super(true, true, false);
    // Sets both thresholds to the unset infinities before setTimeSeries rescales them, instead of
    // leaving the field default 0.0.
    resetThresholds();
    setTimeSeries(ts, false, true);
    displayedCategories = new HashSet<Integer>();
    // Only category index 0 is shown until setDisplayedCategories replaces the set.
    displayedCategories.add(0);
    addMouseListener(this);
    addMouseMotionListener(this);
    setMinimumSize(new Dimension(300, 100));
    setPreferredSize(new Dimension(700, 500));
  }

  public void resetThresholds() {
    upperThreshold = Double.POSITIVE_INFINITY;
    lowerThreshold = Double.NEGATIVE_INFINITY;
    repaint();
  }

  public void resetThreshold1() {
    upperThreshold = Double.POSITIVE_INFINITY;
    repaint();
  }

  public void resetThreshold2() {
    lowerThreshold = Double.NEGATIVE_INFINITY;
    repaint();
  }

  public void setThreshold1(double height) {
    upperThreshold = height;
    repaint();
  }

  public void setThreshold2(double height) {
    lowerThreshold = height;
    repaint();
  }

  /**
   * The thresholds are taken to be in the opposite scale and converted, from amplitude min..max
   * into 0..1 for normalized data and back the other way for raw data. A normalized view is 1 unit
   * high from 0, while a raw one spans the amplitude range, and resetZoom runs in both cases.
   */
  public void setTimeSeries(TimeSeries ts, boolean normalized,
      boolean adjustDim) {
    this.ts = ts;
    double min = ts.getAmplitudeMin();
    double max = ts.getAmplitudeMax();
    if (normalized) {
      data = ts.getNormalizedData(false);
      if (adjustDim)
        adjustDimensions(ts.getMaxLength(), 1.0, 0.0);
      setThreshold1(Calculation.rescaleValue(upperThreshold,
          new double[] { min, max }, new double[] { 0.0, 1.0 }));
      setThreshold2(Calculation.rescaleValue(lowerThreshold,
          new double[] { min, max }, new double[] { 0.0, 1.0 }));
    }
    else {
      data = ts.getData();
      if (adjustDim)
        adjustDimensions(ts);
      setThreshold1(Calculation.rescaleValue(upperThreshold, new double[] {
          0.0, 1.0 }, new double[] { min, max }));
      setThreshold2(Calculation.rescaleValue(lowerThreshold, new double[] {
          0.0, 1.0 }, new double[] { min, max }));
    }
    resetZoom();
  }

  /**
   * Stores the given set itself without repainting; a null set draws no series, and entries index
   * the data's category list.
   */
  public void setDisplayedCategories(Set<Integer> categories) {
    displayedCategories = categories;
  }

  /**
   * A zero or negative range becomes 1 so a flat series still gets a visible height, and the
   * height is rounded up, e.g. a range of 2.3 gives 3 units starting at rangeMin.
   */
  public void adjustDimensions(int length, double range, double rangeMin) {
    if (range <= 0.0)
      range = 1.0;
    setDimensions(length, Math.ceil(range), 0.0, rangeMin);
  }

  public void adjustDimensions(TimeSeries ts) {
    double min = ts.getAmplitudeMin();
    double max = ts.getAmplitudeMax();
    // The amplitude range: min -2 and max 5 give 7, min 3 and max 5 give 2.
    double maxRange = max - min;
    adjustDimensions(ts.getMaxLength(), maxRange, min);
  }

  /**
   * The x limit grows with the points per preferred pixel, e.g. 1400 points at a preferred width
   * of 700 give 2 times 20 = 40, while y stays at 20.
   */
  public void calcMaxZoom() {
    setMaxZoom(((double) ts.getMaxLength() / (double) getPreferredSize().width)
        * (double) MAX_ZOOM_X, MAX_ZOOM_Y);
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    // Graphics for graph are separated from the rest:
    Graphics2D g2 = (Graphics2D) g.create(0, 0, scrWidth, scrHeight);

    // The visible index range is clamped to the series and widened by one on the right so the
    // partly visible last point and the segment leading to it are drawn, e.g. csVisLeft -3.2 and
    // csVisRight 49.4 with 100 points give left 0 and right 51.
    int left = (int) Math.floor(Math.max(0, csVisLeft));
    int right = (int) Math.ceil(Math.min(ts.getMaxLength(), csVisRight + 1));

    // Paint TSs
    g2.setStroke(STROKE_GRAPH);
    if (displayedCategories != null) {
      for (Integer catId : displayedCategories) {
        drawTS(g2, data.get(catId), left, right);
      }
    }

    // Paint selection band between the thresholds
    int upper = cs2scrY(upperThreshold);
    int lower = cs2scrY(lowerThreshold);
    g2.setColor(colorScheme.getColor(GraphColors.SELECTION));
    // The band needs both thresholds, and fillRect draws nothing when lower minus upper is not
    // positive.
    if (!Double.isInfinite(upperThreshold) && !Double.isInfinite(lowerThreshold))
      g2.fillRect(0, upper, scrWidth, lower - upper);

    // Paint threshold lines
    g2.setStroke(STROKE_DASHED);
    g2.setColor(colorScheme.getColor(GraphColors.LOWER_THRESHLINE));
    if (!Double.isInfinite(lowerThreshold)) {
      g2.drawLine(0, lower, scrWidth, lower);
    }
    g2.setColor(colorScheme.getColor(GraphColors.UPPER_THRESHLINE));
    if (!Double.isInfinite(upperThreshold))
      g2.drawLine(0, upper, scrWidth, upper);
    g2.dispose();
  }

  /**
   * For example, an opaque color with alpha 255 gives points at 175 and interpolation lines at 95,
   * and any alpha below 80 clamps to 0.
   */
  private void drawTS(Graphics2D g2, TimeSeriesCategory ts, int left, int right) {
    Color color = colorScheme.getColor(GraphColors.TS);
    color = new Color(color.getRed(), color.getGreen(), color.getBlue(),
        Math.max(0, color.getAlpha() - BACKGROUND_ALPHA_OFFSET));
    drawTS(g2, ts, left, right, color);
  }

  private void drawTS(Graphics2D g2, TimeSeriesCategory ts, int left,
      int right, Color color) {
    Color interpColor =
        new Color(color.getRed(), color.getGreen(), color.getBlue(),
            Math.max(0, color.getAlpha() - INTERP_ALPHA_OFFSET));
    int val = 0;
    // Stops at the category's own length, so shorter categories end early; each segment to the
    // next point is drawn before the point, a zero-length line, so the point stays on top.
    for (int i = left; i < right && i < ts.getLength(); i++) {
      val = cs2scrY(ts.get(i));
      if (i < right - 1 && i < ts.getLength() - 1) {
        int nextVal = cs2scrY(ts.get(i + 1));
        g2.setColor(interpColor);
        g2.drawLine(cs2scrX(i), val, cs2scrX(i + 1), nextVal);
      }
      g2.setColor(color);
      g2.drawLine(cs2scrX(i), val, cs2scrX(i), val);
    }
  }

  /**
   * The constructor registers the panel as its own listener, and each handler adds nothing beyond
   * delegating to GraphPanel.
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    super.mouseClicked(e);
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    super.mouseEntered(e);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    super.mouseExited(e);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    super.mouseMoved(e);
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    super.mouseDragged(e);
  }

}
