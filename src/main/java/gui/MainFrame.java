/*
 * Runs the main window, where the File menu actions start SwingWorkers through startWorker. The
 * workers load or generate series, export them as ARFF and build thresholds, and they call back
 * the matching finish method, which refreshes the list, the menus and the status line. Selecting a
 * list entry plots that series, and each Analysis item opens a frame that shares the same Database
 * object. Thresholds can only be built after an export has given the database a folder, and the
 * analysis frames check for them through the static helpers here, which they also use to build
 * their forms.
 */
package gui;

import feature.GlobalFeatureLabel;
import feature.LocalFeatureLabel;
import feature.SetDistance;
import feature.SimilarityMeasure;

import gui.swingworker.DataExporter;
import gui.swingworker.ThresholdBuilder;
import gui.swingworker.TimeSeriesLoader;

import io.ArffWriter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import timeseries.Database;
import timeseries.TimeSeries;
import timeseries.TimeSeriesPresetType;

/**
 * The main window: the list of loaded time series, the plot of the selected one, the workers that
 * load, generate and export series and build their thresholds, and the analysis frames.
 */
public class MainFrame extends javax.swing.JFrame {

    /** Number of feature segments that ThresholdBuilder writes into one file. */
    private static final int BLOCK_SIZE = 500;

    /**
     * The one Database handed by reference to every worker and analysis frame; generateSeries
     * clears it in place instead of replacing it, so frames opened earlier still see the current
     * series.
     */
    private Database database;
    /**
     * The worker most recently started, which the Cancel button cancels; it stays null until the
     * first startWorker, and Cancel is enabled only after it is set.
     */
    private SwingWorker<?, ?> worker;
    /**
     * Created on the first showSeries call and then reused, so later selections only swap the
     * series it shows.
     */
    private TimeSeriesGraphPanel graphPanel;

    /**
     * Creates the main window with an empty database.
     */
    public MainFrame() {
        // The database must exist before updateMenus reads its size, and updateMenus must run
        // after initComponents has created the menu items it enables.
        database = new Database();
        initComponents();
        updateMenus();
    }

    /**
     * Starts the program.
     * @param args not used
     */
    public static void main(String[] args) {
        // Builds and shows the frame on the event dispatch thread, where Swing components must be
        // created.
        SwingUtilities.invokeLater(() -> new MainFrame().setVisible(true));
    }

    /**
     * Called by TimeSeriesLoader when the loading or generating has ended.
     * @param generated whether the series were generated
     * @param selectedIndex the series to select, or -1
     */
    public void finishDatasetLoader(boolean generated, int selectedIndex) {
        refreshList(selectedIndex);
        updateMenus();
        // The count is the database size after the worker ran, so the status reads, for example,
        // "Loaded 12 time series".
        finishWorker((generated ? "Generated " : "Loaded ") + database.size() + " time series");
    }

    /**
     * Called by DataExporter when the export has ended.
     */
    public void finishDatasetExporter() {
        finishWorker("Exported to " + database.getPath());
    }

    /**
     * Called by ThresholdBuilder when the thresholds are built.
     */
    public void finishThresholdBuilder() {
        finishWorker("Thresholds built in " + database.getPath());
    }

    /**
     * Lets a progress bar follow the progress of a worker.
     */
    static void followProgress(SwingWorker<?, ?> worker, JProgressBar bar) {
        // Resets the bar, so a value left by an earlier run is not shown; SwingWorker fires
        // "progress" events on the event dispatch thread with values from 0 to 100, which match
        // the 0 to 100 range of every bar built here.
        bar.setValue(0);
        worker.addPropertyChangeListener(e -> {
            if ("progress".equals(e.getPropertyName())) {
                bar.setValue((Integer) e.getNewValue());
            }
        });
    }

    /**
     * Tells whether the folder of the database holds thresholds; if not, says so.
     */
    static boolean thresholdsBuilt(Component parent, Database database) {
        // When the check fails, the message depends on the cause: a null path means the series
        // were never exported, while a set path means the folder has no threshold files yet.
        if (database.checkPathForIntersectionSets()) {
            return true;
        }
        JOptionPane.showMessageDialog(parent, database.getPath() == null
                ? "The time series have no folder yet: export them (File > Export as ARFF) and "
                        + "build their thresholds (File > Build thresholds) first."
                : "No thresholds (.tf files) in " + database.getPath()
                        + ": build the thresholds first (File > Build thresholds).");
        return false;
    }

    /**
     * Returns the selected indices of a list.
     */
    static List<Integer> selectedIndices(JList<?> list) {
        // JList returns the selected indices in increasing order, so the list is sorted; with
        // nothing selected, it is empty.
        List<Integer> result = new ArrayList<>();
        for (int i : list.getSelectedIndices()) {
            result.add(i);
        }
        return result;
    }

