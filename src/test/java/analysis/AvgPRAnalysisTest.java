package analysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import timeseries.Database;

public class AvgPRAnalysisTest {

    /**
     * Class a: the queries 0 and 1 find the other a at ranks 1 and 4, the query 6 at ranks 3
     * and 4; so the precision is (1 + 1 + 1/3) / 3 at recall 1/2 and 2/4 at recall 1, and two of
     * the three queries have one a in their first two ranks.
     */
    @Test
    public void precisionRecallOfOneClass() {
        Database db = TestData.database("aaabbc", 0, 1, 6, 2.5, 3.5, 50);
        List<PRRecord> records = new AvgPRAnalysis(db.getAll(), new DistanceMatrix(db)).getPRData();
        // One record per class, in the order a, b, c.
        assertEquals(3, records.size());

        PRRecord a = records.get(0);
        assertEquals("a", a.getClassID());
        // Index 0 is recall 0; 7/9 = (1 + 1 + 1/3) / 3.
        assertArrayEquals(new double[] {0, 7.0 / 9, 0.5}, a.getPrecisionData(), 1e-12);
        assertEquals(1.0 / 3, a.getBreakEven(), 1e-12);
        // The average leaves out index 0: (7/9 + 1/2) / 2 = 23/36.
        assertEquals((7.0 / 9 + 0.5) / 2, a.getAverage(), 1e-12);

        PRRecord c = records.get(2);
        // c has no other member, so only the recall-0 entry exists and both scores are 0.
        assertEquals(1, c.getPrecisionData().length);
        assertEquals(0, c.getBreakEven(), 0);
        assertEquals(0, c.getAverage(), 0);
    }
}
