/*
 * Chooses among three similarity measures by index: 0 for Euclidean, 1 for global threshold and 2
 * for local threshold.
 */
package feature;

public enum SimilarityMeasure {
	EUCLIDEAN(0, "Euclidean Distance"),
	GLOBAL_THRESHOLD(1, "Global Threshold"),
	LOCAL_THRESHOLD(2, "Local Threshold");
	
	private int index;
	private String name;
	
	SimilarityMeasure(int index, String name){
		this.name = name;
		this.index = index;
	}
	
	public int index(){
		return this.index;
	}
	
	public String fullName(){
		return this.name;
	}
	
	/**
	 * Any other index returns null, so callers reading a setting must check the result.
	 */
	public static SimilarityMeasure get(int i){
		switch(i){
		case 0: return EUCLIDEAN;
		case 1: return GLOBAL_THRESHOLD;
		case 2: return LOCAL_THRESHOLD;
		default: return null;
		}
	}
}
