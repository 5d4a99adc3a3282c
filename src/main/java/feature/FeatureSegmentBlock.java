/*
 * Groups feature segments and reports the tau range they span.
 */
package feature;

import java.util.List;

public class FeatureSegmentBlock {
	final List<FeatureSegment> featureSegments;

	public FeatureSegmentBlock(List<FeatureSegment> featureSegments) {
		this.featureSegments = featureSegments;
	}

	public double getMin(){
		// Uses the first segment's lower bound. The list must be non-empty and ordered by taumin,
		// as compareTo orders it, for this to be the smallest.
		return this.featureSegments.get(0).getTauMin();
	}
	
	public double getMax(){
		// Starts from 0, so an empty list gives 0 and the result is never negative.
		double max = 0;
		for(FeatureSegment s: this.featureSegments)
			max = Math.max(max, s.getTauMax());
		return max;
	}
	
	public List<FeatureSegment> getFeatureSegments(){
		return this.featureSegments;
	}
	
	@Override
	public String toString(){
		return new StringBuilder().append("block [").append(getMin()).append(", ").append(getMax()).append("] (size=").append(this.featureSegments.size()).append(")").toString();
	}
}
