/*
 * Draws one bar per index i, spanning x from i to i + 1, over an area quota1.length wide and 1
 * high. For each index the quota2 bar is painted first and the quota1 bar over it with other
 * colours. update copies only the x zoom and offset from another panel, so the bars share a
 * horizontal view, while y stays unzoomed.
 */
package gui;

import java.awt.Graphics;
import java.awt.Polygon;

public class HistoGraphPanelHorizontal extends AbstactHistoGraphPanel {

	public HistoGraphPanelHorizontal(double[] quota) {
		super(quota, new double[quota.length]);
		setDimensions(quota1.length, 1, 0, 0);
	}

	public HistoGraphPanelHorizontal(int size) {
		// Both series start as zero-filled arrays of the given size.
		super(new double[size], new double[size]);
		setDimensions(size, 1, 0, 0);
	}

	public void paint(Graphics g) {
		super.paint(g);

		for (int i = 0; i < quota1.length; i++) {
			// draw second polygon
			int xpoints[] = { cs2scrX(i), cs2scrX(i), cs2scrX(i + 1),
					cs2scrX(i + 1) };
			int ypoints[] = { cs2scrY(0), cs2scrY(quota2[i]),
					cs2scrY(quota2[i]), cs2scrY(0) };

			g.setColor(PolygonShapeGraphPanel.POLYGON2_COLOR);
			g.fillPolygon(new Polygon(xpoints, ypoints, 4));

			g.setColor(PolygonShapeGraphPanel.CONTOUR2_COLOR);
			g.drawPolygon(new Polygon(xpoints, ypoints, 4));

			// draw first polygon
			ypoints[1] = cs2scrY(quota1[i]);
			ypoints[2] = cs2scrY(quota1[i]);

			g.setColor(PolygonShapeGraphPanel.POLYGON_COLOR);
			g.fillPolygon(new Polygon(xpoints, ypoints, 4));

			g.setColor(PolygonShapeGraphPanel.CONTOUR_COLOR);
			g.drawPolygon(new Polygon(xpoints, ypoints, 4));
		}
	}

	@Override
	public void update(double xZoom, double yZoom, double xOffset,
			double yOffset) {
		this.xZoom = xZoom;
		this.xOffset = xOffset;
		repaint();
	}
}
