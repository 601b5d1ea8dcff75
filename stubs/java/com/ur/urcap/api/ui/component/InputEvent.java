// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.ui.component;

public class InputEvent {

	public enum EventType {
		ON_PRESSED, ON_CHANGE
	}

	private final EventType eventType;

	public InputEvent(EventType eventType) {
		this.eventType = eventType;
	}

	public EventType getEventType() {
		return eventType;
	}
}
