// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).
// The state every component shares, so the host can show it.

package com.ur.urcap.api.ui.component;

public abstract class Component {

	private boolean enabled = true;
	private boolean visible = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
