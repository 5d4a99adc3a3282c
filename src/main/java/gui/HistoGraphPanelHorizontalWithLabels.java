/*
 * Adds a text per bar of the form label=value, using quota1's value passed through
 * Calculation.roundDouble with 2. The text is anchored at the bar's left edge and at quota2's
 * height, which is 0 when built from the single-array constructor.
 */
package gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import tools.Calculation;

public class HistoGraphPanelHorizontalWithLabels extends HistoGraphPanelHorizontal {
	String label;
	
	public HistoGraphPanelHorizontalWithLabels(double[] quota, String label) {
		super(quota);
		this.label = label;
	}


	public void paint(Graphics g) {
		super.paint(g);

		for (int i = 0; i < quota1.length; i++) {
			// label with rounded value
			Graphics2D g2d = (Graphics2D)g;
		    // The font and colour are set again on every pass through the loop.
		    Font myFont = new Font ("Arial", Font.PLAIN, 10); 
		    g2d.setFont (myFont);
		    g2d.setColor (Color.black);
		    g2d.drawString (label + "=" + Double.toString(Calculation.roundDouble(quota1[i], 2)), cs2scrX(i), cs2scrY(quota2[i]));
		}

		
	}
}
