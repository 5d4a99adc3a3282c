/*
 * Runs ClassificationFrame end to end. One run on two well-separated classes is expected to show
 * accuracy 1.0 in the result panel. Another run uses the global threshold measure on a database
 * where one series has no segments; it is expected to write Failed into the log and to add no
 * result panel.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analysis.TestData;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timeseries.Database;

public class ClassificationFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    public void separableClassesAreClassifiedRight() throws Exception {
        // The classes lie about 100 apart, so a 1-nearest-neighbour run should classify every
        // series right.
        Database db = TestData.database("aaabbb", 0, 1, 2, 100, 101, 102);
        ClassificationFrame frame = Gui.show(() -> new ClassificationFrame(db));
        // Euclidean distance, k = 1, 3 folds
        Gui.click(frame, "Start");
        Gui.waitFor(() -> !Gui.all(frame, ClassificationResultPanel.class).isEmpty());
        List<JLabel> labels = Gui.all(Gui.all(frame, ClassificationResultPanel.class).get(0), JLabel.class);
        for (int i = 0; i < labels.size(); i++) {
            // The accuracy value is the label that directly follows the Accuracy: label in the
            // panel's component order.
            if (labels.get(i).getText().equals("Accuracy:")) {
                assertEquals("1.0", labels.get(i + 1).getText());
                return;
            }
        }
        // Reached only when the panel has no Accuracy: label.
        throw new AssertionError("no accuracy shown");
    }

    @Test
    public void aFailedRunSaysSoAndShowsNoResult() throws Exception {
        // The fifth series has no segments, so the threshold measure fails on it.
        Database db = Gui.databaseWithASeriesWithoutThresholds(folder.getRoot());
        ClassificationFrame frame = Gui.show(() -> new ClassificationFrame(db));
        JTextArea log = Gui.all(frame, JTextArea.class).get(0);

        Gui.runGlobalThreshold(frame);
        assertTrue(log.getText(), log.getText().contains("Failed"));
        // A failed run must add no result panel.
        assertTrue(Gui.all(frame, ClassificationResultPanel.class).isEmpty());
    }
}
