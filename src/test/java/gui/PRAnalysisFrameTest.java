/*
 * Runs PRAnalysisFrame on a small hand-built database and reads the chart's curves by reflection.
 * It expects one curve per class plus their mean. It also runs the global threshold measure on a
 * database where one series has no segments, collects the records of PRAnalysisWorker's logger
 * through a temporary handler, and expects no curves and a single SEVERE record.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analysis.TestData;

import gui.swingworker.PRAnalysisWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timeseries.Database;

public class PRAnalysisFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    public void chartHoldsOneCurvePerClassAndTheMean() throws Exception {
        // the classes of AvgPRAnalysisTest without its class of one series
        Database db = TestData.database("aaabb", 0, 1, 6, 2.5, 3.5);
        PRAnalysisFrame frame = Gui.show(() -> new PRAnalysisFrame(db));
        AnalysisChartPanel chart = Gui.all(frame, AnalysisChartPanel.class).get(0);
        Gui.click(frame, "Start");
        // Three curves: one each for classes a and b, and the mean.
        Gui.waitFor(() -> Gui.graphs(chart).size() == 3);

        List<AnalysisChart> graphs = Gui.graphs(chart);
        assertEquals("a", graphs.get(0).getName());
        assertEquals(2, graphs.get(0).getLength());
        // Worked from the values 0, 1 and 6 of class a: series 0 and series 1 have precision 1 at
        // recall 1 / 2, and series 6 has 1 / 3 there, so the mean is 7 / 9; at recall 1 all three
        // have 2 / 4, so the mean is 0.5.
        assertEquals(7.0 / 9, graphs.get(0).getPoint(0).y, 1e-12);
        assertEquals(1.0, graphs.get(0).getPoint(1).x, 0);
        assertEquals(0.5, graphs.get(0).getPoint(1).y, 1e-12);
        assertEquals("b", graphs.get(1).getName());
        // Each b series has a single partner in its class, so class b has only the recall level 1.
        assertEquals(1, graphs.get(1).getLength());
        // the mean takes class b at recall 1 for both recall levels of class a
        AnalysisChart mean = graphs.get(2);
        double b = graphs.get(1).getPoint(0).y;
        // Each mean point averages class a at that recall level with class b's only point.
        assertEquals((7.0 / 9 + b) / 2, mean.getPoint(0).y, 1e-12);
        assertEquals((0.5 + b) / 2, mean.getPoint(1).y, 1e-12);
    }

    @Test
    public void aFailedRunShowsNoCurvesAndIsNotLoggedAsFinished() throws Exception {
        Database db = Gui.databaseWithASeriesWithoutThresholds(folder.getRoot());
        List<String> messages = new ArrayList<>();
        // Stores each record as its level and message so that the whole log can be compared in one
        // assertion.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getLevel() + " " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(PRAnalysisWorker.class.getName());
        logger.addHandler(handler);
        try {
            PRAnalysisFrame frame = Gui.show(() -> new PRAnalysisFrame(db));
            Gui.runGlobalThreshold(frame);
            assertTrue(Gui.graphs(Gui.all(frame, AnalysisChartPanel.class).get(0)).isEmpty());
            // Exactly one record: a SEVERE one with a null message, and no record reporting that
            // the run finished.
            assertEquals(List.of("SEVERE null"), messages);
        } finally {
            // The handler is removed even when an assertion fails, so it cannot collect records
            // during later tests.
            logger.removeHandler(handler);
        }
    }
}
