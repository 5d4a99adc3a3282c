/*
 * Lists every category of a TimeSeries and allows several ranges to be selected. Each settled
 * selection change sends the set of selected indices to the TimeSeriesGraphPanel and repaints it.
 * The first entry is selected at construction.
 */
package gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import timeseries.TimeSeries;
import timeseries.TimeSeriesCategory;

class JCategoryList extends JList implements ListSelectionListener {

	private TimeSeriesGraphPanel tp;
	private List<TimeSeriesCategory> categories;

	public JCategoryList(TimeSeriesGraphPanel tp, TimeSeries ts) {
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		addListSelectionListener(this);

		this.tp = tp;

		categories = new ArrayList<TimeSeriesCategory>();
		categories.addAll(ts.getData());
		setListData(categories.toArray());

		// tp has to be assigned before this call, because it fires valueChanged, which uses tp.
		setSelectedIndex(0);
	}

	public void valueChanged(ListSelectionEvent evt) {
		// Events fired while the selection is still being adjusted, such as during a drag, are
		// skipped so the panel is updated only once.
		if (evt.getValueIsAdjusting()) {
			return;
		}

		Set<Integer> displayedCategories = new HashSet<Integer>();
	
		for (Integer i: getSelectedIndices()) {
			displayedCategories.add(i);
		}

		tp.setDisplayedCategories(displayedCategories);
		tp.repaint();
	}
}
