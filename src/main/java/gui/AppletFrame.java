package gui;

import gui.swingworker.ClippingWorker;

import gui3d.TimeSeriesApplet;
import gui3d.TipApplet;

import intersection.IntersectionSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import timeseries.TimeSeries;

/**
 * The threshold view of one time series: its surface in 3D, the polygons and fill quota
 * histograms in 2D and the line plot, each showing the upper and the lower threshold that
 * ClippingWorker computes.
 */
public class AppletFrame extends javax.swing.JFrame {

    private TimeSeries ts;
    private PanelProperties properties;
    private ClippingWorker worker1;
    private ClippingWorker worker2;

    /**
     * Creates the threshold view of a time series.
     * @param ts the time series
     */
    public AppletFrame(TimeSeries ts) {
        this.ts = ts;
        properties = new PanelProperties();
        // All axes start at SCALEMID, the same value the scale sliders start with.
        int[] scale = new int[] {TipApplet.SCALEMID, TipApplet.SCALEMID, TipApplet.SCALEMID};
        // The views are created before initComponents, which adds them to the window and connects
        // the sliders and buttons to them.
        applet = new TimeSeriesApplet(ts, scale, properties);
        polygonPanel = new PolygonShapeGraphPanelWithHisto(ts, properties);
        graphPanel = new TimeSeriesGraphPanel(ts);
        initComponents();
    }

    /**
     * Shows the result of the clipping at the upper threshold in every view.
     * @param ts the clipped time series
     * @throws InterruptedException if the clipping was interrupted
     * @throws ExecutionException if the clipping failed
     */
    public void showThreshold1(TimeSeries ts) throws InterruptedException, ExecutionException {
        // Reads the result of the upper worker started most recently. get blocks until that worker
        // is done and rethrows a failure as ExecutionException.
        IntersectionSet set = worker1.get();
        applet.setThresholdPlane1(set.getThreshold());
        applet.setThresholdPolygons1(set);
        polygonPanel.setThreshold(set);
        graphPanel.setThreshold1(set.getThreshold());
    }

    /**
     * Shows the result of the clipping at the lower threshold in every view.
     * @param ts the clipped time series
     * @throws InterruptedException if the clipping was interrupted
     * @throws ExecutionException if the clipping failed
     */
    public void showThreshold2(TimeSeries ts) throws InterruptedException, ExecutionException {
        // The same as showThreshold1, for the lower worker.
        IntersectionSet set = worker2.get();
        applet.setThresholdPlane2(set.getThreshold());
        applet.setThresholdPolygons2(set);
        polygonPanel.setSecondThreshold(set);
        graphPanel.setThreshold2(set.getThreshold());
    }

    /**
     * Removes the upper threshold from every view.
     */
    public void removeThreshold1() {
        applet.removeThresholdPlane1();
        applet.removeThresholdPolygon1();
        polygonPanel.removeFirstThreshold();
        graphPanel.resetThreshold1();
    }

    /**
     * Removes the lower threshold from every view.
     */
    public void removeThreshold2() {
        applet.removeThresholdPlane2();
        applet.removeThresholdPolygon2();
        polygonPanel.removeSecondThreshold();
        graphPanel.resetThreshold2();
    }

    private void clip(boolean upper) {
        JSpinner spinner = upper ? threshold1Spinner : threshold2Spinner;
        ClippingWorker worker = new ClippingWorker(ts, (Integer) spinner.getValue(), this, upper);
        if (upper) {
            // Keeps the worker so showThreshold1 or showThreshold2 can fetch its result; a new
            // click replaces the earlier worker.
            worker1 = worker;
        } else {
            worker2 = worker;
        }
        worker.execute();
    }

    private void scaleSlider(String name, JPanel panel, IntConsumer scale) {
        JSlider slider = new JSlider(TipApplet.SCALEMIN, TipApplet.SCALEMAX, TipApplet.SCALEMID);
        slider.addChangeListener(e -> {
            // The scale is applied only when a drag ends, not for every value in between.
            if (!slider.getValueIsAdjusting()) {
                scale.accept(slider.getValue());
            }
        });
        panel.add(new JLabel(name));
        panel.add(slider);
    }

    private void checkBox(String name, JPanel panel, Consumer<Boolean> flag) {
        JCheckBox box = new JCheckBox(name);
        // Item events fire on both select and deselect; the box's current state is passed on.
        box.addItemListener(e -> flag.accept(box.isSelected()));
        panel.add(box);
    }

    private void button(String name, JPanel panel, Runnable action) {
        JButton button = new JButton(name);
        button.addActionListener(e -> action.run());
        panel.add(button);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        JPanel thresholdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel scalePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel paintPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel controlPanel = new JPanel(new GridLayout(3, 1));
        JPanel viewsPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        // The upper threshold starts at 60 % and the lower at 30 %.
        threshold1Spinner = new JSpinner(new SpinnerNumberModel(60, 0, 100, 1));
        threshold2Spinner = new JSpinner(new SpinnerNumberModel(30, 0, 100, 1));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Threshold view: " + ts);
        // With DISPOSE_ON_CLOSE, windowClosed fires when the frame closes, and the children of the
        // 3D view are removed then.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                applet.removeChildren();
            }
        });

        thresholdPanel.add(new JLabel("Threshold 1 (%):"));
        thresholdPanel.add(threshold1Spinner);
        button("Show", thresholdPanel, () -> clip(true));
        button("Remove", thresholdPanel, this::removeThreshold1);
        thresholdPanel.add(new JLabel("   Threshold 2 (%):"));
        thresholdPanel.add(threshold2Spinner);
        button("Show", thresholdPanel, () -> clip(false));
        button("Remove", thresholdPanel, this::removeThreshold2);

        scaleSlider("Scale x:", scalePanel, applet::setX);
        scaleSlider("y:", scalePanel, applet::setY);
        scaleSlider("z:", scalePanel, applet::setZ);

        button("View XY", paintPanel, () -> applet.resetFrame(TipApplet.VIEW_XY));
        button("View YZ", paintPanel, () -> applet.resetFrame(TipApplet.VIEW_YZ));
        button("View XZ", paintPanel, () -> applet.resetFrame(TipApplet.VIEW_XZ));
        checkBox("Bounding box", paintPanel, properties::setBox);
        checkBox("MBRs", paintPanel, properties::setMbr);
        checkBox("Centroids", paintPanel, properties::setCentroid);
        checkBox("Contours", paintPanel, properties::setContour);
        checkBox("Points", paintPanel, properties::setPoints);

        controlPanel.add(thresholdPanel);
        controlPanel.add(scalePanel);
        controlPanel.add(paintPanel);
        // Preferred sizes must be set before pack, which sizes the frame from them.
        applet.setPreferredSize(new Dimension(550, 550));
        graphPanel.setPreferredSize(new Dimension(450, 270));
        polygonPanel.setPreferredSize(new Dimension(450, 270));
        viewsPanel.add(polygonPanel);
        viewsPanel.add(graphPanel);

        getContentPane().add(applet, BorderLayout.CENTER);
        getContentPane().add(viewsPanel, BorderLayout.EAST);
        getContentPane().add(controlPanel, BorderLayout.SOUTH);

        pack();
    }

    private TimeSeriesApplet applet;
    private TimeSeriesGraphPanel graphPanel;
    private PolygonShapeGraphPanelWithHisto polygonPanel;
    private JSpinner threshold1Spinner;
    private JSpinner threshold2Spinner;
}
