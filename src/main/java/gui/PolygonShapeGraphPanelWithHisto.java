/*
 * Lays out a PolygonShapeGraphPanel in the center with a horizontal histogram above it and a
 * vertical one to its right, each HISTO_PANEL_SIZE pixels thick. Both histograms are registered as
 * observers of the graph panel, so each paint hands them its zoom and offset. The threshold
 * methods update the polygons and the histogram quotas together so the three views stay in step.
 */
package gui;

import intersection.IntersectionSet;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import timeseries.TimeSeries;

public class PolygonShapeGraphPanelWithHisto extends JPanel {

  /**
   * Thickness in pixels of both histogram strips, and the width of the spacer after the horizontal
   * strip.
   */
  private static final int HISTO_PANEL_SIZE = 50;

  private PolygonShapeGraphPanel panel;

  private HistoGraphPanelHorizontal histoPanelH;

  private HistoGraphPanelVertical histoPanelV;

  public PolygonShapeGraphPanelWithHisto(IntersectionSet set,
      PanelProperties properties) {

    // The set supplies both the polygons and the fill quotas the histograms show.
    panel = new PolygonShapeGraphPanel(set, properties);

    histoPanelH = new HistoGraphPanelHorizontal(set.getHorizontalFillQuota());

    histoPanelV = new HistoGraphPanelVertical(set.getVerticalFillQuota());

    // Only the 50-pixel side matters, since BorderLayout stretches the north strip to the full
    // width and the east strip to the full height.
    histoPanelH.setPreferredSize(new Dimension(0, HISTO_PANEL_SIZE));
    histoPanelV.setPreferredSize(new Dimension(HISTO_PANEL_SIZE, 0));

    panel.addHistoPanelObserver(histoPanelH);
    panel.addHistoPanelObserver(histoPanelV);

    // The spacer right of the horizontal histogram is as wide as the east column, so the strip
    // ends above the graph's right edge instead of running over the vertical histogram.
    JPanel histoPanelHAndSpaceRight = new JPanel();

    histoPanelHAndSpaceRight.setLayout(new BoxLayout(histoPanelHAndSpaceRight,
        BoxLayout.LINE_AXIS));

    histoPanelHAndSpaceRight.add(histoPanelH);
    histoPanelHAndSpaceRight.add(Box
        .createRigidArea(new Dimension(HISTO_PANEL_SIZE, 0)));

    this.setLayout(new BorderLayout());

    this.add(BorderLayout.CENTER, panel);
    this.add(BorderLayout.NORTH, histoPanelHAndSpaceRight);
    this.add(BorderLayout.EAST, histoPanelV);
  }

  public PolygonShapeGraphPanelWithHisto(TimeSeries ts,
      PanelProperties properties) {

    panel = new PolygonShapeGraphPanel(ts, properties);

    // These extents match the graph panel's TimeSeries view: length minus one by category count
    // minus one.
    histoPanelH = new HistoGraphPanelHorizontal(ts.getMaxLength() - 1);

    histoPanelV =
        new HistoGraphPanelVertical(ts.getNumberOfCategories() - 1);

    histoPanelH.setPreferredSize(new Dimension(0, HISTO_PANEL_SIZE));
    histoPanelV.setPreferredSize(new Dimension(HISTO_PANEL_SIZE, 0));

    panel.addHistoPanelObserver(histoPanelH);
    panel.addHistoPanelObserver(histoPanelV);

    JPanel histoPanelHAndSpaceRight = new JPanel();

    histoPanelHAndSpaceRight.setLayout(new BoxLayout(histoPanelHAndSpaceRight,
        BoxLayout.LINE_AXIS));

    histoPanelHAndSpaceRight.add(histoPanelH);
    histoPanelHAndSpaceRight.add(Box
        .createRigidArea(new Dimension(HISTO_PANEL_SIZE, 0)));

    this.setLayout(new BorderLayout());

    this.add(BorderLayout.CENTER, panel);
    this.add(BorderLayout.NORTH, histoPanelHAndSpaceRight);
    this.add(BorderLayout.EAST, histoPanelV);
  }

  /**
   * The first threshold's polygons go to the graph and its fill quotas go to the histograms as
   * quota 1; setSecondThreshold does the same with quota 2.
   */
  public void setThreshold(IntersectionSet set) {

    panel.setThreshold(set.getPolygons());

    histoPanelH.setQuota1(set.getHorizontalFillQuota());
    histoPanelV.setQuota1(set.getVerticalFillQuota());

  }

  public void setSecondThreshold(IntersectionSet set) {

    panel.setSecondThreshold(set.getPolygons());

    histoPanelH.setQuota2(set.getHorizontalFillQuota());
    histoPanelV.setQuota2(set.getVerticalFillQuota());
  }

  public void removeThresholds() {
    panel.removeThresholds();
    histoPanelH.removeQuota();
    histoPanelV.removeQuota();
  }

  public void removeFirstThreshold() {
    panel.removeFirstThreshold();
    histoPanelH.removeQuota1();
    histoPanelV.removeQuota1();
  }

  public void removeSecondThreshold() {
    panel.removeSecondThreshold();
    histoPanelH.removeQuota2();
    histoPanelV.removeQuota2();
  }

  public PolygonShapeGraphPanel getGraphPanel() {
    return this.panel;
  }

  public void setPanelObserver(GraphPanelObserver panelObserver) {
    this.panel.setPanelObserver(panelObserver);
  }

  /**
   * The graph panel repaints itself, and repainting this container too refreshes the histograms.
   */
  public void deselectPolygon() {
    this.panel.deselectPolygon();
    this.repaint();
  }

}
