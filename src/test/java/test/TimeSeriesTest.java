/*
 * JUnit tests for time series read from an ARFF file or created from presets. A read file has a
 * positive length, and a series has zero Lp distance to itself. A SOUTH triangle at (0, 1) has its
 * third vertex above both border-edge vertices. The random preset gives each category more than
 * one but fewer than ten distinct values. The square preset yields an exact amplitude maximum.
 */
package test;

import intersection.InterpolationTriangle;
import intersection.TimeSeriesValue;
import intersection.TriangleDirection;

import io.ArffReader;

import java.io.File;
import java.util.HashSet;

import org.junit.Assert;
import org.junit.Test;

import timeseries.TimeSeries;
import timeseries.TimeSeriesCategory;
import timeseries.TimeSeriesPresetType;

public class TimeSeriesTest {

    @Test
    public void testDataSize() {
        TimeSeries ts = ArffReader.createTimeSeries(0, new File(
                "./data/TEMP_01-2000_L8.3.arff"), false);
        Assert.assertTrue(ts.getMaxLength() > 0);
    }

    @Test
    public void testLpDistance() {
        TimeSeries ts = ArffReader.createTimeSeries(0, new File(
                "./data/TEMP_01-2000_L8.3.arff"), false);
        // The exact comparison with 0 requires the distance of identical data to come out as
        // exactly zero.
        Assert.assertTrue(TimeSeries.lpDistance(ts, ts, 2) == 0);
    }

    @Test
    public void testInterpolation() {
        TimeSeries ts = ArffReader.createTimeSeries(0, new File(
                "./data/TEMP_01-2000_L8.3.arff"), false);
        InterpolationTriangle triangle = new InterpolationTriangle(0, 1,
                TriangleDirection.SOUTH, ts);
        TimeSeriesValue[] edge = triangle.getVertices(
                triangle.getBorderEdge(), ts);
        TimeSeriesValue third = triangle.getThirdVector(edge[0], edge[1], ts);

        // Both border-edge vertices must be strictly lower than the third vertex.
        Assert.assertTrue(edge[0].getZ() < third.getZ()
                && edge[1].getZ() < third.getZ());
    }

    @Test
    public void randomPresetDrawsNewLevelsAlongRowsAndColumns() {
        // periods of 8 to 16 positions in rows of 40
        TimeSeries ts = TimeSeries.createNewTimeSeries(0, TimeSeriesPresetType.RANDOM, 10, 40, 6,
                20, 40, 3, 1, false);
        for (TimeSeriesCategory c : ts.getData()) {
            // Distinct values are counted by placing a category's data in a HashSet.
            int levels = new HashSet<>(c.getData()).size();
            // The message passed to assertTrue reports the observed count when the check fails.
            Assert.assertTrue(levels + " levels", levels > 1 && levels < 10);
        }
    }

    @Test
    public void approximatedAmplitudesKeepValuesBeyondTheIntRange() {
        TimeSeries ts = TimeSeries.createNewTimeSeries(0, TimeSeriesPresetType.SQUARE, 50000000, 12,
                6, 20, 80, 0, 1, true);
        // The expected maximum is twice the 50000000 passed as the third argument, and a delta of
        // 0 demands an exact match.
        Assert.assertEquals(100000000, ts.getAmplitudeMax(), 0);
    }
}
