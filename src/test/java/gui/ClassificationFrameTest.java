package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analysis.TestData;

import feature.SimilarityMeasure;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timeseries.Database;
import timeseries.TimeSeries;
import timeseries.TimeSeriesPresetType;

public class ClassificationFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    public void separableClassesAreClassifiedRight() throws Exception {
        Database db = TestData.database("aaabbb", 0, 1, 2, 100, 101, 102);
        ClassificationFrame frame = Gui.show(() -> new ClassificationFrame(db));
        // Euclidean distance, k = 1, 3 folds
        Gui.click(frame, "Start");
        Gui.waitFor(() -> !Gui.all(frame, ClassificationResultPanel.class).isEmpty());
        List<JLabel> labels = Gui.all(Gui.all(frame, ClassificationResultPanel.class).get(0), JLabel.class);
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).getText().equals("Accuracy:")) {
                assertEquals("1.0", labels.get(i + 1).getText());
                return;
            }
        }
        throw new AssertionError("no accuracy shown");
    }

    @Test
    public void aFailedRunSaysSoAndShowsNoResult() throws Exception {
        Database db = Gui.thresholdDatabase(folder.getRoot());
        // a series added after the thresholds were built has no segments
        db.add(null, TimeSeries.createNewTimeSeries(4, TimeSeriesPresetType.SINE, 1, 12, 6, 20, 80,
                5, 5, false));
        ClassificationFrame frame = Gui.show(() -> new ClassificationFrame(db));
        JTextArea log = Gui.all(frame, JTextArea.class).get(0);
        Gui.onEdt(() -> {
            Gui.all(frame, JComboBox.class).get(0)
                    .setSelectedIndex(SimilarityMeasure.GLOBAL_THRESHOLD.index());
            Gui.all(frame, JList.class).get(0).setSelectedIndex(0);
            return null;
        });

        Gui.click(frame, "Start");
        // the click runs on the event thread before the condition is first checked
        Gui.waitFor(Gui.button(frame, "Start")::isEnabled);
        assertTrue(log.getText(), log.getText().contains("Failed"));
        assertTrue(Gui.all(frame, ClassificationResultPanel.class).isEmpty());
    }
}
