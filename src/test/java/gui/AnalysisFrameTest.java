/*
 * Drives AnalysisFrame through its components on the event thread, using generated series whose
 * thresholds are built into a temporary folder. One test sets two thresholds and two feature
 * selections, starts a ranking, and compares each table cell with distances computed directly from
 * the database. Another cancels a RankingWorker before it runs and expects a table without
 * distance columns. A third starts on a database with no folder or thresholds and expects a
 * message dialog. Every window is disposed after each test so that lookups by type only find the
 * current frame.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import feature.SetDistance;

import gui.swingworker.RankingWorker;

import intersection.IntersectionSet;

import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timeseries.Database;
import timeseries.TimeSeries;
import timeseries.TimeSeriesPresetType;

public class AnalysisFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    public void ranksEverySeriesAgainstTheQuery() throws Exception {
        Database db = Gui.thresholdDatabase(folder.getRoot());
        AnalysisFrame frame = Gui.show(() -> new AnalysisFrame(db));
        Gui.onEdt(() -> {
            List<JSpinner> spinners = Gui.all(frame, JSpinner.class);
            // These thresholds are the 30 and 50 used for querySet and set below.
            spinners.get(0).setValue(30);
            spinners.get(1).setValue(50);
            List<JList> lists = Gui.all(frame, JList.class);
            lists.get(0).setSelectedIndices(new int[] {0, 1});
            lists.get(1).setSelectedIndices(new int[] {2});
            return null;
        });
        JTable table = Gui.all(frame, JTable.class).get(0);
        AbstractButton start = Gui.button(frame, "Start");

        Gui.click(frame, "Start");
        // A full table alone is not enough; Start being enabled again marks the end of the run.
        Gui.waitFor(() -> table.getRowCount() == db.size() && start.isEnabled());
        TableModel model = table.getModel();
        TimeSeries query = db.get(0);
        // RankingWorker takes the query at threshold 1 and the row series at threshold 2
        IntersectionSet querySet = db.getIntersectionSetFromSegment(0, 30);
        for (int row = 0; row < db.size(); row++) {
            // Column 3 is the L2 distance between the raw query series and the row series.
            assertEquals(TimeSeries.lpDistance(query, db.get(row), 2), (Double) model.getValueAt(row, 3), 1e-9);
            IntersectionSet set = db.getIntersectionSetFromSegment(row, 50);
            // Column 4 holds the global feature distance over features 0 and 1, and column 7 below
            // holds it over feature 1 alone.
            assertEquals(IntersectionSet.globalFeatureDistance(set, querySet, List.of(0, 1), 2),
                    (Double) model.getValueAt(row, 4), 1e-9);
            assertEquals(IntersectionSet.globalFeatureDistance(set, querySet, List.of(1), 2),
                    (Double) model.getValueAt(row, 7), 1e-9);
        }
    }

    @Test
    public void aCancelledRankingShowsNoDistances() throws Exception {
        Database db = Gui.thresholdDatabase(folder.getRoot());
        AnalysisFrame frame = Gui.show(() -> new AnalysisFrame(db));
        // The worker is cancelled without ever being executed.
        RankingWorker worker = new RankingWorker(db, 40, 40, List.of(0), List.of(2), SetDistance.SMD,
                frame, false);

        worker.cancel(false);
        JTable table = Gui.all(frame, JTable.class).get(0);
        Gui.waitFor(() -> table.getRowCount() == db.size());
        // Only the three columns that are not distances remain.
        assertEquals(3, table.getColumnCount());
    }

    @Test
    public void startWithoutAFolderAsksForExportAndThresholds() throws Exception {
        Database db = new Database();
        // A single generated series, with no folder set and no thresholds built.
        db.add(null, TimeSeries.createNewTimeSeries(0, TimeSeriesPresetType.SINE, 1, 12, 6, 20, 80,
                0, 4, false));
        AnalysisFrame frame = Gui.show(() -> new AnalysisFrame(db));

        Gui.click(frame, "Start");
        Gui.waitFor(() -> message() != null);
        String message = Gui.onEdt(AnalysisFrameTest::message);
        // The message must ask for an export and must not contain the text null.
        assertTrue(message, message.contains("export them") && !message.contains("null"));
    }

    /**
     * Returns the message of the first showing window that contains an option pane as a string, or
     * null while no such dialog is showing, which waitFor polls for.
     */
    private static String message() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && !Gui.all(w, JOptionPane.class).isEmpty()) {
                return String.valueOf(Gui.all(w, JOptionPane.class).get(0).getMessage());
            }
        }
        return null;
    }
}
