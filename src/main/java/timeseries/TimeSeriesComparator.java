/*
 * Orders time series by their distance to one fixed query series, as read from a distance matrix,
 * with nearer series first.
 */
package timeseries;

import analysis.DistanceMatrix;

import java.util.Comparator;

public class TimeSeriesComparator implements Comparator<TimeSeries> 
{

	private TimeSeries queryTS; 
	
	private DistanceMatrix distanceMatrix;
	
	public TimeSeriesComparator(TimeSeries queryTS, DistanceMatrix matrix)
	{
		this.queryTS = queryTS;
		this.distanceMatrix = matrix;
	}
	
	@Override
	public int compare(TimeSeries ts1, TimeSeries ts2)
	{
		// Equal distances compare as 0.
		return Double.compare(this.distanceMatrix.get(this.queryTS, ts1), this.distanceMatrix.get(this.queryTS, ts2));
	}
	
}
