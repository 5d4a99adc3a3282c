package gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A graph panel to handle any point graph chart.
 *
 */

public class AnalysisChartPanel extends GraphPanel {

    /** Offset in alpha-value between the end point of a graph
     *  and the interpolation to that point.
     */
    private static final int INTERP_ALPHA_OFFSET = 80;
    
    private List<AnalysisChart> graphs;
        
    /**
     * Creates the panel.
     * @param csWidth The width of the coordinate system.
     * @param csHeight The height of the coordinate system.
     * @param xOffset Offset on the x-axis.
     * @param yOffset Offset on the y-axis.
     */
    public AnalysisChartPanel(double csWidth, double csHeight, double xOffset,
    		double yOffset) {
        super(csWidth, csHeight, xOffset, yOffset, true, true);
        graphs = new ArrayList<AnalysisChart>();
    }


    /**
     * Access to the list is synchronized because paint iterates it under the same lock; repaint
     * runs outside the lock.
     */
    public void addGraph(AnalysisChart g) {
        synchronized (graphs) {
            graphs.add(g);
        }
        repaint();
    }

    public void reset() {
        synchronized (graphs) {
            graphs.clear();
        }
        repaint();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        Graphics2D g2 = (Graphics2D) g.create(0, 0, scrWidth, scrHeight);
        g2.setStroke(STROKE_GRAPH);

        //Paint line graph
        synchronized (graphs) {
            for (AnalysisChart graph : graphs) {
                Color color = graph.getColor();
                // The connecting line is drawn more transparent than the end point, and alpha is
                // clamped at 0 for colours already below the offset.
                Color interpColor = new Color(
                        color.getRed(),
                        color.getGreen(),
                        color.getBlue(),
                        Math.max(0, color.getAlpha() - INTERP_ALPHA_OFFSET));

                // A chart with a single point draws nothing here, not even its end label.
                for (int i = 1; i < graph.getLength(); i++) {

                    Point2D.Double p1 = graph.getPoint(i - 1);
                    Point2D.Double p2 = graph.getPoint(i);

                    g2.setColor(interpColor);
                    g2.drawLine(cs2scrX(p1.x), cs2scrY(p1.y), cs2scrX(p2.x),
                            cs2scrY(p2.y));
                    g2.setColor(color);
                    // A zero-length line draws the point itself in full colour over the faded
                    // segment.
                    g2.drawLine(cs2scrX(p2.x), cs2scrY(p2.y), cs2scrX(p2.x),
                            cs2scrY(p2.y));
                    //If last point, add class label
                    if (i + 1 >= graph.getLength())
                        g2.drawString(graph.getName(), cs2scrX(p2.x),
                                cs2scrY(p2.y));
                }
                
                // The legend puts one name per 15 pixels down the left edge, ordered by list
                // position. indexOf matches by equals, so a chart added twice gets the row of its
                // first entry.
                g2.drawString(graph.getName(), 5, 15 + graphs.indexOf(graph)*15);
            }
        }
        g2.dispose();
    }

}
