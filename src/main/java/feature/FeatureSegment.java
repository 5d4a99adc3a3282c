/*
 * Links a time series to a tau interval and, once they are set, to the intersection sets whose
 * global and local features are read at the interval's ends. The feature getters work only after
 * the matching setter has run; before that they throw a NullPointerException. Segments sort by
 * their lower bound and test integer thresholds given in hundredths.
 */
package feature;

import intersection.IntersectionSet;

import java.util.List;

import timeseries.TimeSeries;

import tools.Calculation;

public class FeatureSegment implements Comparable<FeatureSegment>{
	private TimeSeries ts;
	private double taumin;
	private double taumax;
	private IntersectionSet is1;
	private IntersectionSet is2;
	
	public FeatureSegment(TimeSeries ts, double tau1, double tau2){
		this.ts = ts;
		this.taumin = tau1;
		this.taumax = tau2;
	}
	
	public FeatureSegment(FeatureSegment s){
		this(s.getTimeSeries(), s.getTauMin(), s.getTauMax());
	}
	
	public TimeSeries getTimeSeries(){
		return this.ts;
	}
	
	public double getTauMin(){
		return this.taumin;
	}
	
	public double getTauMax(){
		return this.taumax;
	}
	
	public void setMinFeatures(IntersectionSet is, boolean normalizeValue){
		this.is1 = is;
		// The lower bound comes from the intersection set and overrides the tau1 given to the
		// constructor. With normalizeValue set, it is also passed through Calculation with the
		// series' amplitude minimum and maximum and the range 0 to 1.
		this.taumin = is.getThreshold();
		if(normalizeValue){
			this.taumin = Calculation.roundDouble(Calculation.rescaleValue(this.taumin, new double[]{this.ts.getAmplitudeMin(), this.ts.getAmplitudeMax()}, new double[]{0,1}), 2);
		}
	}
	
	public void setMaxFeatures(IntersectionSet is){
		this.is2 = is;
	}
	
	public IntersectionSet getMinIntersectionSet(){
		return this.is1;
	}
	
	public IntersectionSet getMaxIntersectionSet(){
		return this.is2;
	}
	
	public Feature getGlobalMinFeature(GlobalFeatureLabel label){
		return this.is1.getGlobalFeatureValue(label);
	}
	
	public Feature getGlobalMaxFeature(GlobalFeatureLabel label){
		return this.is2.getGlobalFeatureValue(label);
	}
	
	public List<Feature> getLocalMinFeatures(LocalFeatureLabel label){
		return this.is1.getLocalFeatureValues(label);
	}
	
	public List<Feature> getLocalMaxFeatures(LocalFeatureLabel label){
		return this.is2.getLocalFeatureValues(label);
	}
	
	@Override
	public int compareTo(FeatureSegment o) {
		// Only the lower bound is compared, so segments with equal taumin but different taumax
		// compare as equal.
		return Double.compare(this.taumin, o.taumin);
	}
	
	@Override
	public String toString(){
		return new StringBuilder().append(this.ts.getID()).append(": [").append(this.taumin).append(",").append(this.taumax).append("]").toString();
	}
	
	// threshold is given in hundredths of the tau range
	public boolean contains(int threshold){
		// Both bounds are scaled and rounded to whole hundredths, and the test includes both ends:
		// taumin 0.234 and taumax 0.5 give 23 and 50, so thresholds 23 through 50 are contained.
		int tauMinInt = (int)Math.round(taumin*100.0);
		int tauMaxInt = (int)Math.round(taumax*100.0);
		if(threshold >= tauMinInt && threshold <= tauMaxInt)
			return true;
		return false;
	}
}
