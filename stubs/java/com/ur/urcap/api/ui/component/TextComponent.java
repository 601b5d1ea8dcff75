// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).
// A component with a text: buttons, check boxes, radio buttons, text fields and labels.

package com.ur.urcap.api.ui.component;

public abstract class TextComponent extends Component {

	private String text = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