    /**
     * Returns the full names of the feature labels of a threshold measure; none for Euclidean.
     */
    static String[] labelNames(SimilarityMeasure sm) {
        List<String> names = new ArrayList<>();
        // Any measure other than the two threshold measures, Euclidean included, gives an empty
        // array, which clears the label list when passed to setListData.
        if (sm == SimilarityMeasure.GLOBAL_THRESHOLD) {
            for (GlobalFeatureLabel label : GlobalFeatureLabel.values()) {
                names.add(label.fullName());
            }
        } else if (sm == SimilarityMeasure.LOCAL_THRESHOLD) {
            for (LocalFeatureLabel label : LocalFeatureLabel.values()) {
                names.add(label.fullName());
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * Returns a combo box of the full names of the measures; choosing one lists its feature
     * labels and enables the set distance for the local measure.
     */
    static JComboBox<String> measureBox(SimilarityMeasure[] measures, JList<String> labelList,
            JComboBox<String> setDistanceBox) {
        JComboBox<String> box = new JComboBox<>();
        for (SimilarityMeasure sm : measures) {
            box.addItem(sm.fullName());
        }
        // Box entries are added in array order, so the selected index maps straight back into
        // measures.
        box.addActionListener(e -> {
            SimilarityMeasure sm = measures[box.getSelectedIndex()];
            labelList.setListData(labelNames(sm));
            setDistanceBox.setEnabled(sm == SimilarityMeasure.LOCAL_THRESHOLD);
        });
        // JComboBox fires its action listeners on setSelectedIndex, so this fills the label list
        // and sets the set-distance state before the user picks anything; measures must hold at
        // least one entry, or this call throws.
        box.setSelectedIndex(0);
        return box;
    }

    /**
     * Returns a combo box of the full names of the set distances.
     */
    static JComboBox<String> setDistanceBox() {
        // The frames turn the selected index back into a SetDistance with SetDistance.get, so
        // those indices refer to this order.
        return new JComboBox<>(new String[] {SetDistance.SMD.fullName(), SetDistance.HAUSDORFF.fullName()});
    }

    /**
     * Returns a panel of two columns holding the given components row by row.
     */
    static JPanel form(Component... components) {
        // Zero rows lets the grid add as many rows as it needs, filling each row left then right;
        // for example, eight components give four rows, and an odd count leaves the last cell
        // empty.
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        for (Component c : components) {
            panel.add(c);
        }
        return panel;
    }

    private void startWorker(SwingWorker<?, ?> worker, String message) {
        // The worker is stored and its progress listener attached before execute, so Cancel
        // targets it and no progress event is missed; starting another worker replaces the
        // reference.
        this.worker = worker;
        followProgress(worker, progressBar);
        cancelButton.setEnabled(true);
        statusLabel.setText(message);
        worker.execute();
    }

    /**
     * The progress bar keeps its last value until the next startWorker resets it.
     */
    private void finishWorker(String message) {
        cancelButton.setEnabled(false);
        statusLabel.setText(message);
    }

    private void updateMenus() {
        // Export, threshold building and the whole Analysis menu are usable only while the
        // database holds at least one series.
        boolean loaded = database.size() > 0;
        exportItem.setEnabled(loaded);
        thresholdItem.setEnabled(loaded);
        analysisMenu.setEnabled(loaded);
    }

    private void refreshList(int selectedIndex) {
        // Replacing the list data clears the selection; setting an index again fires the selection
        // listener, which plots that series, while -1 leaves the view unchanged.
        seriesList.setListData(database.toStringArrayWithClassInformation());
        if (selectedIndex >= 0) {
            seriesList.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Shows the selected series; a new series also gets a new category list.
     */
    private void showSeries(boolean newSeries) {
        int i = seriesList.getSelectedIndex();
        // Nothing is selected, for example right after the list data was replaced.
        if (i < 0) {
            return;
        }
        TimeSeries ts = database.get(i);
        if (graphPanel == null) {
            graphPanel = new TimeSeriesGraphPanel(ts);
            viewPanel.add(graphPanel, BorderLayout.CENTER);
        }
        // The panel shows the series either raw or normalized, as the checkbox says, and its
        // maximum zoom is recomputed for the new data.
        graphPanel.setTimeSeries(ts, normalizedBox.isSelected(), true);
        graphPanel.calcMaxZoom();
        // Only a change of series builds a new category list; the Normalized toggle passes false,
        // so the existing list and its state are kept.
        if (newSeries) {
            categoryScrollPane.setViewportView(new JCategoryList(graphPanel, ts));
        }
        // Needed after the first add of the graph panel, which changes the layout of the view
        // panel.
        viewPanel.revalidate();
        graphPanel.repaint();
    }

    private void openFiles() {
        JFileChooser chooser = new JFileChooser(".");
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileFilter(new FileNameExtensionFilter("ARFF files", "arff"));
        // The loader starts only if the dialog was approved with at least one file chosen.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION
                && chooser.getSelectedFiles().length > 0) {
            startWorker(new TimeSeriesLoader(this, chooser.getSelectedFiles(), database,
                    approximateItem.isSelected()), "Loading time series...");
        }
    }

    private void generateSeries() {
        // The spinner models limit each input; the lambda bounds are percentages from 1 to 100,
        // and nothing here requires the minimum to be at most the maximum.
        JSpinner classSize = new JSpinner(new SpinnerNumberModel(3, 1, 1000, 1));
        JList<TimeSeriesPresetType> types = new JList<>(TimeSeriesPresetType.values());
        JSpinner amplitude = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));
        JSpinner length = new JSpinner(new SpinnerNumberModel(20, 2, 10000, 1));
        JSpinner width = new JSpinner(new SpinnerNumberModel(8, 2, 1000, 1));
        JSpinner minLambda = new JSpinner(new SpinnerNumberModel(20, 1, 100, 1));
        JSpinner maxLambda = new JSpinner(new SpinnerNumberModel(80, 1, 100, 1));
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(form(new JLabel("Class size:"), classSize, new JLabel("Amplitude:"), amplitude,
                new JLabel("Length:"), length, new JLabel("Width:"), width,
                new JLabel("Min lambda (%):"), minLambda, new JLabel("Max lambda (%):"), maxLambda),
                BorderLayout.CENTER);
        types.setBorder(javax.swing.BorderFactory.createTitledBorder("Types"));
        panel.add(types, BorderLayout.EAST);
        // A cancelled dialog or an empty type selection returns before the database is touched.
        if (JOptionPane.showConfirmDialog(this, panel, "Generate time series",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION
                || types.isSelectionEmpty()) {
            return;
        }
        // generated series take the IDs 0, 1, ..., which key the threshold cache
        database.clear();
        // Feature segments of the old series are dropped too; with the database now empty,
        // refreshing the list and menus disables export, thresholds and analysis while the worker
        // fills it.
        database.removeFeatureSegments();
        refreshList(-1);
        updateMenus();
        // Spinners built on integer number models return Integer values, so these casts hold.
        startWorker(new TimeSeriesLoader(this, (Integer) classSize.getValue(),
                types.getSelectedValuesList().toArray(new TimeSeriesPresetType[0]),
                (Integer) amplitude.getValue(), (Integer) length.getValue(),
                (Integer) width.getValue(), (Integer) minLambda.getValue(),
                (Integer) maxLambda.getValue(), database, approximateItem.isSelected()),
                "Generating time series...");
    }

    private void exportSeries() {
        JFileChooser chooser = new JFileChooser(".");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Creates the chosen folder if it does not exist; the path is stored before the
            // exporter runs, because buildThresholds and thresholdsBuilt both read it.
            chooser.getSelectedFile().mkdirs();
            database.setPath(chooser.getSelectedFile().getAbsolutePath());
            startWorker(new DataExporter(database, this, new ArffWriter(database)),
                    "Exporting time series...");
        }
    }

    private void buildThresholds() {
        // A null path means the series have never been exported, so there is no folder to write
        // thresholds into.
        if (database.getPath() == null) {
            JOptionPane.showMessageDialog(this, "The time series have no folder yet: export them "
                    + "first (File > Export as ARFF), the thresholds are written there.");
            return;
        }
        // Old threshold files and in-memory segments are removed first, so the rebuilt thresholds
        // are not mixed with ones from an earlier build.
        database.deleteIntersectionSets();
        database.removeFeatureSegments();
        startWorker(new ThresholdBuilder(database, this, approximateItem.isSelected(), BLOCK_SIZE),
                "Building thresholds...");
    }

    private void openThresholdView() {
        int i = seriesList.getSelectedIndex();
        // The threshold view needs one chosen series, so nothing opens without a selection.
        if (i < 0) {
            JOptionPane.showMessageDialog(this, "Select a time series first.");
        } else {
            new AppletFrame(database.get(i)).setVisible(true);
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        seriesList = new javax.swing.JList<>();
        viewPanel = new javax.swing.JPanel(new BorderLayout());
        normalizedBox = new javax.swing.JCheckBox("Normalized");
        categoryScrollPane = new javax.swing.JScrollPane();
        statusLabel = new javax.swing.JLabel("Open or generate time series.");
        progressBar = new javax.swing.JProgressBar(0, 100);
        cancelButton = new javax.swing.JButton("Cancel");
        javax.swing.JMenuBar menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu("File");
        javax.swing.JMenuItem openItem = new javax.swing.JMenuItem("Open ARFF files...");
        javax.swing.JMenuItem generateItem = new javax.swing.JMenuItem("Generate time series...");
        exportItem = new javax.swing.JMenuItem("Export as ARFF...");
        thresholdItem = new javax.swing.JMenuItem("Build thresholds");
        approximateItem = new javax.swing.JCheckBoxMenuItem("Approximate amplitudes");
        analysisMenu = new javax.swing.JMenu("Analysis");
        javax.swing.JMenuItem appletItem = new javax.swing.JMenuItem("Threshold view");
        javax.swing.JMenuItem rankingItem = new javax.swing.JMenuItem("Distance ranking");
        javax.swing.JMenuItem classificationItem = new javax.swing.JMenuItem("Classification");
        javax.swing.JMenuItem prItem = new javax.swing.JMenuItem("Precision/recall");
        javax.swing.JMenuItem paramItem = new javax.swing.JMenuItem("Parameter analysis");

        // Closing this window ends the program, including any analysis frames still open.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Time Series Threshold Analysis");

        openItem.addActionListener(e -> openFiles());
        generateItem.addActionListener(e -> generateSeries());
        exportItem.addActionListener(e -> exportSeries());
        thresholdItem.addActionListener(e -> buildThresholds());
        fileMenu.add(openItem);
        fileMenu.add(generateItem);
        fileMenu.add(exportItem);
        fileMenu.add(thresholdItem);
        fileMenu.addSeparator();
        fileMenu.add(approximateItem);
        menuBar.add(fileMenu);

        appletItem.addActionListener(e -> openThresholdView());
        rankingItem.addActionListener(e -> new AnalysisFrame(database).setVisible(true));
        classificationItem.addActionListener(e -> new ClassificationFrame(database).setVisible(true));
        prItem.addActionListener(e -> new PRAnalysisFrame(database).setVisible(true));
        paramItem.addActionListener(e -> new ParamAnalysisFrame(database).setVisible(true));
        analysisMenu.add(appletItem);
        analysisMenu.add(rankingItem);
        analysisMenu.add(classificationItem);
        analysisMenu.add(prItem);
        analysisMenu.add(paramItem);
        menuBar.add(analysisMenu);
        setJMenuBar(menuBar);

        // A single selection keeps getSelectedIndex in showSeries unambiguous.
        seriesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        seriesList.addListSelectionListener(e -> {
            // Skips the events fired while a selection is still changing, such as during a mouse
            // drag, so each change plots the series only once.
            if (!e.getValueIsAdjusting()) {
                showSeries(true);
            }
        });
        javax.swing.JScrollPane listScrollPane = new javax.swing.JScrollPane(seriesList);
        listScrollPane.setPreferredSize(new java.awt.Dimension(220, 500));
        getContentPane().add(listScrollPane, BorderLayout.WEST);

        // Toggling normalization redraws the current series but keeps its category list.
        normalizedBox.addActionListener(e -> showSeries(false));
        categoryScrollPane.setPreferredSize(new java.awt.Dimension(120, 500));
        viewPanel.add(normalizedBox, BorderLayout.NORTH);
        viewPanel.add(categoryScrollPane, BorderLayout.EAST);
        getContentPane().add(viewPanel, BorderLayout.CENTER);

        cancelButton.setEnabled(false);
        // Passing false does not interrupt the worker thread, so the worker stops only where it
        // checks for cancellation itself.
        cancelButton.addActionListener(e -> worker.cancel(false));
        javax.swing.JPanel statusPanel = new javax.swing.JPanel(new BorderLayout(5, 5));
        statusPanel.add(statusLabel, BorderLayout.CENTER);
        statusPanel.add(progressBar, BorderLayout.EAST);
        statusPanel.add(cancelButton, BorderLayout.WEST);
        getContentPane().add(statusPanel, BorderLayout.SOUTH);
        setSize(1100, 650);
    }

    /**
     * Enabled by updateMenus only while the database holds series, as are the export and threshold
     * items.
     */
    private javax.swing.JMenu analysisMenu;
    private javax.swing.JCheckBoxMenuItem approximateItem;
    private javax.swing.JButton cancelButton;
    private javax.swing.JScrollPane categoryScrollPane;
    private javax.swing.JMenuItem exportItem;
    private javax.swing.JCheckBox normalizedBox;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JList<String> seriesList;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JMenuItem thresholdItem;
    private javax.swing.JPanel viewPanel;
}
