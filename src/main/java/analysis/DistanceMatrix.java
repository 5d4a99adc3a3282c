package analysis;

import feature.SetDistance;

import intersection.IntersectionSet;

import io.FeatureImporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleBiFunction;
import java.util.logging.Level;
import java.util.logging.Logger;

import timeseries.Database;
import timeseries.TimeSeries;

/**
 * A square matrix of distances between the time series of a database, indexed by their positions
 * in the database.
 */
public class DistanceMatrix {

    private static final Logger LOGGER = Logger.getLogger(DistanceMatrix.class.getName());

    private Database database;
    private double[][] distances;

    /**
     * Creates the matrix of the Euclidean distances of all pairs of time series.
     * @param database the database whose time series are compared
     */
    public DistanceMatrix(Database database) {
        this.database = database;
        distances = new double[database.size()][database.size()];
        for (int i = 0; i < database.size(); i++) {
            // Only the lower triangle is computed and mirrored, which halves the work; the
            // diagonal keeps the array default of 0.
            for (int j = 0; j < i; j++) {
                double distance = TimeSeries.lpDistance(database.get(i), database.get(j), 2);
                set(i, j, distance);
                set(j, i, distance);
            }
        }
    }

    /**
     * Creates the matrix of the global feature distances of the time series at a threshold.
     * @param database the database whose time series are compared
     * @param tau the threshold in hundredths of the amplitude range of each time series
     * @param labels the indices of the global feature labels
     */
    public DistanceMatrix(Database database, int tau, List<Integer> labels) {
        this(database, tau, (a, b) -> IntersectionSet.globalFeatureDistance(a, b, labels, 2));
    }

    /**
     * Creates the matrix of the local feature distances of the time series at a threshold.
     * @param database the database whose time series are compared
     * @param tau the threshold in hundredths of the amplitude range of each time series
     * @param labels the indices of the local feature labels
     * @param sd the distance of two polygon sets
     */
    public DistanceMatrix(Database database, int tau, List<Integer> labels, SetDistance sd) {
        this(database, tau,
                (a, b) -> IntersectionSet.localFeatureDistance(a, b, labels, sd, 2).getDistanceValue());
    }

    /**
     * Loads the segments of the threshold into the cache of the database, if missing, and fills
     * the matrix with the distances of the intersection sets at that threshold.
     */
    private DistanceMatrix(Database database, int tau,
            ToDoubleBiFunction<IntersectionSet, IntersectionSet> distance) {
        this.database = database;
        distances = new double[database.size()][database.size()];
        // Segments are read from file only when the cache lacks this threshold. An IOException is
        // only logged, and construction goes on with whatever the cache holds.
        if (!database.checkSegmentCache(tau)) {
            try {
                database.addFeatureSegments(tau, new FeatureImporter(database).readFeatureSegmentBlock(tau));
            } catch (IOException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }
        // only the segments of this threshold stay cached
        database.removeUnusedSegments(tau);

        // Each intersection set is built once, not once per pair.
        List<IntersectionSet> sets = new ArrayList<>(database.size());
        for (int i = 0; i < database.size(); i++) {
            sets.add(database.getIntersectionSetFromSegment(i, tau));
        }
        for (int i = 0; i < database.size(); i++) {
            // j runs up to i, so the diagonal is also computed by the distance function rather
            // than assumed to be 0.
            for (int j = 0; j <= i; j++) {
                double d = distance.applyAsDouble(sets.get(i), sets.get(j));
                set(i, j, d);
                set(j, i, d);
            }
        }
    }

    /**
     * Sets the distance of the time series at positions i and j (in this direction only).
     */
    public void set(int i, int j, double distance) {
        // Writes one cell only; callers that need a symmetric matrix must set both directions.
        distances[i][j] = distance;
    }

    /**
     * Returns the distance from one time series of the database to another.
     */
    public double get(TimeSeries from, TimeSeries to) {
        // Both series are looked up by their position in the database this matrix was built from.
        return distances[database.indexOf(from)][database.indexOf(to)];
    }

    /**
     * Returns the number of time series of the matrix.
     */
    public int size() {
        // The number of rows, fixed when the matrix was built.
        return distances.length;
    }
}
