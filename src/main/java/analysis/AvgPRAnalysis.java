package analysis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timeseries.TimeSeries;
import timeseries.TimeSeriesComparator;

/**
 * Precision/recall analysis: every series of a class is a query once, the other series are ranked
 * by their distance to it, and the precisions are averaged over the queries of the class.
 */
public class AvgPRAnalysis {

    private List<TimeSeries> tsv;
    private DistanceMatrix dm;

    /**
     * Creates an analysis.
     * @param tsv the time series
     * @param dm their distances
     */
    public AvgPRAnalysis(List<TimeSeries> tsv, DistanceMatrix dm) {
        this.tsv = tsv;
        this.dm = dm;
    }

    /**
     * Returns the record of one class. With R = class size - 1 relevant series per query, the
     * precision at recall r/R is r divided by the rank of the r-th series of the same class.
     */
    public PRRecord getPRData(String classID) {
        List<TimeSeries> queries = new ArrayList<>();
        for (TimeSeries ts : tsv) {
            if (ts.getClassID().equals(classID)) {
                queries.add(ts);
            }
        }
        // An unknown class gives no queries, so relevant is -1 and the precision array is empty; a
        // class of one series gives relevant 0 and a single zero entry.
        int relevant = queries.size() - 1;
        double[] precision = new double[relevant + 1];
        double breakEven = 0;

        for (TimeSeries query : queries) {
            List<TimeSeries> ranking = new ArrayList<>(tsv);
            // Removes the query so it cannot rank itself first at distance 0; every other series,
            // of any class, stays in the ranking.
            ranking.remove(query);
            Collections.sort(ranking, new TimeSeriesComparator(query, dm));
            int found = 0;
            // The loop stops once all R series of the class are found. They can all be found no
            // sooner than rank R, so the check at rank R always runs when R > 0.
            for (int rank = 1; rank <= ranking.size() && found < relevant; rank++) {
                if (ranking.get(rank - 1).getClassID().equals(classID)) {
                    found++;
                    // If the 2nd series of the class is at rank 4, this adds 2 / 4 = 0.5 to the
                    // sum for recall 2/R.
                    precision[found] += (double) found / rank;
                }
                if (rank == relevant) {
                    breakEven += (double) found / relevant;
                }
            }
        }
        for (int r = 1; r <= relevant; r++) {
            // Turns the sums into means over all queries of the class; index 0 is never filled and
            // stays 0.
            precision[r] /= queries.size();
        }
        return new PRRecord(classID, precision, relevant > 0 ? breakEven / queries.size() : 0);
    }

    /**
     * Returns one record per class, in the order of TimeSeries.getClassIDs.
     */
    public List<PRRecord> getPRData() {
        List<PRRecord> result = new ArrayList<>();
        for (String classID : TimeSeries.getClassIDs(tsv)) {
            result.add(getPRData(classID));
        }
        return result;
    }
}
