// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.ui.component;

import java.util.ArrayList;
import java.util.List;

/**
 * setItems selects index 0 (-1 if empty); getSelectedItem returns null for any out-of-range index.
 */
public class SelectDropDownList extends Component {

	private final List<Object> items = new ArrayList<Object>();
	private int selectedIndex = -1;

	public void setItems(List<?> newItems) {
		items.clear();
		items.addAll(newItems);
		selectedIndex = items.isEmpty() ? -1 : 0;
	}

	public List<Object> getItems() {
		return items;
	}

	public void removeAllItems() {
		items.clear();
		selectedIndex = -1;
	}

	public void addItem(Object item) {
		items.add(item);
	}

	public int getItemCount() {
		return items.size();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public Object getSelectedItem() {
		if (selectedIndex < 0 || selectedIndex >= items.size()) {
			return null;
		}
		return items.get(selectedIndex);
	}

	public void selectItemAtIndex(int index) {
		this.selectedIndex = index;
	}
}
