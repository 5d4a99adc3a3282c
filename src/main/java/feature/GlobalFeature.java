/*
 * A Feature tagged with a global label; toString prints the label constant and the values, for
 * example PCO: [3.0].
 */
package feature;

import java.util.Arrays;

public class GlobalFeature extends Feature{
	private final GlobalFeatureLabel label;
	
	public GlobalFeature(GlobalFeatureLabel label, double[] values){
		super(values);
		this.label = label;
	}
	
	public GlobalFeature(GlobalFeatureLabel label, double value){
		super(value);
		this.label = label;
	}
	
	@Override
	public String toString(){
		return label+": "+Arrays.toString(this.values);
	}
}
