/*
 * Lets the user pick a query series, two thresholds, global and local features and a set distance,
 * then runs a RankingWorker in the background and shows one distance column per measure. start
 * stores the query and the worker in fields; when the worker is done it calls
 * computeDistanceRankings on this frame, which reads that stored query to fill the table. The
 * Start and Cancel buttons are toggled so only one run is active at a time.
 */
package gui;

import analysis.DistanceMatrix;

import feature.SetDistance;
import feature.SimilarityMeasure;

import gui.swingworker.RankingWorker;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableRowSorter;

import timeseries.Database;
import timeseries.TimeSeries;

/**
 * Ranks all time series by their distance to a query series, one column per measure; a click on
 * a column header sorts the rows by that measure.
 */
public class AnalysisFrame extends javax.swing.JFrame {

    private Database database;
    private RankingWorker worker;
    /**
     * Set in start and read later in computeDistanceRankings, so a run's distances are always
     * measured from the query chosen when that run began.
     */
    private TimeSeries query;

    /**
     * Creates the frame.
     * @param database the database whose time series are ranked
     */
    public AnalysisFrame(Database database) {
        this.database = database;
        initComponents();
    }

    /**
     * Shows the distances of every time series to the query, as computed by RankingWorker.
     * @param matrix one distance matrix per measure
     */
    public void computeDistanceRankings(DistanceMatrix[] matrix) {
        // The model gets three more columns than there are matrices; distances go into columns 3
        // and up, so matrix m fills column m + 3. For example, two matrices give five columns,
        // with distances in columns 3 and 4.
        DistRankingTableModel model = new DistRankingTableModel(database, matrix.length + 3);
        // Row indices are database positions, so row r shows the distance from the query to
        // database.get(r) under each measure.
        for (int row = 0; row < database.size(); row++) {
            for (int m = 0; m < matrix.length; m++) {
                model.notifyDistUpdated(matrix[m].get(query, database.get(row)), row, m + 3);
            }
        }
        TableRowSorter<DistRankingTableModel> sorter = new TableRowSorter<>(model);
        // Every column is given a natural-order comparator, so a header click sorts cells by their
        // own compareTo, such as numbers by value, rather than by their text.
        for (int column = 0; column < model.getColumnCount(); column++) {
            sorter.setComparator(column, Comparator.naturalOrder());
        }
        rankingTable.setModel(model);
        rankingTable.setRowSorter(sorter);
        // Re-enables Start only after the table is filled, which ends the lock set in start.
        startButton.setEnabled(true);
        cancelButton.setEnabled(false);
    }

    private void start() {
        // Stops here if the threshold data is not ready; the query, worker and buttons are then
        // left unchanged.
        if (!MainFrame.thresholdsBuilt(this, database)) {
            return;
        }
        query = database.get(queryBox.getSelectedIndex());
        worker = new RankingWorker(database, (Integer) threshold1Spinner.getValue(),
                (Integer) threshold2Spinner.getValue(), MainFrame.selectedIndices(globalList),
                MainFrame.selectedIndices(localList), SetDistance.get(setDistanceBox.getSelectedIndex()),
                this, combOnlyBox.isSelected());
        MainFrame.followProgress(worker, progressBar);
        // Disabling Start prevents a second worker from replacing the running one while it is
        // still busy.
        startButton.setEnabled(false);
        cancelButton.setEnabled(true);
        worker.execute();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Thresholds range from 0 to 100, with 40 as the default.
        threshold1Spinner = new JSpinner(new SpinnerNumberModel(40, 0, 100, 1));
        threshold2Spinner = new JSpinner(new SpinnerNumberModel(40, 0, 100, 1));
        setDistanceBox = MainFrame.setDistanceBox();
        queryBox = new javax.swing.JComboBox<>(database.toStringArrayWithClassInformation());
        combOnlyBox = new javax.swing.JCheckBox("Combined only");
        globalList = new javax.swing.JList<>(MainFrame.labelNames(SimilarityMeasure.GLOBAL_THRESHOLD));
        localList = new javax.swing.JList<>(MainFrame.labelNames(SimilarityMeasure.LOCAL_THRESHOLD));
        startButton = new javax.swing.JButton("Start");
        cancelButton = new javax.swing.JButton("Cancel");
        progressBar = new javax.swing.JProgressBar(0, 100);
        rankingTable = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Distance ranking");

        JPanel inputPanel = MainFrame.form(new JLabel("Threshold 1:"), threshold1Spinner,
                new JLabel("Threshold 2:"), threshold2Spinner, new JLabel("Set distance:"),
                setDistanceBox, new JLabel("Query:"), queryBox, combOnlyBox, new JLabel(),
                startButton, cancelButton);
        globalList.setBorder(javax.swing.BorderFactory.createTitledBorder("Global features"));
        localList.setBorder(javax.swing.BorderFactory.createTitledBorder("Local features"));
        JPanel topPanel = new JPanel(new GridLayout(1, 3, 5, 5));
        topPanel.add(inputPanel);
        topPanel.add(globalList);
        topPanel.add(localList);

        startButton.addActionListener(e -> start());
        // Cancel stays disabled until start has assigned a worker, so the listener below never
        // runs with a null worker.
        cancelButton.setEnabled(false);
        // cancel(false) does not interrupt a computation already running; the worker has to notice
        // the cancellation itself.
        cancelButton.addActionListener(e -> worker.cancel(false));

        getContentPane().add(topPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(rankingTable), BorderLayout.CENTER);
        getContentPane().add(progressBar, BorderLayout.SOUTH);
        setSize(1000, 600);
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JCheckBox combOnlyBox;
    private javax.swing.JList<String> globalList;
    private javax.swing.JList<String> localList;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JComboBox<String> queryBox;
    private javax.swing.JTable rankingTable;
    private javax.swing.JComboBox<String> setDistanceBox;
    private javax.swing.JButton startButton;
    private JSpinner threshold1Spinner;
    private JSpinner threshold2Spinner;
}
