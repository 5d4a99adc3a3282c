/*
 * Orders polygons by parent ID, grouping polygons that share one parent.
 */
package intersection;

import java.util.Comparator;

class PolygonComparator implements Comparator<Polygon> {

	@Override
	public int compare(Polygon p, Polygon q) {
		return Double.compare(p.getParent(), q.getParent());
	}
	
}
