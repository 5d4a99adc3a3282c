package test;

import gui.GraphPanelObserver;
import gui.PanelProperties;
import gui.PolygonShapeGraphPanel;
import gui.PolygonShapeGraphPanelWithHisto;

import intersection.IntersectionSet;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 *
 * Panel showing a shape representation together with a check box panel for its paint properties.<br/><br/> It forwards the intersection set to the PolygonShapeGraphPanelWithHisto class, which also visualizes the fill quotas.
 *
 */
public class PolygonShapeGraphPanelWithProperties extends JPanel {

    protected PolygonShapeGraphPanelWithHisto panel;
    private CheckBoxPanel boxPanel;
    JPanel topPanel = new JPanel();

    /**
     * One PanelProperties object is shared by the graph panel and the check boxes; a tick in the
     * box panel changes what that graph panel paints.
     */
    public PolygonShapeGraphPanelWithProperties(IntersectionSet set) {
        super();

        PanelProperties properties = new PanelProperties();
        panel = new PolygonShapeGraphPanelWithHisto(set, properties);
        boxPanel = new CheckBoxPanel(properties);
        // The box panel sits in an inner vertical panel at the top, while the graph with its
        // histograms takes the remaining center space.
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        topPanel.add(boxPanel);
        this.setLayout(new BorderLayout());
        this.add(topPanel, BorderLayout.NORTH);
        this.add(panel, BorderLayout.CENTER);

    }

    /**
     * Gives access to the inner graph panel so callers can link two panels as observers of each
     * other.
     */
    public PolygonShapeGraphPanel getGraphPanel() {
        return panel.getGraphPanel();
    }

    public void setPanelAsObserver(GraphPanelObserver panelObserver) {
        panel.setPanelObserver(panelObserver);
    }
}
