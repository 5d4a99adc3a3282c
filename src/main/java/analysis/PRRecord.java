package analysis;

/**
 * The precision/recall figures of one class, averaged over the queries of the class.
 */
public class PRRecord {

    private String classID;
    private double[] precisionData;
    private double breakEven;

    /**
     * Creates a record.
     * @param classID the class
     * @param precisionData the mean precision at recall r/R at index r, with R + 1 entries
     * @param breakEven the mean precision at rank R
     */
    public PRRecord(String classID, double[] precisionData, double breakEven) {
        this.classID = classID;
        this.precisionData = precisionData;
        this.breakEven = breakEven;
    }

    /**
     * Returns the class of this record.
     */
    public String getClassID() {
        return classID;
    }

    /**
     * Returns the mean precision at recall r/R at index r; index 0 stands for recall 0.
     */
    public double[] getPrecisionData() {
        // Returns the stored array itself, so changes made by the caller show up in this record.
        return precisionData;
    }

    /**
     * Returns the mean precision at rank R, where precision equals recall.
     */
    public double getBreakEven() {
        return breakEven;
    }

    /**
     * Returns the mean of the precisions at recall 1/R to 1, or 0 for a class of one series.
     */
    public double getAverage() {
        double sum = 0;
        // Index 0, recall 0, is left out of the mean.
        for (int r = 1; r < precisionData.length; r++) {
            sum += precisionData[r];
        }
        // A record with one entry or none has no recall levels, so its average is 0.
        return precisionData.length > 1 ? sum / (precisionData.length - 1) : 0;
    }
}
