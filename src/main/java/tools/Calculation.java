package tools;

/**
 * Mathematic calculation of some useful stuff.
 */
public class Calculation {
	
	
	/** Round a double at the given number of decimals.
	 * @param input The value to round
	 * @param dec The decimals
	 * @return The rounded double
	 */
	public static double roundDouble(double input, int dec){
		
		// NaN and infinities are returned unchanged, since Math.round would turn them into 0 or an
		// int bound.
		if (Double.isNaN(input) || Double.isInfinite(input))
			return input;
		
		double mul =  Math.pow(10, dec);
 	    // The product is rounded to a long; for example 1234.5678 with dec 2 gives 123457 and then
 	    // 1234.57.
 	    long intval = Math.round(mul * input);
 	    
		return (double) intval / mul;
	}
	
	

	public static double lpDistance(double[] from, double[] to, int p){
		
		// calculate lp-distance
		double sum = 0;

		// for each dimension, missing entries count as 0
		for(int i=0; i<Math.max(from.length, to.length); i++){
			
			double val1 = (i>=from.length)? 0 : from[i];
			double val2 = (i>=to.length)? 0 : to[i];

			double temp = Math.abs(val1 - val2);
			sum += Math.pow(temp, p);
		}	

		// For p 2 this is the Euclidean distance, e.g. (0,0) to (3,4) gives 5.
		return Math.pow(sum, 1/(double)p);
	}
	
	
	/**
	 * Scale the value from one interval to another
	 * newVal = (val - [min,max]old1) * ([min,max]new2 - [min,max]new1)/ ([min,max]old2 - [min,max]old1) + [min,max]new1
	 * @param val Value to scale
	 * @param oldRange The range [min,max] of the old interval
	 * @param newRange The range [min,max] of the new interval
	 * @return The value scaled at the interval
	 */
	public static double rescaleValue(double val, double[] oldRange, double[] newRange){
		
		// Don't rescale if the old interval is empty
		if(oldRange[0] == oldRange[1]){
			return val;
		}
		
		// Example: 5 in [0,10] mapped to [100,200] gives 150.
		return (val - oldRange[0]) * (newRange[1] - newRange[0])/ (oldRange[1] - oldRange[0]) + newRange[0];
	}

	/**
	 * Interpolate between two values for time index tau
	 * @param val1 Value one
	 * @param val2 Value two
	 * @param tau The time, which value should be interpolated
	 * @param tau1 The index of val1
	 * @param tau2 The index of val2
	 * @return The interpolated value
	 */
	public static double interpolate(double val1, double val2, int tau, int tau1, int tau2){
		// When tau1 equals tau2 the division is by int zero cast to double, giving NaN or infinity
		// rather than an exception.
		return val1 + (val2 - val1) * ((double) (tau - tau1) / (tau2 - tau1));
    }
}
