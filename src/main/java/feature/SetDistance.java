/*
 * Selects how the distance between two sets is measured, chosen by index 0 or 1.
 */
package feature;

public enum SetDistance {
	SMD(0, "Sum of Minimum Distances"),
	HAUSDORFF(1, "Hausdorff Distance");
	
	private int index;
	private String name;
	
	SetDistance(int index, String name){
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
	 * Any index other than 0 or 1 returns null.
	 */
	public static SetDistance get(int i){
		switch(i){
		case 0: return SMD;
		case 1: return HAUSDORFF;
		default: return null;
		}
	}
}
