/*
 * Callback carrying zoom factors and offsets so a panel can follow another view.
 */
package gui;

public interface HistoGraphPanelObserver {
	public abstract void update(double xZoom, double yZoom, double xOffset,
			double yOffset);
}
