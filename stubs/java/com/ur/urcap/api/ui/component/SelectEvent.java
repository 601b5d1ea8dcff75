// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.ui.component;

public class SelectEvent {

	public enum EventType {
		ON_SELECT
	}

	private final EventType eventType;

	public SelectEvent(EventType eventType) {
		this.eventType = eventType;
	}

	public EventType getEventType() {
		return eventType;
	}
}
