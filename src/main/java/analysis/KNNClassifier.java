package analysis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import timeseries.Database;
import timeseries.TimeSeries;
import timeseries.TimeSeriesComparator;

/**
 * A k-nearest-neighbor classifier over the time series of a database, with the distances taken
 * from a distance matrix.
 */
public class KNNClassifier {

    private Database database;
    private DistanceMatrix matrix;

    /**
     * Creates a classifier.
     * @param database the database whose time series are classified
     * @param matrix the distances of the time series
     */
    public KNNClassifier(Database database, DistanceMatrix matrix) {
        this.database = database;
        this.matrix = matrix;
    }

    /**
     * Classifies the test part of one cross validation fold. The series are taken in the order of
     * a copy of the database shuffled with the seed 1, as ClassificationWorker does; positions
     * fold*partSize to (fold+1)*partSize-1 are the test part and every other series is training.
     * @param fold the index of the fold
     * @param kFold the number of folds
     * @param k the number of neighbors
     * @param partSize the number of series of a test part
     * @param classIDs the class IDs; a tie goes to the class that comes first
     * @return the predicted class of each test series
     */
    public Map<TimeSeries, String> classification(int fold, int kFold, int k, int partSize,
            List<String> classIDs) {
        // A new Random(1) on every call gives the same permutation each time, so the folds of one
        // cross validation never overlap.
        List<TimeSeries> tsv = shuffledSeries();
        // The subList is copied. When the database size is not a multiple of kFold, the last size
        // % kFold shuffled series are never tested and always train, e.g. 10 series in 3 folds of
        // 3 leave position 9.
        List<TimeSeries> test = new ArrayList<>(tsv.subList(fold * partSize, (fold + 1) * partSize));
        List<TimeSeries> training = new ArrayList<>(tsv);
        training.removeAll(test);

        Map<TimeSeries, String> result = new HashMap<>();
        for (TimeSeries ts : test) {
            // Training is sorted in place again for each test series, so the order left by the
            // previous series does not matter.
            Collections.sort(training, new TimeSeriesComparator(ts, matrix));
            int[] votes = new int[classIDs.size()];
            // When k exceeds the training size, all training series vote.
            for (TimeSeries neighbor : training.subList(0, Math.min(k, training.size()))) {
                votes[classIDs.indexOf(neighbor.getClassID())]++;
            }
            int best = 0;
            for (int i = 1; i < votes.length; i++) {
                // A strict comparison keeps the earlier class on a tie.
                if (votes[i] > votes[best]) {
                    best = i;
                }
            }
            result.put(ts, classIDs.get(best));
        }
        return result;
    }

    /**
     * Classifies every fold of a cross validation.
     * @param kFold the number of folds
     * @param k the number of neighbors
     * @return the result of all folds; its threshold is 0, as the classifier does not know it
     */
    public ClassificationResult crossValidation(int kFold, int k) {
        // The class order, and with it the tie-break, comes from the shuffled list as read by
        // getClassIDs.
        List<String> classIDs = TimeSeries.getClassIDs(shuffledSeries());
        ClassificationResult result = new ClassificationResult(classIDs, 0);
        // Integer division. A kFold larger than the database gives parts of size 0, and nothing is
        // classified.
        int partSize = database.size() / kFold;
        for (int fold = 0; fold < kFold; fold++) {
            result.submitResult(classification(fold, kFold, k, partSize, classIDs));
        }
        return result;
    }

    private List<TimeSeries> shuffledSeries() {
        List<TimeSeries> tsv = new ArrayList<>(database.getAll());
        Collections.shuffle(tsv, new Random(1));
        return tsv;
    }
}
