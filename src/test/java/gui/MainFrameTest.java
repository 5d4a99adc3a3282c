/*
 * Drives MainFrame through its File menu and file choosers. One test opens two ARFF files, checks
 * how the series list names them and how many categories the first series shows, then builds
 * thresholds and reads the segments back through a separate Database and FeatureImporter at
 * threshold 50. Another test checks, by reflection, the vertical span the graph panel computes for
 * a series whose values are all above zero. A third test exports into a nested folder that does
 * not exist yet. The helpers open and choose wait on the event thread until the frame or dialog
 * has reacted.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import feature.FeatureSegment;

import io.ArffReader;
import io.FeatureImporter;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timeseries.Database;
import timeseries.TimeSeries;
import timeseries.TimeSeriesCategory;

public class MainFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void close() throws Exception {
        Gui.disposeAll();
    }

    /**
     * Files read from the data folder; the first test copies them into the temporary folder.
     */
    private static final String[] NAMES = {"IMG_1120_grayValues.arff", "TEMP_01-2000_L8.3.arff"};

    @Test
    public void loadsListsShowsAndBuildsThresholds() throws Exception {
        File[] files = new File[2];
        // The copies put the threshold output in the temporary folder, where the test later reads
        // it back.
        for (int i = 0; i < 2; i++) {
            files[i] = folder.newFile(NAMES[i]);
            Files.copy(new File("data", NAMES[i]).toPath(), files[i].toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        MainFrame frame = open(files);
        JList<?> seriesList = Gui.all(frame, JList.class).get(0);
        // List entries show the category in brackets followed by the file name without its
        // extension.
        assertEquals("[image] IMG_1120_grayValues", seriesList.getModel().getElementAt(0));
        assertEquals("[temperature] TEMP_01-2000_L8.3", seriesList.getModel().getElementAt(1));
        // the selected series shows its eight categories
        assertEquals(8, Gui.all(frame, JCategoryList.class).get(0).getModel().getSize());

        Gui.click(frame, "Build thresholds");
        Gui.waitFor(() -> Gui.all(frame, JLabel.class).stream()
                .anyMatch(l -> l.getText().startsWith("Thresholds built")));
        // A second database built from the same files in the same order, so the series IDs are
        // again 0 and 1.
        Database db = new Database();
        for (File f : files) {
            db.add(f.getPath(), ArffReader.createTimeSeries(db.size(), f, false));
        }
        db.setPath(folder.getRoot().getPath());
        List<FeatureSegment> segments = new FeatureImporter(db).readFeatureSegmentBlock(50);
        Set<Integer> ids = new HashSet<>();
        for (FeatureSegment s : segments) {
            // Every segment read back at 50 must contain that threshold.
            assertTrue(s.contains(50));
            ids.add(s.getTimeSeries().getID());
        }
        // Both series must have at least one segment.
        assertEquals(Set.of(0, 1), ids);
    }

    @Test
    public void plotsTheAmplitudeRangeOfASeriesAboveZero() throws Exception {
        TimeSeries ts = new TimeSeries(0, "above zero", List.of(
                new TimeSeriesCategory("1", "t", List.of(3.0, 4.0, 5.0))));
        TimeSeriesGraphPanel panel = Gui.onEdt(() -> new TimeSeriesGraphPanel(ts));
        // The field is private to GraphPanel, so it is read by reflection.
        Field height = GraphPanel.class.getDeclaredField("csHeight");
        height.setAccessible(true);
        // the view spans 3 to 5
        assertEquals(2, height.getDouble(panel), 0);
    }

    @Test
    public void exportsIntoAFolderThatDoesNotExistYet() throws Exception {
        MainFrame frame = open(new File[] {new File("data", NAMES[0]), new File("data", NAMES[1])});
        // Neither folder level exists before the export.
        File target = new File(folder.getRoot(), "new/folder");

        choose(frame, "Export as ARFF...", c -> c.setSelectedFile(target));
        Gui.waitFor(() -> Gui.all(frame, JLabel.class).stream()
                .anyMatch(l -> l.getText().startsWith("Exported to")));
        for (String name : NAMES) {
            // Each series is exported under its original file name.
            assertTrue(name, new File(target, name).isFile());
        }
    }

    /**
     * Opens the files through the File menu and waits until the first series is shown.
     */
    private static MainFrame open(File[] files) throws Exception {
        MainFrame frame = Gui.show(MainFrame::new);
        choose(frame, "Open ARFF files...", c -> c.setSelectedFiles(files));
        JList<?> seriesList = Gui.all(frame, JList.class).get(0);
        // Both series must be listed and a category list must be present before the frame counts
        // as ready.
        Gui.waitFor(() -> seriesList.getModel().getSize() == files.length
                && !Gui.all(frame, JCategoryList.class).isEmpty());
        return frame;
    }

    /**
     * Clicks the menu item and approves its file chooser with the selection.
     */
    private static void choose(MainFrame frame, String item, Consumer<JFileChooser> select)
            throws Exception {
        // The click runs later on the event thread, so the chooser is polled for until it appears.
        Gui.click(frame, item);
        Gui.waitFor(() -> chooser() != null);
        // The selection and the approval run on the event thread, against the dialog that is
        // showing.
        Gui.onEdt(() -> {
            select.accept(chooser());
            chooser().approveSelection();
            return null;
        });
    }

    /**
     * Returns the first file chooser in a showing window, or null while no chooser is showing.
     */
    private static JFileChooser chooser() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && !Gui.all(w, JFileChooser.class).isEmpty()) {
                return Gui.all(w, JFileChooser.class).get(0);
            }
        }
        return null;
    }
}
