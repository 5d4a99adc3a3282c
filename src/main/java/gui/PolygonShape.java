package gui;

import com.vividsolutions.jts.geom.Coordinate;

import java.awt.Polygon;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The on-screen shape of one polygon with its holes, in screen pixels. It fills the shell and
 * leaves the holes empty; equality is identity.
 */
public class PolygonShape extends Path2D.Double {

    private Polygon shell;
    private List<Polygon> holes;

    /**
     * Creates the shape.
     * @param shell the vertices of the outline
     * @param holes the vertices of each hole
     */
    public PolygonShape(Coordinate[] shell, Collection<Coordinate[]> holes) {
        // Even-odd winding makes the appended holes render empty, whatever the direction of their
        // vertices.
        super(WIND_EVEN_ODD);
        this.shell = toPolygon(shell);
        this.holes = new ArrayList<Polygon>();
        // connect false keeps each ring a separate closed subpath instead of joining it to the
        // previous one.
        append(this.shell, false);
        for (Coordinate[] hole : holes) {
            Polygon polygon = toPolygon(hole);
            this.holes.add(polygon);
            append(polygon, false);
        }
    }

    private static Polygon toPolygon(Coordinate[] coordinates) {
        Polygon polygon = new Polygon();
        for (Coordinate c : coordinates) {
            // Rounds to the nearest pixel, because java.awt.Polygon holds int coordinates.
            polygon.addPoint((int) Math.round(c.x), (int) Math.round(c.y));
        }
        return polygon;
    }

    /**
     * Returns the outline.
     */
    public Polygon getShell() {
        return shell;
    }

    /**
     * Returns the holes.
     */
    public List<Polygon> getHoles() {
        return holes;
    }

    /**
     * Tells whether the point lies inside the outline and outside every hole.
     */
    public boolean containsInShape(int x, int y) {
        // Tests the rounded rings directly, each with the even-odd rule of Polygon.
        if (!shell.contains(x, y)) {
            return false;
        }
        for (Polygon hole : holes) {
            if (hole.contains(x, y)) {
                return false;
            }
        }
        return true;
    }
}
