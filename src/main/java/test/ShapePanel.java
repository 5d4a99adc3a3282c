/*
 * On every repaint, parses a fixed WKT polygon with JTS, converts it to a Java2D shape and fills
 * it in the current graphics colour. The polygon has a triangular interior ring. The ShapeWriter
 * has no transform set, so WKT coordinates are drawn as pixel positions.
 */
package test;

import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ShapePanel extends JPanel {

    public void paint(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;

        GeometryFactory fact = new GeometryFactory();

        WKTReader wktRdr = new WKTReader(fact);

        // The first ring is the outer boundary and the second is a hole, and each ring repeats its
        // first point to close it.
        String wktA = "POLYGON(( 0 100, 40 30, 120 30, 120 100, 0 100 ),(50 40, 80 40, 60 80, 50 40))";

        try {

            Geometry geometry = wktRdr.read(wktA);

            ShapeWriter writer = new ShapeWriter();

            g2.fill(writer.toShape(geometry));

        } catch (ParseException e) {
            // On a parse error the stack trace is printed and nothing is drawn.
            e.printStackTrace();
        }

    }

}
