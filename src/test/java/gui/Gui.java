package gui;

import feature.SimilarityMeasure;

import gui.swingworker.ThresholdBuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import timeseries.Database;
import timeseries.TimeSeries;
import timeseries.TimeSeriesPresetType;

/**
 * Helpers for the tests that drive the frames: event thread calls, waiting and component lookup.
 */
final class Gui {

    private Gui() {
    }

    /**
     * Runs the call on the event thread and returns its result.
     */
    static <T> T onEdt(Callable<T> call) throws Exception {
        // The FutureTask brings an exception of the call back to the test thread through get,
        // wrapped in an ExecutionException. invokeAndWait must not be called on the event thread
        // itself.
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Creates a window on the event thread and shows it.
     */
    static <T extends Window> T show(Callable<T> create) throws Exception {
        // The window is created and shown on the event thread, as Swing requires.
        return onEdt(() -> {
            T window = create.call();
            window.setVisible(true);
            return window;
        });
    }

    /**
     * Waits until the condition, checked on the event thread, holds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 120 seconds, polling every 50 ms; checking on the event thread reads the
        // components between events.
        long end = System.currentTimeMillis() + 120000;
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Returns the components of a type below a container, menu items included, in tree order.
     */
    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> result = new ArrayList<>();
        // A JMenu keeps its items in its popup menu, so getComponents would not return them.
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root.getComponents();
        for (Component c : children) {
            if (type.isInstance(c)) {
                result.add(type.cast(c));
            }
            // Matches that are containers are searched too, depth first.
            if (c instanceof Container) {
                result.addAll(all((Container) c, type));
            }
        }
        return result;
    }

    /**
     * Returns the first button or menu item with the text.
     */
    static AbstractButton button(Container root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Clicks the first button or menu item with the text, later on the event thread.
     */
    static void click(Container root, String text) {
        // invokeLater keeps the test thread free when the click opens a dialog that waits for
        // input; the click runs after the events already queued.
        SwingUtilities.invokeLater(button(root, text)::doClick);
    }

    /**
     * Returns four generated series, two Sine and two Square, whose thresholds ThresholdBuilder
     * has written into the folder.
     */
    static Database thresholdDatabase(File folder) throws Exception {
        Database database = new Database();
        for (int i = 0; i < 4; i++) {
            database.add(null, TimeSeries.createNewTimeSeries(i, i < 2 ? TimeSeriesPresetType.SINE
                    : TimeSeriesPresetType.SQUARE, 1, 12, 6, 20, 80, i * 1000, 4, false));
        }
        // The path is set first so that ThresholdBuilder writes into the folder.
        database.setPath(folder.getPath());
        // MainFrame is built on the event thread, and run is called on this thread, so the
        // thresholds are written when the method returns.
        new ThresholdBuilder(database, onEdt(MainFrame::new), false, 500).run();
        return database;
    }

    /**
     * Returns the series of thresholdDatabase and a fifth one added after the thresholds were
     * built, which has no segments, so that a threshold measure fails.
     */
    static Database databaseWithASeriesWithoutThresholds(File folder) throws Exception {
        Database database = thresholdDatabase(folder);
        // This series is added after the thresholds were built, so it has no segments.
        database.add(null, TimeSeries.createNewTimeSeries(4, TimeSeriesPresetType.SINE, 1, 12, 6, 20,
                80, 5, 5, false));
        return database;
    }

    /**
     * Starts the frame's run with the global threshold measure on the first feature and waits
     * until Start is enabled again.
     */
    static void runGlobalThreshold(JFrame frame) throws Exception {
        onEdt(() -> {
            // The combo box order must follow SimilarityMeasure.index.
            all(frame, JComboBox.class).get(0)
                    .setSelectedIndex(SimilarityMeasure.GLOBAL_THRESHOLD.index());
            all(frame, JList.class).get(0).setSelectedIndex(0);
            return null;
        });
        click(frame, "Start");
        // the click runs on the event thread before the condition is first checked
        waitFor(button(frame, "Start")::isEnabled);
    }

    /**
     * Returns the curves of a chart.
     */
    @SuppressWarnings("unchecked")
    static List<AnalysisChart> graphs(AnalysisChartPanel chart) throws Exception {
        // Reads the private field graphs, so renaming it breaks these tests with
        // NoSuchFieldException. The list returned is the field's own, not a copy.
        Field graphs = AnalysisChartPanel.class.getDeclaredField("graphs");
        graphs.setAccessible(true);
        return (List<AnalysisChart>) graphs.get(chart);
    }

    /**
     * Closes every window.
     */
    static void disposeAll() throws Exception {
        onEdt(() -> {
            // getWindows also lists hidden windows, and these are disposed too.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }
}
