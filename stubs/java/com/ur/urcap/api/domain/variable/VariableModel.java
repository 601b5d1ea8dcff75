// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.domain.variable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VariableModel {

	private final List<Variable> variables = new ArrayList<Variable>();

	public VariableModel() {
	}

	public Collection<Variable> getAll() {
		return new ArrayList<Variable>(variables);
	}

	public void add(Variable variable) {
		variables.add(variable);
	}
}
