/*
 * Starts the host with a machine name and logging enabled, then opens each program node, fills its
 * fields through commands and checks the program's script. Methods run in name order in one
 * session, so nodes made earlier stay in the program.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The program nodes' screens and the program's script. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ProgramNodesIT extends HostSession {

	@BeforeAll
	static void startHost() throws Exception {
		start("string inMachineName Robot_1", "boolean chkEnable true");
	}

	@Test
	void job15LogNode() {
		// Creates the variable that row 1 selects from the variable list.
		ok("variable counter");
		assertEquals("opened DTI Log  (undefined)", cmd("open DTI Log"));
		ok("type inLoggingName run1", "check chkLog1 true");
		// A name whose first character is a digit is refused.
		assertEquals("dialog open: No special characters are allowed and letter must be first! | options: 'OK'", cmd("type inName1 1count"));
		ok("answer OK", "type inName1 count", "select selType1 1", "press btnVar1", "select selVariables 1", "press btnBack",
				"check chkLog2 true", "type inName2 part", "select selType2 3", "type inVar2 part_name");
		// Row 1 is integer type 1, reading counter. Row 2, type 3, only sets its type, and
		// part_name is passed as the last call argument.
		assertEquals(String.join("\n", INSTALLATION_SCRIPT, "local arrTypes1 = [0,0]", "local arrInt1 = [0,0]", "local arrDouble1 = [0.0,0.0]",
				"local arrBool1 = [False,False]", "arrTypes1[0] = 1", "arrInt1[0] = counter", "arrTypes1[1] = 3", "local varNames = \"count;part\"",
				"dtilogger_xmlrpc_gui_server.log.logCsv(\"run1\",varNames,arrTypes1,arrInt1,arrDouble1,arrBool1, \" \",part_name)"), cmd("script"));
		assertEquals("dialog open: Are you sure you want to clear this row? | options: 'yes' 'no'", cmd("press lblClear2"));
		ok("answer yes", "check chkLog2 true");
		// A cleared row checked again has no name or variable, so the node is undefined and no
		// script is produced.
		assertEquals("error: the program has undefined nodes: DTI Log run1", cmd("script"));
		ok("check chkLog2 false");
	}

	@Test
	void job17LogMenuNode() {
		assertEquals("opened DTILogMenu  (undefined)", cmd("open LogStart"));
		ok("type inLogMenuName Quality", "check chkEnable1 true", "type inButton1 Good", "check chkEnable3 true");
		// Button 3 is enabled but has no text yet, so the node stays undefined until it is named.
		assertTrue(cmd("script").matches("error: the program has undefined nodes: .*DTILogMenu Quality"));
		ok("type inButton3 Bad");
		assertTrue(cmd("script").contains("\nglobal log_menu_result = dtilogger_xmlrpc_gui_server.gui.showPopup(\"Quality,1,Good,3,Bad"));
	}

	@Test
	void job20MemoryTestNode() {
		String script = cmd("script");
		assertEquals("opened MemoryTest", cmd("open MemoryTest"));
		// Opening the MemoryTest node must leave the script unchanged.
		assertEquals(script, cmd("script"));
	}
}
