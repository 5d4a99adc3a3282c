/*
 * Callback through which an observer receives an intersection.Polygon.
 */
package gui;

import intersection.Polygon;

public interface GraphPanelObserver {
	public abstract void update(Polygon selPolygon);
}
