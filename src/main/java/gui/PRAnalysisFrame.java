package gui;

import analysis.PRRecord;

import feature.SetDistance;
import feature.SimilarityMeasure;

import gui.swingworker.PRAnalysisWorker;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import timeseries.Database;

/**
 * Plots the precision/recall curve of every class of a database and their mean curve.
 */
public class PRAnalysisFrame extends javax.swing.JFrame {

    private Database database;

    /**
     * Creates the frame.
     * @param database the database whose classes are analysed
     */
    public PRAnalysisFrame(Database database) {
        this.database = database;
        initComponents();
    }

    /**
     * Shows one curve per class and the mean curve of the classes.
     * @param records one record per class, or null if the analysis was cancelled
     * @param featureLabels the feature labels used
     */
    public void submitResult(List<PRRecord> records, List<Integer> featureLabels) {
        // Also runs on cancellation: the start button comes back and the old curves are cleared.
        startButton.setEnabled(true);
        chartPanel.reset();
        if (records == null) {
            return;
        }
        // levels is the largest number of other members in any class. Each precision array holds
        // one entry per recall step, plus index 0 for recall 0.
        int levels = 0;
        for (PRRecord record : records) {
            chartPanel.addGraph(new AnalysisChart(record));
            levels = Math.max(levels, record.getPrecisionData().length - 1);
        }
        // the mean over the classes at recall i/levels, each class at its next recall step
        AnalysisChart mean = new AnalysisChart("Average",
                chartPanel.getColorScheme().getColor(GraphColors.PR_AVERAGE));
        for (int i = 1; i <= levels; i++) {
            double sum = 0;
            int classes = 0;
            for (PRRecord record : records) {
                int relevant = record.getPrecisionData().length - 1;
                // Classes with a single member have no recall steps and are left out. When levels
                // > 0, at least one class passes, so classes is never 0.
                if (relevant > 0) {
                    // This is ceil(i * relevant / levels) in integer arithmetic. With levels 4 and
                    // relevant 2, i = 1..4 reads indices 1, 1, 2, 2.
                    sum += record.getPrecisionData()[(i * relevant + levels - 1) / levels];
                    classes++;
                }
            }
            mean.addPoint((double) i / levels, sum / classes);
        }
        chartPanel.addGraph(mean);
    }

    private void start() {
        SimilarityMeasure sm = SimilarityMeasure.get(measureBox.getSelectedIndex());
        // The Euclidean distance needs no thresholds.
        if (sm != SimilarityMeasure.EUCLIDEAN && !MainFrame.thresholdsBuilt(this, database)) {
            return;
        }
        PRAnalysisWorker worker = new PRAnalysisWorker(database, sm,
                SetDistance.get(setDistanceBox.getSelectedIndex()), MainFrame.selectedIndices(labelList),
                (Integer) thresholdSpinner.getValue(), this);
        MainFrame.followProgress(worker, progressBar);
        // Stays disabled until submitResult, which also runs when the analysis is cancelled.
        startButton.setEnabled(false);
        worker.execute();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        setDistanceBox = MainFrame.setDistanceBox();
        labelList = new javax.swing.JList<>();
        measureBox = MainFrame.measureBox(SimilarityMeasure.values(), labelList, setDistanceBox);
        thresholdSpinner = new JSpinner(new SpinnerNumberModel(50, 0, 100, 1));
        startButton = new javax.swing.JButton("Start");
        progressBar = new javax.swing.JProgressBar(0, 100);
        // Both axes run to 1.1, so a precision or recall of 1 stays inside the plot.
        chartPanel = new AnalysisChartPanel(1.1, 1.1, 0, 0);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Precision/recall");

        labelList.setBorder(javax.swing.BorderFactory.createTitledBorder("Features"));
        JPanel inputPanel = new JPanel(new BorderLayout(5, 5));
        inputPanel.add(MainFrame.form(new JLabel("Similarity measure:"), measureBox,
                new JLabel("Set distance:"), setDistanceBox, new JLabel("Threshold:"), thresholdSpinner,
                startButton, progressBar), BorderLayout.NORTH);
        inputPanel.add(new JScrollPane(labelList), BorderLayout.CENTER);
        startButton.addActionListener(e -> start());

        getContentPane().add(inputPanel, BorderLayout.WEST);
        getContentPane().add(chartPanel, BorderLayout.CENTER);
        setSize(1000, 600);
    }

    private AnalysisChartPanel chartPanel;
    private javax.swing.JList<String> labelList;
    private javax.swing.JComboBox<String> measureBox;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JComboBox<String> setDistanceBox;
    private javax.swing.JButton startButton;
    private JSpinner thresholdSpinner;
}
