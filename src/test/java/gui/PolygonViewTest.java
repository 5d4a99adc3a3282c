/*
 * Checks two parts of the polygon view: PanelProperties notifies its observers on each flag
 * change, and PolygonShape's hit test counts a point inside a hole as outside the shape.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PolygonViewTest {

    @Test
    public void flagsReachTheObservers() {
        PanelProperties properties = new PanelProperties();
        List<String> seen = new ArrayList<>();
        // Records all five flags after each notification, so each entry shows the state right
        // after one setter.
        properties.addObserver((o, arg) -> seen.add(properties.isMbr() + " " + properties.isCentroid()
                + " " + properties.isContour() + " " + properties.arePoints() + " " + properties.isBox()));
        properties.setMbr(true);
        properties.setBox(true);
        properties.setPoints(true);
        properties.setMbr(false);
        // Four setter calls give exactly four notifications, each showing the flags built up so
        // far.
        assertEquals(List.of("true false false false false", "true false false false true",
                "true false false true true", "false false false true true"), seen);
    }

    @Test
    public void hitTestSparesTheHoles() {
        Coordinate[] shell = {new Coordinate(0, 0), new Coordinate(100, 0), new Coordinate(100, 100),
            new Coordinate(0, 100)};
        Coordinate[] hole = {new Coordinate(40, 40), new Coordinate(60, 40), new Coordinate(60, 60),
            new Coordinate(40, 60)};
        PolygonShape shape = new PolygonShape(shell, Collections.singletonList(hole));
        // The point (20, 20) lies in the shell but outside the hole.
        assertTrue(shape.containsInShape(20, 20));
        // The point (50, 50) lies inside the hole, and the plain contains call must also reject
        // it.
        assertFalse(shape.containsInShape(50, 50));
        // The point (150, 50) lies outside the shell.
        assertFalse(shape.containsInShape(150, 50));
        assertFalse(shape.contains(50, 50));
    }
}
