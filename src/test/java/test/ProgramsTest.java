/*
 * Calls the main methods of the example programs directly. Each test checks either the printed
 * output or the components that end up in the showing windows, and every window is disposed after
 * each test. The recursive count helpers walk the component tree of each showing window on the
 * event thread.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gui.HistoGraphPanelVertical;
import gui.PolygonShapeGraphPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Runs the programs of src/main/java/test as their start commands do.
 */
public class ProgramsTest {

    @After
    public void close() throws Exception {
        // Disposing on the event thread keeps windows from one program out of the counts of the
        // next.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    @Test
    public void mainPrintsPropertiesAndPolygonCount() throws Exception {
        // Standard output is swapped for a buffer and put back in finally, even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(buffer.toString().contains("numberOfCategories=10"));
        // The polygon count must appear as a line of its own; the pattern \R splits on any kind of
        // line break.
        assertTrue(Arrays.asList(buffer.toString().split("\\R")).contains("2"));
    }

    @Test
    public void clippingTestClipsStepByStep() {
        // The test passes as long as main returns without throwing.
        ClippingTest.main(new String[0]);
    }

    @Test
    public void timeSeriesExampleShowsTwoPolygonPanels() throws Exception {
        TimeSeriesExample.main(new String[0]);
        // Counts across all showing windows, not only the one main opened.
        assertEquals(2, count(PolygonShapeGraphPanel.class));
    }

    @Test
    public void polygonExampleShowsTwoPolygonPanels() throws Exception {
        PolygonExample.main(new String[0]);
        assertEquals(2, count(PolygonShapeGraphPanel.class));
    }

    @Test
    public void histoGraphPanelTestShowsTheHistogram() throws Exception {
        HistoGraphPanelTest.main(new String[0]);
        assertEquals(1, count(HistoGraphPanelVertical.class));
    }

    /**
     * Counts the components of a type in the showing windows.
     */
    private static int count(Class<?> type) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        int[] count = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    count[0] += count(w, type);
                }
            }
        });
        return count[0];
    }

    private static int count(Container root, Class<?> type) {
        int result = 0;
        for (Component c : root.getComponents()) {
            // Adds 1 when the component itself matches, plus the matches among all of its
            // descendants.
            result += (type.isInstance(c) ? 1 : 0) + (c instanceof Container ? count((Container) c, type) : 0);
        }
        return result;
    }
}
