package analysis;

import java.util.Collections;

import timeseries.Database;
import timeseries.TimeSeries;
import timeseries.TimeSeriesCategory;

/**
 * Small databases for the tests whose answers are worked out by hand.
 */
public final class TestData {

    private TestData() {
    }

    /**
     * Returns a database with one series per value, a single category holding just that value;
     * character i of classes is the class ID of series i.
     */
    public static Database database(String classes, double... values) {
        Database database = new Database();
        for (int i = 0; i < values.length; i++) {
            // classes needs at least as many characters as there are values, or substring throws.
            String classID = classes.substring(i, i + 1);
            TimeSeriesCategory category = new TimeSeriesCategory("1", classID,
                    Collections.singletonList(values[i]));
            // The series ID is the index, and its name is the class ID followed by the index, such
            // as a0.
            database.add(null, new TimeSeries(i, classID + i, Collections.singletonList(category)));
        }
        return database;
    }
}
