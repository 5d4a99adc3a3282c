/*
 * Names the six local features, each with an index equal to its declaration position and a
 * readable name. It turns integer indexes back into labels, one at a time or as an array.
 */
package feature;

import java.util.ArrayList;
import java.util.List;

public enum LocalFeatureLabel {
	PC(0, "Polygon centroids"),
	PM(1, "Polygon MBRs"),
	PA(2, "Polygon areas"),
	PMR(3, "Polygon-to-MBR area ratio"),
	PP(4, "Polygon perimeters"),
	PAW(5, "Average vertice weight");
	
	private final String name;
	private final int index;
	
	LocalFeatureLabel(int index, String name){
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
	public static LocalFeatureLabel get(int i){
		switch(i){
		case 0: return PC;
		case 1: return PM;
		case 2: return PA;
		case 3: return PMR;
		case 4: return PP;
		case 5: return PAW;
		default: return null;
		}
	}
	
	public static List<LocalFeatureLabel> getAll(){
		List<LocalFeatureLabel> result = new ArrayList<LocalFeatureLabel>();
		for(LocalFeatureLabel l: values())
			result.add(l);
		return result;
	}
	
	/**
	 * Keeps the order of the given indexes. An unknown index leaves null at that position, and a
	 * repeated index repeats its label.
	 */
	public static LocalFeatureLabel[] getLabelVector(List<Integer> indexes){
		LocalFeatureLabel[] result = new LocalFeatureLabel[indexes.size()];
		for(int i = 0; i < indexes.size(); i++)
			result[i] = get(indexes.get(i));
		return result;
	}
}
