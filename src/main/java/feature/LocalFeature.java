/*
 * A Feature tagged with a local label; toString prints the label constant and the values, for
 * example PA: [2.0, 5.0].
 */
package feature;

import java.util.Arrays;

public class LocalFeature extends Feature{
	private final LocalFeatureLabel label;
	
	public LocalFeature(LocalFeatureLabel label, double[] values){
		super(values);
		this.label = label;
	}
	
	public LocalFeature(LocalFeatureLabel label, double value){
		super(value);
		this.label = label;
	}
	
	@Override
	public String toString(){
		return label+": "+Arrays.toString(this.values);
	}
}
