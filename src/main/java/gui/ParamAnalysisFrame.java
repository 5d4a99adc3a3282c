/*
 * Runs a parameter analysis of one threshold measure over a range of thresholds. Start checks that
 * thresholds have been built, then reads the form, resets the chart axes to the chosen range and
 * starts a ParamAnalysisWorker. The worker draws its curves through getGraphColorScheme, addGraph
 * and repaintGraph, and it calls finishAnalysis when it ends, which re-enables Start and disables
 * Cancel.
 */
package gui;

import feature.SetDistance;
import feature.SimilarityMeasure;

import gui.swingworker.ParamAnalysisWorker;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import timeseries.Database;

/**
 * Plots the quality of a threshold measure over a range of thresholds: P/R break-even point,
 * average precision and kNN accuracy.
 */
public class ParamAnalysisFrame extends javax.swing.JFrame {

    /** The worker builds no matrix for the Euclidean distance. */
    private static final SimilarityMeasure[] THRESHOLD_MEASURES = {
        SimilarityMeasure.GLOBAL_THRESHOLD, SimilarityMeasure.LOCAL_THRESHOLD};

    /**
     * The database shared with the main window, whose threshold files start requires before any
     * run.
     */
    private Database database;
    /**
     * The running or last worker; it is null until the first start, and Cancel is enabled only
     * after it is set.
     */
    private ParamAnalysisWorker worker;

    /**
     * Creates the frame.
     * @param database the database whose time series are analysed
     */
    public ParamAnalysisFrame(Database database) {
        this.database = database;
        initComponents();
    }

    /**
     * Returns the colour scheme of the chart.
     */
    public ColorScheme getGraphColorScheme() {
        return chartPanel.getColorScheme();
    }

    /**
     * Adds a curve to the chart.
     */
    public void addGraph(AnalysisChart graph) {
        chartPanel.addGraph(graph);
    }

    /**
     * Repaints the chart.
     */
    public void repaintGraph() {
        chartPanel.repaint();
    }

    /**
     * Called by ParamAnalysisWorker when the analysis has ended.
     */
    public void finishAnalysis() {
        startButton.setEnabled(true);
        cancelButton.setEnabled(false);
    }

    private void start() {
        // Both measures offered here depend on threshold files, so every run is checked.
        if (!MainFrame.thresholdsBuilt(this, database)) {
            return;
        }
        // The measure box was built from THRESHOLD_MEASURES in the same order, so its index maps
        // straight into that array.
        SimilarityMeasure sm = THRESHOLD_MEASURES[measureBox.getSelectedIndex()];
        List<Integer> labels = MainFrame.selectedIndices(labelList);
        int min = (Integer) minSpinner.getValue();
        int max = (Integer) maxSpinner.getValue();
        int res = (Integer) stepsSpinner.getValue();
        int k = (Integer) kSpinner.getValue();
        int kFold = (Integer) kFoldSpinner.getValue();
        chartPanel.reset();
        // The x axis spans min to max, and Math.max keeps the width at least 1; for example, min =
        // max = 50 gives an axis from 50 to 51, and min above max also gives width 1.
        chartPanel.setDimensions(Math.max(1, max - min), 1.1, min, 0);
        // The global measure takes no set distance, while the local one gets the set distance
        // chosen in its box.
        if (sm == SimilarityMeasure.GLOBAL_THRESHOLD) {
            worker = new ParamAnalysisWorker(database, sm, labels, min, max, res, k, kFold,
                    breakEvenBox.isSelected(), avgPrecBox.isSelected(), knnAccBox.isSelected(), this);
        } else {
            worker = new ParamAnalysisWorker(database, sm, SetDistance.get(setDistanceBox.getSelectedIndex()),
                    labels, min, max, res, k, kFold, breakEvenBox.isSelected(), avgPrecBox.isSelected(),
                    knnAccBox.isSelected(), this);
        }
        // The progress listener is attached before execute, so no progress event is missed.
        MainFrame.followProgress(worker, progressBar);
        startButton.setEnabled(false);
        cancelButton.setEnabled(true);
        worker.execute();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        setDistanceBox = MainFrame.setDistanceBox();
        labelList = new javax.swing.JList<>();
        measureBox = MainFrame.measureBox(THRESHOLD_MEASURES, labelList, setDistanceBox);
        // These defaults of 20 and 80 match the initial chart width of 60 starting at 20.
        minSpinner = new JSpinner(new SpinnerNumberModel(20, 0, 100, 1));
        maxSpinner = new JSpinner(new SpinnerNumberModel(80, 0, 100, 1));
        stepsSpinner = new JSpinner(new SpinnerNumberModel(6, 1, 100, 1));
        kSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
        // At least two folds are required, so each run splits the data into two or more parts.
        kFoldSpinner = new JSpinner(new SpinnerNumberModel(3, 2, 100, 1));
        breakEvenBox = new javax.swing.JCheckBox("P/R break-even point", true);
        avgPrecBox = new javax.swing.JCheckBox("Average precision", true);
        knnAccBox = new javax.swing.JCheckBox("kNN accuracy", true);
        startButton = new javax.swing.JButton("Start");
        cancelButton = new javax.swing.JButton("Cancel");
        progressBar = new javax.swing.JProgressBar(0, 100);
        chartPanel = new AnalysisChartPanel(60, 1.1, 20, 0);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Parameter analysis");

        labelList.setBorder(javax.swing.BorderFactory.createTitledBorder("Features"));
        JPanel inputPanel = new JPanel(new BorderLayout(5, 5));
        // The blank label fills the cell beside the kNN accuracy box in the two-column grid: 14
        // label and field cells plus four cells put Start and Cancel together on the last row.
        inputPanel.add(MainFrame.form(new JLabel("Similarity measure:"), measureBox,
                new JLabel("Set distance:"), setDistanceBox, new JLabel("Min threshold:"), minSpinner,
                new JLabel("Max threshold:"), maxSpinner, new JLabel("Steps:"), stepsSpinner,
                new JLabel("k:"), kSpinner, new JLabel("Folds:"), kFoldSpinner, breakEvenBox,
                avgPrecBox, knnAccBox, new JLabel(), startButton, cancelButton), BorderLayout.NORTH);
        inputPanel.add(new JScrollPane(labelList), BorderLayout.CENTER);
        inputPanel.add(progressBar, BorderLayout.SOUTH);

        startButton.addActionListener(e -> start());
        cancelButton.setEnabled(false);
        // Passing false does not interrupt the worker thread, so the analysis stops only where the
        // worker checks for cancellation.
        cancelButton.addActionListener(e -> worker.cancel(false));

        getContentPane().add(inputPanel, BorderLayout.WEST);
        getContentPane().add(chartPanel, BorderLayout.CENTER);
        setSize(1000, 650);
    }

    private javax.swing.JCheckBox avgPrecBox;
    private javax.swing.JCheckBox breakEvenBox;
    private javax.swing.JButton cancelButton;
    private AnalysisChartPanel chartPanel;
    private JSpinner kFoldSpinner;
    private JSpinner kSpinner;
    private javax.swing.JCheckBox knnAccBox;
    private javax.swing.JList<String> labelList;
    private JSpinner maxSpinner;
    private javax.swing.JComboBox<String> measureBox;
    private JSpinner minSpinner;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JComboBox<String> setDistanceBox;
    private javax.swing.JButton startButton;
    private JSpinner stepsSpinner;
}
