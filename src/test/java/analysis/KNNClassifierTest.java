/*
 * Checks KNNClassifier's cross-validation and classification on small hand-built databases, using
 * Euclidean distance matrices, and checks the per-class recall, precision and overall accuracy
 * that ClassificationResult works out from submitted predictions.
 */
package analysis;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import timeseries.Database;
import timeseries.TimeSeries;

public class KNNClassifierTest {

    @Test
    public void crossValidationSeparatesDistantClasses() {
        Database db = TestData.database("aaabbb", 0, 1, 2, 100, 101, 102);
        // The classes lie about 100 apart while series within a class differ by at most 2.
        assertEquals(1.0, new KNNClassifier(db, new DistanceMatrix(db)).crossValidation(3, 1).getAccuracy(), 0);
    }

    /**
     * Leave-one-out: every series lies next to its partner of the other class.
     */
    @Test
    public void crossValidationFailsWhereNeighborsDiffer() {
        Database db = TestData.database("ababab", 0, 1, 10, 11, 20, 21);
        // With six folds each series is tested alone; its nearest neighbour is always its partner
        // one unit away, which belongs to the other class, so every prediction is wrong.
        assertEquals(0.0, new KNNClassifier(db, new DistanceMatrix(db)).crossValidation(6, 1).getAccuracy(), 0);
    }

    /**
     * With two neighbors of two classes the class that comes first in the class IDs wins.
     */
    @Test
    public void tieGoesToTheEarlierClass() {
        Database db = TestData.database("abc", 0, 1, 2);
        List<String> classIDs = Arrays.asList("c", "b", "a");
        Map<TimeSeries, String> result = new KNNClassifier(db, new DistanceMatrix(db))
                .classification(0, 1, 2, 1, classIDs);
        assertEquals(1, result.size());
        TimeSeries test = result.keySet().iterator().next();
        // Worked case: for test a, the neighbours b and c tie, and c comes first in the order c,
        // b, a; for test b, the neighbours a and c give c; for test c, the neighbours a and b give
        // b.
        String expected = test.getClassID().equals("c") ? "b" : "c";
        assertEquals(expected, result.get(test));
    }

    @Test
    public void resultFiguresPerClass() {
        Database db = TestData.database("aab", 0, 1, 2);
        ClassificationResult cr = new ClassificationResult(Arrays.asList("a", "b", "c"), 40);
        Map<TimeSeries, String> predicted = new HashMap<>();
        predicted.put(db.get(0), "a");
        predicted.put(db.get(1), "b");
        cr.submitResult(predicted);
        cr.submitResult(Map.of(db.get(2), "b"));
        // Class a has two true members and only db 0 was predicted a, so recall is 1 / 2; the
        // single a prediction is right, so precision is 1.
        assertEquals(0.5, cr.getRecall("a"), 0);
        assertEquals(1.0, cr.getPrecision("a"), 0);
        assertEquals(1.0, cr.getRecall("b"), 0);
        // Both db 1 and db 2 were predicted b but only db 2 is b, so precision is 1 / 2.
        assertEquals(0.5, cr.getPrecision("b"), 0);
        assertEquals(0.0, cr.getRecall("c"), 0);
        // Accuracy counts both submissions together: two right out of three.
        assertEquals(2.0 / 3, cr.getAccuracy(), 1e-12);
    }
}
