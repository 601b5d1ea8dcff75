// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.variable.VariableModel;

/**
 * Returns the robot, variable and program models given to its constructor.
 */
public class URCapAPI {

	private final RobotModel robotModel;
	private final VariableModel variableModel;
	private final ProgramModel programModel;

	public URCapAPI(RobotModel robotModel, VariableModel variableModel, ProgramModel programModel) {
		this.robotModel = robotModel;
		this.variableModel = variableModel;
		this.programModel = programModel;
	}

	public RobotModel getRobotModel() {
		return robotModel;
	}

	public VariableModel getVariableModel() {
		return variableModel;
	}

	public ProgramModel getProgramModel() {
		return programModel;
	}
}
