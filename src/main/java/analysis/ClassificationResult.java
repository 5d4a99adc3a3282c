package analysis;

import java.util.List;
import java.util.Map;

import timeseries.TimeSeries;

/**
 * Counts the true and the predicted classes of classified time series, summed over all submitted
 * classifications, and derives recall, precision and accuracy from them.
 */
public class ClassificationResult {

    private List<String> classIDs;
    private int tau;

    /** Series per true class. */
    private int[] counted;
    /** Series per predicted class. */
    private int[] predicted;
    /** Series per class that were predicted right. */
    private int[] correct;

    /**
     * Creates an empty result.
     * @param classIDs the class IDs that can occur
     * @param tau the threshold the classification used
     */
    public ClassificationResult(List<String> classIDs, int tau) {
        this.classIDs = classIDs;
        this.tau = tau;
        counted = new int[classIDs.size()];
        predicted = new int[classIDs.size()];
        correct = new int[classIDs.size()];
    }

    /**
     * Adds a classification to the counts.
     * @param classification the predicted class of each classified time series
     */
    public void submitResult(Map<TimeSeries, String> classification) {
        for (Map.Entry<TimeSeries, String> entry : classification.entrySet()) {
            // Every true and predicted class must be in classIDs. A missing one makes indexOf
            // return -1, and the increment below throws.
            int trueClass = classIDs.indexOf(entry.getKey().getClassID());
            int predictedClass = classIDs.indexOf(entry.getValue());
            counted[trueClass]++;
            predicted[predictedClass]++;
            // The counts keep adding up over every submitted map, so a result covers all folds
            // given to it.
            if (trueClass == predictedClass) {
                correct[trueClass]++;
            }
        }
    }

    /**
     * Returns the share of the series of the class that were predicted right.
     */
    public double getRecall(String classID) {
        int i = classIDs.indexOf(classID);
        // An unknown class and a class with no counted series both give 0.
        return i < 0 ? 0 : quotient(correct[i], counted[i]);
    }

    /**
     * Returns the share of the series predicted as the class that belong to it.
     */
    public double getPrecision(String classID) {
        int i = classIDs.indexOf(classID);
        return i < 0 ? 0 : quotient(correct[i], predicted[i]);
    }

    /**
     * Returns the share of all counted series that were predicted right.
     */
    public double getAccuracy() {
        int right = 0;
        int all = 0;
        for (int i = 0; i < counted.length; i++) {
            right += correct[i];
            all += counted[i];
        }
        // Sums over all classes, e.g. 7 right of 10 counted gives 0.7.
        return quotient(right, all);
    }

    /**
     * Returns the threshold the classification used.
     */
    public int getThreshold() {
        return tau;
    }

    /**
     * A zero denominator gives 0 instead of NaN, so empty classes show as 0.
     */
    private static double quotient(int a, int b) {
        return b == 0 ? 0 : (double) a / b;
    }
}
