/*
 * Checks DistanceMatrix in two ways: from raw single-value series, where entries are plain
 * Euclidean distances, and from feature segments that FeatureSegmentExporter writes into a
 * temporary folder and the threshold constructors read back at a given tau. A third test checks
 * Polygon's SMD and Hausdorff measures when only one side has a hole. The database path must point
 * at the folder before exporting, because the matrices read the segments from that same database.
 */
package analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import feature.FeatureSegment;
import feature.FeatureSegmentBlock;
import feature.SetDistance;

import intersection.IntersectionSet;
import intersection.MBR;
import intersection.Polygon;
import intersection.PolygonVertex;

import io.FeatureSegmentExporter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timeseries.Database;
import timeseries.TimeSeries;

public class DistanceMatrixTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void euclideanDistancesOfAllPairs() {
        // Each series holds one value, so every Euclidean distance is an absolute difference: 1 to
        // 4 is 3, 1 to 9 is 8, and a series to itself is 0.
        Database db = TestData.database("abc", 1, 4, 9);
        DistanceMatrix dm = new DistanceMatrix(db);
        assertEquals(3, dm.size());
        assertEquals(3, dm.get(db.get(0), db.get(1)), 1e-12);
        // The pair is given in reverse order and still yields |9 - 1| = 8.
        assertEquals(8, dm.get(db.get(2), db.get(0)), 1e-12);
        assertEquals(0, dm.get(db.get(1), db.get(1)), 1e-12);
    }

    /**
     * Each series has one segment from 0 to 1 whose sets hold one polygon each; at tau 25 the
     * features lie a quarter of the way from the lower to the upper set.
     */
    @Test
    public void thresholdDistancesFromExportedSegments() {
        Database db = TestData.database("ab", 0, 1);
        // The export and the later matrices both go through this database, so its path has to be
        // set first.
        db.setPath(folder.getRoot().getAbsolutePath());
        new FeatureSegmentExporter(db).export(new FeatureSegmentBlock(
                Arrays.asList(segment(db.get(0), 0.8, 4), segment(db.get(1), 0.4, 8))));

        // above threshold quota 0.6 against 0.3
        DistanceMatrix global = new DistanceMatrix(db, 25, Collections.singletonList(0));
        // Worked from the segment helper: the lower set has quota atq and the upper set 0, so at a
        // quarter of the way 0.8 becomes 0.8 * 0.75 = 0.6 and 0.4 becomes 0.3, a difference of
        // 0.3.
        assertEquals(0.3, global.get(db.get(0), db.get(1)), 1e-9);
        // polygon areas 3.5 against 7
        DistanceMatrix local = new DistanceMatrix(db, 25, Collections.singletonList(2), SetDistance.SMD);
        // Feature index 2 with SMD compares areas: the lower polygon has area 4 or 8 and the upper
        // half of that, so 4 + 0.25 * (2 - 4) = 3.5 and 8 + 0.25 * (4 - 8) = 7.
        assertEquals(3.5, local.get(db.get(1), db.get(0)), 1e-9);

        // The test expects building a matrix at tau 75 to leave the database with no cached
        // segments for tau 25.
        new DistanceMatrix(db, 75, Collections.singletonList(0));
        assertFalse(db.checkSegmentCache(25));
    }

    @Test
    public void aHoleOnOneSideCountsAgainstNoHole() {
        List<Polygon> outline1 = List.of(polygon(0, 4, 6));
        List<Polygon> outline2 = List.of(polygon(0, 4, 2));
        List<Polygon> holes = List.of(polygon(1, 2, 9));
        List<Integer> area = List.of(2);
        // the outlines lie 4 apart, the hole 9 from no hole
        assertEquals((4 + 4 + 9) / 4.0, Polygon.calculateSMD(outline1, outline2, holes, List.of(),
                area, 2).getDistanceValue(), 1e-9);
        // Unlike the mean above, Hausdorff keeps only the largest single distance, which is the
        // hole's 9.
        assertEquals(9, Polygon.calculateHausdorffDistance(outline1, outline2, holes, List.of(),
                area, 2).getDistanceValue(), 1e-9);
    }

    /**
     * Builds a segment spanning positions 0 to 1: the set at threshold 0 holds one polygon of the
     * given area and quota atq, and the set at threshold 1 holds one polygon of half that area
     * with quota 0.
     */
    private static FeatureSegment segment(TimeSeries ts, double atq, double area) {
        FeatureSegment s = new FeatureSegment(ts, 0, 1);
        s.setMinFeatures(new IntersectionSet(0, Collections.singletonList(polygon(0, 4, area)), atq,
                new double[] {atq}, new double[] {atq}), false);
        s.setMaxFeatures(new IntersectionSet(1, Collections.singletonList(polygon(1, 3, area / 2)), 0,
                new double[] {0}, new double[] {0}));
        return s;
    }

    /**
     * Only the MBR square from low to high and the area vary; all other polygon values are fixed.
     */
    private static Polygon polygon(double low, double high, double area) {
        return new Polygon(0, 0, false, 0, new PolygonVertex(2, 2), new MBR(low, low, high, high),
                area, 1, 4, 1);
    }
}
