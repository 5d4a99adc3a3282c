/*
 * A Swing panel of four vertically stacked check boxes that toggle paint options (MBR, centroid,
 * contour and points) on a shared PanelProperties object. Each box has its own inner listener. On
 * every state change it copies the box's selected state into the matching property setter, which
 * keeps the properties in step with the boxes. All boxes start unselected, and nothing is written
 * to the properties during construction.
 */
package test;

import gui.PanelProperties;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxPanel extends JPanel {

    JCheckBox checkbox1 = new JCheckBox();
    JCheckBox checkbox2;
    JCheckBox checkbox3;
    JCheckBox checkbox4;
    private PanelProperties properties;

    public CheckBoxPanel(PanelProperties properties) {
	checkbox1.setText("Paint MBR");
	checkbox1.setSelected(false);
	checkbox1.addItemListener(new CheckBoxListenerMBR());

	checkbox2 = new JCheckBox();
	checkbox2.setText("Paint Centroid");
	checkbox2.setSelected(false);
	checkbox2.addItemListener(new CheckBoxListenerCentroid());

	checkbox3 = new JCheckBox();
	checkbox3.setText("Paint Contour");
	checkbox3.setSelected(false);
	checkbox3.addItemListener(new CheckBoxListenerContour());

	checkbox4 = new JCheckBox();
	checkbox4.setText("Paint Points");
	checkbox4.setSelected(false);
	checkbox4.addItemListener(new CheckBoxListenerPoints());

	// check boxes are stacked along the page axis
	setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

	add(checkbox1);
	add(checkbox2);
	add(checkbox3);
	add(checkbox4);

	// This is assigned after the listeners are registered. No item event fires earlier, because
	// setSelected(false) on an already unselected box leaves its state unchanged, so no listener
	// runs before properties is set.
	this.properties = properties;
    }

    class CheckBoxListenerMBR implements ItemListener {

	public void itemStateChanged(ItemEvent e) {
	    // The listener reads the box itself rather than the event, so the property always matches
	    // what the box shows.
	    if (checkbox1.isSelected()) {
		properties.setMbr(true);
	    } else {
		properties.setMbr(false);
	    }
	}
    }

    class CheckBoxListenerCentroid implements ItemListener {

	public void itemStateChanged(ItemEvent e) {
	    if (checkbox2.isSelected()) {
		properties.setCentroid(true);
	    } else {
		properties.setCentroid(false);
	    }
	}
    }

    class CheckBoxListenerContour implements ItemListener {

	public void itemStateChanged(ItemEvent e) {
	    if (checkbox3.isSelected()) {
		properties.setContour(true);
	    } else {
		properties.setContour(false);
	    }
	}
    }

    class CheckBoxListenerPoints implements ItemListener {

	public void itemStateChanged(ItemEvent e) {
	    if (checkbox4.isSelected()) {
		properties.setPoints(true);
	    } else {
		properties.setPoints(false);
	    }
	}
    }
}
