/*
 * Shows two polygon sets side by side, each in a panel with paint-option check boxes. go() first
 * computes a set distance between the two polygon lists on the PA local feature with a last
 * argument of 2. It then gives the resulting two polygon mappings to the graph panels, so each
 * panel observes the other through matched polygons. Both constructors fill the lists and the
 * sets, so go() works after either one.
 */
package test;

import feature.LocalFeatureLabel;
import feature.SetDistanceResult;

import gui.PolygonShapeGraphPanel;

import intersection.IntersectionSet;
import intersection.Polygon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.border.LineBorder;

public class GuiPolygon2D {

	JFrame frame;
	private List<Polygon> polygons1;
	private List<Polygon> polygons2;

	private IntersectionSet set1;
	private IntersectionSet set2;

	/**
	 * With this constructor the panels in go() are built from sets made of the two lists.
	 */
	public GuiPolygon2D(List<Polygon> polygons1, List<Polygon> polygons2) {
		this.polygons1 = polygons1;
		this.polygons2 = polygons2;
		this.set1 = Polygon.convertInIntersectionSet(polygons1);
		this.set2 = Polygon.convertInIntersectionSet(polygons2);
	}

	public GuiPolygon2D(IntersectionSet set1, IntersectionSet set2) {
		this.set1 = set1;
		this.set2 = set2;
		this.polygons1 = set1.getPolygons();
		this.polygons2 = set2.getPolygons();
	}

	public void go() {

		frame = new JFrame();
		frame.setLayout(new GridLayout(1, 2));

		List<Integer> featureLabels = new ArrayList<>();
		featureLabels.add(LocalFeatureLabel.PA.index());

		// The distance uses the lists, while the panels use the sets. In both constructors one is
		// derived from the other, so they describe the same polygons.
		SetDistanceResult setDistResult = Polygon.calculateSMD(polygons1,
				polygons2, featureLabels, 2);

		PolygonShapeGraphPanelWithProperties panel1 = new PolygonShapeGraphPanelWithProperties(
				set1);
		PolygonShapeGraphPanelWithProperties panel2 = new PolygonShapeGraphPanelWithProperties(
				set2);

		// each graph panel observes the other one using the polygon mapping
		PolygonShapeGraphPanel graphPanel1 = panel1.getGraphPanel();
		PolygonShapeGraphPanel graphPanel2 = panel2.getGraphPanel();
		// The mappings are crossed: panel 1 receives the second-to-first mapping and panel 2 the
		// first-to-second one.
		graphPanel1.setForeignGraphPanelAsObserver(graphPanel2,
				setDistResult.getSecond2first());
		graphPanel2.setForeignGraphPanelAsObserver(graphPanel1,
				setDistResult.getFirst2second());

		panel1.setBorder(new LineBorder(Color.BLACK));
		panel2.setBorder(new LineBorder(Color.BLACK));
		// The content pane uses a 1x2 GridLayout, which ignores the WEST and EAST constraints, so
		// the panels fill the two cells in the order they are added.
		this.frame.getContentPane().add(BorderLayout.WEST, panel1);
		this.frame.getContentPane().add(BorderLayout.EAST, panel2);
		// Closing the window ends the JVM.
		this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.frame.setTitle("Polygon");
		this.frame.setSize(800, 500);
		this.frame.setVisible(true);
	}
}
