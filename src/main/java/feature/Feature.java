/*
 * Base for feature vectors: each Feature holds a double array, with a single value stored as a
 * one-element array, and two features are compared through Calculation.lpDistance.
 */
package feature;

import tools.Calculation;

public abstract class Feature{
	final double[] values;
	
	public Feature(double[] values){
		this.values = values;
	}
	
	public Feature(double value){
		this.values = new double[1];
		this.values[0] = value;
	}
	
	public double[] getValues(){
		return this.values;
	}
	
	public static double lpDistance(Feature from, Feature to, int p){
		return Calculation.lpDistance(from.getValues(), to.getValues(), p);
	}
	
}
