// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.ui.component;

public class InputRadioButton extends TextComponent {

	private boolean selected;

	public void setSelected() {
		this.selected = true;
	}

	public boolean isSelected() {
		return selected;
	}
}
