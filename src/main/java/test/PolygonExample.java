/*
 * Builds two small hand-made polygon sets and shows them side by side in GuiPolygon2D. The first
 * set holds a five-vertex polygon carrying a four-vertex hole, plus a polygon given six vertices.
 * The second set holds a five-vertex polygon and a triangle. Both lists are converted to
 * intersection sets before they are passed to the window.
 */
package test;

import intersection.Polygon;
import intersection.PolygonVertex;

import java.util.ArrayList;
import java.util.List;

public class PolygonExample {

    public static void main(String[] args) {


        Polygon p1 = new Polygon();
        p1.addVertice(new PolygonVertex(0.0, 0.0));
        p1.addVertice(new PolygonVertex(1.0, 4.0));
        p1.addVertice(new PolygonVertex(3.0, 3.0));
        p1.addVertice(new PolygonVertex(5.0, 2.0));
        p1.addVertice(new PolygonVertex(2.0, 1.0));

        Polygon p2 = new Polygon();
        p2.addVertice(new PolygonVertex(6.0, 7.0));
        p2.addVertice(new PolygonVertex(8.0, 9.0));
        p2.addVertice(new PolygonVertex(12.0, 9.0));
        p2.addVertice(new PolygonVertex(14.0, 6.0));
        // addVertice is called twice in a row with (14, 6), so p2 receives a repeated point.
        p2.addVertice(new PolygonVertex(14.0, 6.0));
        p2.addVertice(new PolygonVertex(10.0, 4.0));

        Polygon p3 = new Polygon();
        p3.addVertice(new PolygonVertex(3.0, 8.0));
        p3.addVertice(new PolygonVertex(5.0, 11.0));
        p3.addVertice(new PolygonVertex(9.0, 7.0));
        p3.addVertice(new PolygonVertex(6.0, 3.0));
        p3.addVertice(new PolygonVertex(3.0, 5.0));

        Polygon hole1 = new Polygon();
        hole1.addVertice(new PolygonVertex(1, 1));
        hole1.addVertice(new PolygonVertex(1, 3));
        hole1.addVertice(new PolygonVertex(2, 3));
        hole1.addVertice(new PolygonVertex(2, 2));
        // hole1 is marked as a hole before it is attached to p1. Its four corners all lie inside
        // p1's outline.
        hole1.setAsHole();
        p1.addHole(hole1);

        Polygon p4 = new Polygon();
        p4.addVertice(new PolygonVertex(11.0, 6.0));
        p4.addVertice(new PolygonVertex(15.0, 8.0));
        p4.addVertice(new PolygonVertex(13.0, 2.0));

        List<Polygon> polygons1 = new ArrayList<Polygon>();
        List<Polygon> polygons2 = new ArrayList<Polygon>();

        polygons1.add(p1);
        polygons1.add(p2);
        polygons2.add(p3);
        polygons2.add(p4);

        // The IntersectionSet constructor is used here, so go() gets its polygon lists back
        // through getPolygons() on the converted sets.
        GuiPolygon2D gui = new GuiPolygon2D(Polygon.convertInIntersectionSet(polygons1), Polygon.convertInIntersectionSet(polygons2));
        gui.go();

    }
}
