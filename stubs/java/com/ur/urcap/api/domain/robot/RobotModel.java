// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.domain.robot;

public class RobotModel {

	public enum RobotType {
		UR3, UR5, UR10, UR16
	}

	private final String serialNumber;
	private final RobotType robotType;

	public RobotModel(String serialNumber, RobotType robotType) {
		this.serialNumber = serialNumber;
		this.robotType = robotType;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public RobotType getRobotType() {
		return robotType;
	}
}
