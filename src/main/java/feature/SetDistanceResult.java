/*
 * Holds a set distance value together with the polygon pairings found in each direction between
 * the first and the second set.
 */
package feature;

import intersection.Polygon;

import java.util.Map;

public class SetDistanceResult{
	private double distanceValue;
	/**
	 * Pairings from polygons of the first set to polygons of the second. second2first holds the
	 * pairings in the other direction, stored as a separate map.
	 */
	private Map<Polygon, Polygon> first2second;
	private Map<Polygon, Polygon> second2first;
	
	public SetDistanceResult(double dist, Map<Polygon, Polygon> first2second, Map<Polygon, Polygon> second2first){
		this.distanceValue = dist;
		this.first2second = first2second;
		this.second2first = second2first;
	}
	
	public double getDistanceValue(){
		return this.distanceValue;
	}
	
	public Map<Polygon, Polygon> getFirst2second(){
		return this.first2second;
	}
	
	public Map<Polygon, Polygon> getSecond2first(){
		return this.second2first;
	}
}
