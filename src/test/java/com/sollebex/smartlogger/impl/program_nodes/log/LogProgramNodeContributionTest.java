/*
 * Tests script generation of the log program node. Rows are set directly on the node's model
 * state, the node is built on that shared DataModel, and the URScript text it writes is searched
 * for the expected arrays and calls. The script's array names end with the log node counter read
 * after construction. The second test fills the view's component fields by reflection so that
 * openView and a private select handler can run as in the host.
 */
package com.sollebex.smartlogger.impl.program_nodes.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollebex.smartlogger.impl.program_nodes.shared.ValueTypes;
import com.sollebex.smartlogger.impl.server.RobotInfo;
import com.sollebex.smartlogger.impl.services.Initializor;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.variable.VariableModel;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

class LogProgramNodeContributionTest {

	@Test
	void typeDropdownIndexIsTheScriptTypeCode() {
		// The dropdown index doubles as the type code written into the script. None must therefore
		// sit at index 0, and each value's code must equal its ordinal.
		assertEquals(ValueTypes.None, ValueTypes.values()[0]);
		for (ValueTypes type : ValueTypes.values()) {
			assertEquals(type, ValueTypes.Companion.valueOf(type.getValue()));
			assertEquals(type.ordinal(), type.getValue());
		}
	}

	@Test
	void scriptArraysAreIndexedByPositionAmongCheckedRows() {
		RobotInfo.INSTANCE.setMachineName("cell1");
		DataModel model = new DataModel();
		LogProgramNodeModelState state = new LogProgramNodeModelState(model);
		state.setInLoggingName("run");
		state.setCurrentRadioButton("rdCsv");
		// Only rows 2 and 5 are checked. In the script they become positions 0 and 1, with type
		// codes 1 (counter) and 3 (text).
		state.setChkLog(2, true); state.setInName(2, "count"); state.setInVar(2, "counter"); state.setSelTypeIndex(2, 1);
		state.setChkLog(5, true); state.setInName(5, "label"); state.setInVar(5, "text"); state.setSelTypeIndex(5, 3);
		LogProgramNodeContribution node = new LogProgramNodeContribution(
				new URCapAPI(new RobotModel("1", RobotModel.RobotType.UR5), new VariableModel(), null), model);
		// The counter is read after the node is built because the generated array names carry it
		// as their suffix.
		int n = Initializor.Companion.getLogProgramNodeCounter();
		ScriptWriter writer = new ScriptWriter();
		node.generateScript(writer);
		String script = writer.generateScript();

		// Two checked rows give two-element type arrays initialised to zero. The integer row fills
		// arrInt at its position, and the string row's variable is passed to logCsv after the
		// blank separator.
		assertTrue(script.contains("local arrTypes" + n + " = [0,0]"), script);
		assertTrue(script.contains("arrTypes" + n + "[0] = 1\narrInt" + n + "[0] = counter\narrTypes" + n + "[1] = 3"), script);
		assertTrue(script.contains("log.logCsv(\"run\",varNames,arrTypes" + n + ",arrInt" + n + ",arrDouble" + n + ",arrBool" + n + ", \" \",text)"), script);
	}

	@Test
	void databasePresetDefinesTheNodeOnceItsRowsHaveVariables() throws Exception {
		RobotInfo.INSTANCE.setMachineName("cell1");
		RobotInfo.INSTANCE.setEnableURCAP(true);
		DataModel model = new DataModel();
		LogProgramNodeModelState state = new LogProgramNodeModelState(model);
		state.setCurrentRadioButton("rdDb");
		LogProgramNodeContribution node = new LogProgramNodeContribution(
				new URCapAPI(new RobotModel("1", RobotModel.RobotType.UR5), new VariableModel(), null), model);
		int n = Initializor.Companion.getLogProgramNodeCounter();
		// the view's components, as the host binds them
		for (Field field : LogProgramNodeContribution.class.getDeclaredFields()) {
			if (field.getType().getPackageName().equals("com.ur.urcap.api.ui.component")) {
				field.setAccessible(true);
				field.set(node, field.getType().getConstructor().newInstance());
			}
		}
		node.openView();
		Field structure = LogProgramNodeContribution.class.getDeclaredField("selDbStructure");
		structure.setAccessible(true);
		((SelectDropDownList) structure.get(node)).selectItemAtIndex(1);
		Method select = LogProgramNodeContribution.class.getDeclaredMethod("onSelectSelDbStructure", SelectEvent.class);
		select.setAccessible(true);
		select.invoke(node, new SelectEvent(SelectEvent.EventType.ON_SELECT));
		// the preset rows' variables, which the user types
		state.setInVar(1, "id"); state.setInVar(2, "label"); state.setInVar(3, "length");

		// The node counts as defined only once the preset rows have variables, which is why this
		// check comes after they are set.
		assertTrue(node.isDefined());
		ScriptWriter writer = new ScriptWriter();
		node.generateScript(writer);
		String script = writer.generateScript();
		// The preset's column names are sent as varNames. The row whose variable is label supplies
		// the string argument, set between two blank separators.
		assertTrue(script.contains("local varNames = \"object_id;name;object_length\""), script);
		assertTrue(script.contains("log.logDbStructure(\"object\",varNames,arrTypes" + n + ",arrInt" + n + ",arrDouble" + n + ",arrBool" + n + ", \" \",label,\" \")"), script);
	}
}
