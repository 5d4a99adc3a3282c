/*
 * Draws two sets of polygons in a zoomable graph panel, the second set beneath the first, with
 * optional contours, vertex dots, MBR rectangles and centroids switched by the shared
 * PanelProperties, whose changes trigger a repaint. Each paint rebuilds screen-space shapes from
 * the polygon coordinates using the current cs2scrX and cs2scrY mapping and keeps a map from each
 * shape back to its source polygon. It then passes the zoom and offset on to the registered
 * histogram observers. A mouse click hit-tests those shapes to pick a selected polygon, fills it
 * in an opaque color and reports it to up to two GraphPanelObservers. A linked panel can in turn
 * push its own selection here through update(Polygon), translated by a foreign-to-own map.
 */
package gui;

import com.vividsolutions.jts.geom.Coordinate;

import intersection.IntersectionSet;
import intersection.MBR;
import intersection.Polygon;
import intersection.PolygonVertex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import timeseries.TimeSeries;

/**
 * 
 * Panel to display polygons with contour, mbr, centroid etc.
 * 
 * 
 */

public class PolygonShapeGraphPanel extends GraphPanel implements Observer,
		GraphPanelObserver {

  /**
   * Fill colors carry alpha 0.2 so overlapping polygons, and the second set beneath, stay visible;
   * the matching contour colors are opaque.
   */
  public static final Color POLYGON_COLOR = new Color(0f, 0.4f, 0f, 0.2f);
  public static final Color CONTOUR_COLOR = new Color(0f, 0.4f, 0f);

/**
 * Same green as CONTOUR_COLOR and fully opaque, so a selected polygon's fill stands out against
 * the translucent fills.
 */
private static final Color SELECTED_COLOR = new Color(0f, 0.4f, 0f);

/**
 * Orange variant used for the second polygon set.
 */
public static final Color POLYGON2_COLOR = new Color(1f, 0.4f, 0f, 0.2f);
  public static final Color CONTOUR2_COLOR = new Color(1f, 0.4f, 0f);

  /**
   * Source polygons in coordinate-system units; polygons2 stays null when the panel is built from
   * an IntersectionSet, which is why calculatePolygonsScr, paintFeatures and mouseClicked test it
   * for null.
   */
  private List<Polygon> polygons;
  private List<Polygon> polygons2;
  /**
   * Screen-space shapes rebuilt on every paint; the two maps lead from a shape back to the polygon
   * it was built from, for hit-testing and selection coloring.
   */
  private List<PolygonShape> polygonsScr;
  private List<PolygonShape> polygonsScr2;
  private Map<PolygonShape, Polygon> mappingPolygonsScr2Cs;
  private Map<PolygonShape, Polygon> mappingPolygonsScr2Cs2;
  protected PanelProperties properties;

  private List<HistoGraphPanelObserver> histoPanels =
      new ArrayList<HistoGraphPanelObserver>();

  private Polygon selectedPolygon = null;
  /**
   * Translates a polygon selected in a linked panel to this panel's polygon; while null, foreign
   * selections are ignored.
   */
  private Map<Polygon, Polygon> mapDistancePolygonsForeign2Own;
  /**
   * panelObserver is set together with the foreign map, and panelObserver2 is set by
   * setPanelObserver; both receive every click selection.
   */
  private GraphPanelObserver panelObserver;
  private GraphPanelObserver panelObserver2;

  /**
   * Takes the polygons from the set and fits the view to their MBRs; the panel registers itself
   * with the properties so that toggling a display option repaints it.
   */
  public PolygonShapeGraphPanel(IntersectionSet set, PanelProperties properties) {
    super(true, true, false);
    polygons = set.getShapes();
    this.properties = properties;
    properties.addObserver(this);
    setDimensions();
  }

  /**
   * Starts with empty first and second lists, which the threshold setters fill later, and sizes
   * the view from the series length and category count instead of from polygons.
   */
  public PolygonShapeGraphPanel(TimeSeries ts, PanelProperties properties) {
    super(true, true, false);
    polygons = new ArrayList<Polygon>();
    polygons2 = new ArrayList<Polygon>();
    this.properties = properties;
    properties.addObserver(this);
    setDimensions(ts);
  }

  /**
   * Sets the dimensions of the panel so that they fit the MBRs of the
   * polygons.
   */
  private void setDimensions() {
    double xOffset;
    double yOffset;
    double csWidth;
    double csHeight;

    // Offsets are the floored minimum corner, and width and height reach up to the largest MBR
    // edge, e.g. MBR x from 2.4 to 9 gives offset 2 and width 7.
    xOffset = getXmin(polygons);
    yOffset = getYmin(polygons);
    csWidth = getXmax(polygons) - xOffset;
    csHeight = getYmax(polygons) - yOffset;

    setDimensions(csWidth, csHeight, xOffset, yOffset);
  }

  private void setDimensions(TimeSeries ts) {
    double xOffset;
    double yOffset;
    double csWidth;
    double csHeight;
    xOffset = 0;
    yOffset = 0;
    // A series of length 10 with 4 categories gives a 9 by 3 view starting at 0,0, so the last
    // index and the last category sit on the far edges.
    csWidth = ts.getMaxLength() - 1 - xOffset;
    csHeight = ts.getNumberOfCategories() - 1 - yOffset;

    setDimensions(csWidth, csHeight, xOffset, yOffset);
  }

  /**
   * 
   * @return the maximal x coordinate (of the MBR) of all polygons
   */
  public double getXmax(List<Polygon> polygons) {
    double max = 0;

    for (Polygon polygon : polygons) {
      MBR mbr = polygon.getMBR();

      double x = mbr.getZ();
      max = Math.max(x, max);
    }
    return max;
  }

  /**
   * 
   * @return the minimal x-position of all polygons
   */
  public double getXmin(List<Polygon> polygons) {
    // Because it starts at Integer.MAX_VALUE, an empty list returns that value.
    double min = Integer.MAX_VALUE;

    for (Polygon polygon : polygons) {
      MBR mbr = polygon.getMBR();

      // Rounded down: an MBR x of 3.7 counts as 3, and -2.5 counts as -3.
      double x = Math.floor(mbr.getX());
      min = Math.min(x, min);
    }
    return min;
  }

  /**
   * 
   * @return the maximal y coordinate (of the MBR) of all polygons
   */
  public double getYmax(List<Polygon> polygons) {
    // Starts from 0, so tops that are all negative still yield 0, and an empty list gives 0.
    double max = 0;
    for (Polygon polygon : polygons) {

      MBR mbr = polygon.getMBR();
      // Rounded up, so a top edge of 7.9 counts as 8 and the shape is not clipped.
      double y = Math.ceil(mbr.getW());
      max = Math.max(y, max);
    }
    return max;
  }

  /**
   * 
   * @return the minimal y-position of all polygons
   */
  public double getYmin(List<Polygon> polygons) {
    // Uses the MBR's y as its smallest y, floored like getXmin; an empty list returns
    // Integer.MAX_VALUE.
    double min = Integer.MAX_VALUE;
    for (Polygon polygon : polygons) {

      MBR mbr = polygon.getMBR();

      double x = Math.floor(mbr.getY());
      min = Math.min(x, min);
    }
    return min;
  }

  /**
   * Replaces the contents of the existing first list instead of swapping the reference, then
   * schedules a repaint that rebuilds the screen shapes.
   */
  public void setThreshold(List<Polygon> polygons) {
    this.polygons.clear();
    this.polygons.addAll(polygons);
    repaint();
  }

  /**
   * Requires polygons2 to be non-null, as it is after the TimeSeries constructor.
   */
  public void setSecondThreshold(List<Polygon> polygons) {
    this.polygons2.clear();
    this.polygons2.addAll(polygons);
    repaint();
  }

  public void removeThresholds() {
    this.polygons.clear();
    this.polygons2.clear();
    repaint();
  }

  public void removeFirstThreshold() {
    this.polygons.clear();
    repaint();
  }

  public void removeSecondThreshold() {
    this.polygons2.clear();
    repaint();
  }

  /**
   * Builds fresh lists and maps on each call, so shapes from an earlier zoom or threshold never
   * linger; the shapes hold only for the coordinate mapping in force at the call.
   */
  private void calculatePolygonsScr() {
    PolygonShape polygonScr;
    polygonsScr = new ArrayList<PolygonShape>();
    mappingPolygonsScr2Cs = new HashMap<PolygonShape, Polygon>();
    polygonsScr2 = new ArrayList<PolygonShape>();
    mappingPolygonsScr2Cs2 = new HashMap<PolygonShape, Polygon>();

    for (Polygon polygon : polygons) {
      polygonScr = getPolygonScr(polygon);
      polygonsScr.add(polygonScr);
      mappingPolygonsScr2Cs.put(polygonScr, polygon);
    }
    if (polygons2 != null) {
      for (Polygon polygon : polygons2) {
        polygonScr = getPolygonScr(polygon);
        polygonsScr2.add(polygonScr);
        mappingPolygonsScr2Cs2.put(polygonScr, polygon);
      }
    }
  }

  /**
   * The second set is drawn first so the first set covers it where they overlap.
   */
  private void paintPolygonsScr(Graphics g) {

    // Paint polygons2
    for (PolygonShape polygonScr : polygonsScr2) {
      paintPolygonScr(g, polygonScr, POLYGON2_COLOR, CONTOUR2_COLOR);
    }

    // Paint polygons
    for (PolygonShape polygonScr : polygonsScr) {
      paintPolygonScr(g, polygonScr, POLYGON_COLOR, CONTOUR_COLOR);
    }
  }

  /**
   * The fill is SELECTED_COLOR when the shape's polygon, looked up in mappingPolygonsScr2Cs,
   * equals the selection, and the given color otherwise; contour and vertex dots use color2 and
   * appear only when the properties enable them.
   */
  protected void paintPolygonScr(Graphics g, PolygonShape polygonScr,
      Color color, Color color2) {
    Graphics2D g2 = (Graphics2D) g;
    Polygon polygonCs = mappingPolygonsScr2Cs.get(polygonScr);

    if (selectedPolygon != null && selectedPolygon.equals(polygonCs)) {
      g2.setColor(SELECTED_COLOR);
    } else {
      g2.setColor(color);
    }

    g2.fill(polygonScr);
    if (properties.isContour()) {
      g2.setColor(color2);
      g2.draw(polygonScr);
    }
    if (properties.arePoints()) {
      g2.setColor(color2);
      drawPolygonShapeVertices(g, polygonScr, g2);
    }
  }

  private void drawPolygonShapeVertices(Graphics g,
      PolygonShape polygonScr, Graphics2D g2) {
    // Draw outline vertices
    for (int i = 0; i < polygonScr.getShell().npoints; i++) {
      g.fillOval(polygonScr.getShell().xpoints[i],
          polygonScr.getShell().ypoints[i], 4, 4);
    }
    // Draw hole vertices
    for (java.awt.Polygon hole : polygonScr.getHoles()) {
      for (int i = 0; i < hole.npoints; i++) {
        g2.fillOval(hole.xpoints[i], hole.ypoints[i], 4, 4);
      }
    }
  }

  /**
   * Converts every shell and hole vertex to integer screen pixels via cs2scrX and cs2scrY and
   * wraps them in JTS Coordinates for PolygonShape; the result matches only the zoom and offset in
   * force at the call.
   */
  protected PolygonShape getPolygonScr(Polygon polygon) {
    List<Coordinate> coordinates = new ArrayList<Coordinate>();
    Collection<Coordinate[]> holes = new ArrayList<Coordinate[]>();

    for (PolygonVertex vertice : polygon.getVertices()) {
      int scrX = cs2scrX(vertice.getX());
      int scrY = cs2scrY(vertice.getY());
      coordinates.add(new Coordinate(scrX, scrY));
    }

    //Consider Holes:
    for (Polygon holePolygon : polygon.getHoles()) {
      List<Coordinate> coordinatesHole = new ArrayList<Coordinate>();
      for (PolygonVertex vertice : holePolygon.getVertices()) {
        int scrX = cs2scrX(vertice.getX());
        int scrY = cs2scrY(vertice.getY());
        coordinatesHole.add(new Coordinate(scrX, scrY));
      }
      holes.add(coordinatesHole.toArray(new Coordinate[0]));
    }
    
    PolygonShape scrPolygon =
        new PolygonShape(coordinates.toArray(new Coordinate[0]), holes);

    return scrPolygon;
  }

  /**
   * getX and getZ serve as the x bounds and getY and getW as the y bounds, as in getXmin, getXmax,
   * getYmin and getYmax, so the corners (x,y), (x,w), (z,w), (z,y) trace the rectangle outline in
   * order.
   */
  protected void paintMBR(Polygon polygon, Graphics g, Color color) {
    MBR mbr = polygon.getMBR();
    int x1 = cs2scrX(mbr.getX());
    int y1 = cs2scrY(mbr.getY());
    int y2 = cs2scrY(mbr.getW());
    int x3 = cs2scrX(mbr.getZ());
    int x2 = x1;
    int y3 = y2;
    int x4 = x3;
    int y4 = y1;
    g.setColor(color);

    if (properties.isMbr()) {
      g.drawPolygon(new int[] { x1, x2, x3, x4 }, new int[] { y1, y2, y3, y4 },
          4);
    }
  }

  /**
   * Draws a 5 by 5 dot with its top-left corner at the centroid, only when the centroid option is
   * on.
   */
  private void paintCentroid(Graphics g, Polygon polygon, Color color) {
    PolygonVertex centroid = polygon.getCentroid();
    if (properties.isCentroid()) {
      g.setColor(color);
      g.fillOval(cs2scrX(centroid.getX()), cs2scrY(centroid.getY()), 5, 5);
    }
  }

  /**
   * Same order as paintPolygonsScr: second-set features first, first-set ones on top.
   */
  private void paintFeatures(Graphics g) {

    // Paint features polygons2
    if (polygons2 != null) {
      for (Polygon polygon : polygons2) {
        paintMBR(polygon, g, CONTOUR2_COLOR);
        paintCentroid(g, polygon, CONTOUR2_COLOR);
      }
    }

    // Paint features polygons
    for (Polygon polygon : polygons) {
      paintMBR(polygon, g, CONTOUR_COLOR);
      paintCentroid(g, polygon, CONTOUR_COLOR);
    }

  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    // Must run before the drawing below and before any hit test, since polygonsScr exists only
    // after this call.
    calculatePolygonsScr();

    // Using copy-mechanism:
    Graphics2D g2 = (Graphics2D) g.create(0, 0, scrWidth, scrHeight);
    paintPolygonsScr(g2);
    paintFeatures(g2);
    g2.dispose();

    // Pass the current zoom and offset on to the histograms
    for (HistoGraphPanelObserver histo : this.histoPanels) {
      histo.update(super.xZoom, super.yZoom, super.xOffset, super.yOffset);
    }
  }

  /**
   * Click selection works only while no second polygon set is shown. It first paints synchronously
   * into the component's Graphics so polygonsScr matches the current coordinate mapping, then
   * picks the first shape, in list order, containing the click point. A click on empty space
   * clears the selection and still notifies both observers with null.
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    super.mouseClicked(e);
    if ((polygons2 == null || polygons2.isEmpty())) {
      Graphics graphics = super.getGraphics();
      paint(graphics);
      graphics.dispose();
      selectedPolygon = null;
      for (PolygonShape polygonScr : polygonsScr) {
        if (polygonScr.containsInShape(e.getX(), e.getY())) {
          selectedPolygon = mappingPolygonsScr2Cs.get(polygonScr);
          break;
        }
      }
      this.repaint();

      if (panelObserver != null) {
        panelObserver.update(selectedPolygon);
      }
      if (panelObserver2 != null) {
        panelObserver2.update(selectedPolygon);
      }
    }
  }

  @Override
  public void update(Observable o, Object arg) {
    this.repaint();
  }

  public void addHistoPanelObserver(HistoGraphPanelObserver histoPanel) {
    this.histoPanels.add(histoPanel);
  }

  /**
   * Stores the observer that receives this panel's click selections together with the map used
   * when a foreign selection arrives through update(Polygon); the two are set together though they
   * serve opposite directions.
   */
  public void setForeignGraphPanelAsObserver(GraphPanelObserver panelObserver,
      Map<Polygon, Polygon> mapDistancePolygonsForeign2Own) {
    this.panelObserver = panelObserver;
    this.mapDistancePolygonsForeign2Own = mapDistancePolygonsForeign2Own;
  }

  public void setPanelObserver(GraphPanelObserver panelObserver) {
    this.panelObserver2 = panelObserver;
  }

  @Override
  public void update(Polygon selectedForeignPolygon) {
    if (mapDistancePolygonsForeign2Own != null) {
      selectedPolygon =
          mapDistancePolygonsForeign2Own.get(selectedForeignPolygon);
      this.repaint();
    }
  }

  /**
   * Clears the selection without notifying any observer.
   */
  public void deselectPolygon() {
    this.selectedPolygon = null;
    this.repaint();
  }
}
