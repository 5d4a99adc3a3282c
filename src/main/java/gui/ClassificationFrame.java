/*
 * Collects a similarity measure, set distance, features, threshold, k and fold count, then runs a
 * ClassificationWorker in the background. The worker reports progress through print, println and
 * clearTextArea, and hands its results to submitResult. submitResult re-enables Start and shows
 * the result with the highest accuracy in the bottom panel. The measure, set distance, k and fold
 * count are saved in fields by start because submitResult needs them later to build the result
 * panel.
 */
package gui;

import analysis.ClassificationResult;

import feature.SetDistance;
import feature.SimilarityMeasure;

import gui.swingworker.ClassificationWorker;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import timeseries.Database;

/**
 * Classifies the time series of a database with a cross-validated k-nearest-neighbor classifier
 * and shows the log and the result of the best threshold.
 */
public class ClassificationFrame extends javax.swing.JFrame {

    private Database database;
    private ClassificationWorker worker;
    /**
     * This field and the three below it are set by start, so the result panel describes the
     * settings of the run that produced it, even if the controls are changed while that run is
     * going.
     */
    private SimilarityMeasure sm;
    private SetDistance sd;
    private int k;
    private int kFold;

    /**
     * Creates the frame.
     * @param database the database whose time series are classified
     */
    public ClassificationFrame(Database database) {
        this.database = database;
        initComponents();
    }

    /**
     * Appends a message to the log.
     */
    public void print(String msg) {
        logArea.append(msg);
    }

    /**
     * Appends a message and a line break to the log.
     */
    public void println(String msg) {
        logArea.append(msg + "\n");
    }

    /**
     * Clears the log.
     */
    public void clearTextArea() {
        logArea.setText("");
    }

    /**
     * Shows the result with the highest accuracy.
     * @param results one result per threshold tried
     * @param featureLabels the feature labels used
     * @param allThresholds whether all thresholds were tried
     */
    public void submitResult(List<ClassificationResult> results, List<Integer> featureLabels,
            boolean allThresholds) {
        startButton.setEnabled(true);
        cancelButton.setEnabled(false);
        ClassificationResult best = null;
        // A later result wins only if its accuracy is strictly higher, so ties keep the earlier
        // one. For example, accuracies 0.8, 0.9 and 0.9 select the second result.
        for (ClassificationResult result : results) {
            if (best == null || result.getAccuracy() > best.getAccuracy()) {
                best = result;
            }
        }
        // The old panel is removed first. If no results arrived, best is null and the area is left
        // empty.
        resultPanel.removeAll();
        if (best != null) {
            resultPanel.add(new ClassificationResultPanel(best, database, sm, sd, featureLabels,
                    best.getThreshold(), k, kFold, allThresholds));
        }
        // revalidate and repaint are needed so the new component is laid out and drawn after the
        // panel was changed.
        resultPanel.revalidate();
        resultPanel.repaint();
    }

    private void start() {
        sm = SimilarityMeasure.get(measureBox.getSelectedIndex());
        // The Euclidean measure compares the raw series directly and needs no threshold data.
        // Every other measure is checked first, and the method returns without changes if that
        // data is not ready.
        if (sm != SimilarityMeasure.EUCLIDEAN && !MainFrame.thresholdsBuilt(this, database)) {
            return;
        }
        sd = SetDistance.get(setDistanceBox.getSelectedIndex());
        k = (Integer) kSpinner.getValue();
        kFold = (Integer) kFoldSpinner.getValue();
        // The threshold spinner value is passed straight to the worker. With All thresholds
        // checked, several results may come back, each carrying its own threshold.
        worker = new ClassificationWorker(database, sm, sd, MainFrame.selectedIndices(labelList),
                (Integer) thresholdSpinner.getValue(), k, kFold, this, allThresholdsBox.isSelected());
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
        // The measure box is linked to the feature list and the set distance box; how the
        // selection affects them is handled inside MainFrame.measureBox.
        measureBox = MainFrame.measureBox(SimilarityMeasure.values(), labelList, setDistanceBox);
        thresholdSpinner = new JSpinner(new SpinnerNumberModel(50, 0, 100, 1));
        allThresholdsBox = new javax.swing.JCheckBox("All thresholds");
        // k must be at least 1 and folds at least 2, so the cross validation always has separate
        // test and training parts.
        kSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
        kFoldSpinner = new JSpinner(new SpinnerNumberModel(3, 2, 100, 1));
        startButton = new javax.swing.JButton("Start");
        cancelButton = new javax.swing.JButton("Cancel");
        progressBar = new javax.swing.JProgressBar(0, 100);
        logArea = new javax.swing.JTextArea(12, 40);
        resultPanel = new JPanel(new BorderLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Classification");

        labelList.setBorder(javax.swing.BorderFactory.createTitledBorder("Features"));
        JPanel inputPanel = new JPanel(new BorderLayout(5, 5));
        inputPanel.add(MainFrame.form(new JLabel("Similarity measure:"), measureBox,
                new JLabel("Set distance:"), setDistanceBox, new JLabel("Threshold:"), thresholdSpinner,
                allThresholdsBox, new JLabel(), new JLabel("k:"), kSpinner, new JLabel("Folds:"),
                kFoldSpinner, startButton, cancelButton), BorderLayout.NORTH);
        inputPanel.add(new JScrollPane(labelList), BorderLayout.CENTER);
        inputPanel.add(progressBar, BorderLayout.SOUTH);

        startButton.addActionListener(e -> start());
        // Cancel stays disabled until start has created a worker, so its listener never sees a
        // null worker.
        cancelButton.setEnabled(false);
        cancelButton.addActionListener(e -> worker.cancel(false));
        logArea.setEditable(false);

        getContentPane().add(inputPanel, BorderLayout.WEST);
        getContentPane().add(new JScrollPane(logArea), BorderLayout.CENTER);
        getContentPane().add(resultPanel, BorderLayout.SOUTH);
        setSize(900, 650);
    }

    private javax.swing.JCheckBox allThresholdsBox;
    private javax.swing.JButton cancelButton;
    private JSpinner kFoldSpinner;
    private JSpinner kSpinner;
    private javax.swing.JList<String> labelList;
    private javax.swing.JTextArea logArea;
    private javax.swing.JComboBox<String> measureBox;
    private javax.swing.JProgressBar progressBar;
    private JPanel resultPanel;
    private javax.swing.JComboBox<String> setDistanceBox;
    private javax.swing.JButton startButton;
    private JSpinner thresholdSpinner;
}
