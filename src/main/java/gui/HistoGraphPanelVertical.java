/*
 * Mirrors the horizontal histogram with the axes swapped: index i spans y from i to i + 1 in an
 * area 1 wide and quota1.length high. The quota1 bar is drawn over the quota2 bar. update copies
 * only the y zoom and offset, so this panel follows another panel's vertical view.
 */
package gui;

import java.awt.Graphics;
import java.awt.Polygon;

public class HistoGraphPanelVertical extends AbstactHistoGraphPanel {

	public HistoGraphPanelVertical(double[] quota) {
		super(quota, new double[quota.length]);
		setDimensions(1, quota.length, 0, 0);
	}

	public HistoGraphPanelVertical(int size) {
		super(new double[size], new double[size]);
		setDimensions(1, size, 0, 0);
	}

	public void paint(Graphics g) {
		super.paint(g);

		for (int i = 0; i < quota1.length; i++) {
			// draw second polygon
			int xpoints[] = { cs2scrX(0), cs2scrX(quota2[i]),
					cs2scrX(quota2[i]), cs2scrX(0) };
			int ypoints[] = { cs2scrY(i), cs2scrY(i), cs2scrY(i + 1),
					cs2scrY(i + 1) };

			g.setColor(PolygonShapeGraphPanel.POLYGON2_COLOR);
			g.fillPolygon(new Polygon(xpoints, ypoints, 4));

			g.setColor(PolygonShapeGraphPanel.CONTOUR2_COLOR);
			g.drawPolygon(new Polygon(xpoints, ypoints, 4));

			// draw first polygon
			xpoints[1] = cs2scrX(quota1[i]);
			xpoints[2] = cs2scrX(quota1[i]);

			g.setColor(PolygonShapeGraphPanel.POLYGON_COLOR);
			g.fillPolygon(new Polygon(xpoints, ypoints, 4));

			g.setColor(PolygonShapeGraphPanel.CONTOUR_COLOR);
			g.drawPolygon(new Polygon(xpoints, ypoints, 4));
		}
	}

	@Override
	public void update(double xZoom, double yZoom, double xOffset,
			double yOffset) {
		this.yZoom = yZoom;
		this.yOffset = yOffset;
		repaint();
	}
}
