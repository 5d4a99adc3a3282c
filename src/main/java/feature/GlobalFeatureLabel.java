/*
 * Names the six global features, each with an index equal to its declaration position and a
 * readable name. It turns integer indexes back into labels, one at a time or as an array.
 */
package feature;

import java.util.ArrayList;
import java.util.List;

public enum GlobalFeatureLabel {
	ATQ(0, "Above threshold quota"),
	PCO(1, "Polygon count"),
	APA(2, "Average polygon area"),
	APP(3, "Average polygon perimeter"),
	HFQ(4, "Hozizontal fill quota"),
	VFQ(5, "Vertical fill quota");
	
	private final String name;
	private final int index;
	
	GlobalFeatureLabel(int index, String name){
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
	 * Any index outside 0 to 5 returns null rather than throwing.
	 */
	public static GlobalFeatureLabel get(int i){
		switch(i){
		case 0: return ATQ;
		case 1: return PCO;
		case 2: return APA;
		case 3: return APP;
		case 4: return HFQ;
		case 5: return VFQ;
		default: return null;
		}
	}
	
	public static List<GlobalFeatureLabel> getAll(){
		List<GlobalFeatureLabel> result = new ArrayList<GlobalFeatureLabel>();
		for(GlobalFeatureLabel l: values())
			result.add(l);
		return result;
	}
	
	/**
	 * Keeps the order of the given indexes. An unknown index leaves null at that position, and a
	 * repeated index repeats its label.
	 */
	public static GlobalFeatureLabel[] getLabelVector(List<Integer> indexes){
		GlobalFeatureLabel[] result = new GlobalFeatureLabel[indexes.size()];
		for(int i = 0; i < indexes.size(); i++)
			result[i] = get(indexes.get(i));
		return result;
	}
}
