/*
 * Opens AppletFrame for a series read from an ARFF file in the data folder. It clicks Show,
 * expects the horizontal histogram's quota1 to equal the fill quotas that Clipping computes at 60
 * on its own, then clicks Remove and expects the quotas to be zeroed.
 */
package gui;

import static org.junit.Assert.assertArrayEquals;

import intersection.Clipping;

import io.ArffReader;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import timeseries.TimeSeries;

public class AppletFrameTest {

    @After
    public void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    public void clippingWorkerHandsItsSetToTheHistograms() throws Exception {
        TimeSeries ts = ArffReader.createTimeSeries(0, new File("data/IMG_1120_grayValues.arff"), false);
        AppletFrame frame = Gui.show(() -> new AppletFrame(ts));
        HistoGraphPanelHorizontal histogram = Gui.all(frame, HistoGraphPanelHorizontal.class).get(0);
        double[] expected = new Clipping(ts, 60).startBatchClipping().getHorizontalFillQuota();

        // threshold 1 is 60 %
        Gui.click(frame, "Show");
        // A matching length together with a nonzero bin 4 shows that the worker has delivered its
        // set.
        Gui.waitFor(() -> histogram.quota1.length == expected.length && histogram.quota1[4] > 0);
        assertArrayEquals(expected, histogram.quota1, 1e-12);

        Gui.click(frame, "Remove");
        Gui.waitFor(() -> histogram.quota1[4] == 0);
        // Remove keeps the array length and zeroes every bin.
        assertArrayEquals(new double[expected.length], histogram.quota1, 0);
    }
}
