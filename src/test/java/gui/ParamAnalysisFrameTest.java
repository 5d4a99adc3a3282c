/*
 * Runs ParamAnalysisFrame over a range of thresholds on generated series with built thresholds.
 * After the run each of the chart's curves, read by reflection, must have one point per threshold,
 * with x at the threshold and y between 0 and 1.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timeseries.Database;

public class ParamAnalysisFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    public void everyStepAddsAPointToEachCurve() throws Exception {
        Database db = Gui.thresholdDatabase(folder.getRoot());
        ParamAnalysisFrame frame = Gui.show(() -> new ParamAnalysisFrame(db));
        Gui.onEdt(() -> {
            // thresholds 20 to 80 in 3 steps of 20, with the above threshold quota
            Gui.all(frame, JSpinner.class).get(2).setValue(3);
            Gui.all(frame, JList.class).get(0).setSelectedIndex(0);
            return null;
        });
        AnalysisChartPanel chart = Gui.all(frame, AnalysisChartPanel.class).get(0);
        AbstractButton start = Gui.button(frame, "Start");
        // the click runs on the event thread before the condition is first checked
        Gui.click(frame, "Start");
        // Start becoming enabled again marks the end of the run.
        Gui.waitFor(start::isEnabled);

        List<AnalysisChart> graphs = Gui.graphs(chart);
        assertEquals(3, graphs.size());
        for (AnalysisChart graph : graphs) {
            // Three steps from 20 to 80 give four points, because both ends are included: 20, 40,
            // 60 and 80.
            assertEquals(4, graph.getLength());
            for (int i = 0; i < 4; i++) {
                assertEquals(20 + 20 * i, graph.getPoint(i).x, 0);
                assertTrue(graph.getPoint(i).y >= 0 && graph.getPoint(i).y <= 1);
            }
        }
    }
}
