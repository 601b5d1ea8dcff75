/*
 * Registers the log menu program node type with the URCap framework. It supplies the id and a
 * title that shows whether the URCap is enabled. It builds the page from a stylesheet and HTML
 * resources, and creates a LogMenuProgramNodeContribution bound to each node's DataModel. Nodes of
 * this type take no children.
 */
package com.sollebex.smartlogger.impl.program_nodes.logmenu;

import com.sollebex.cappytoolkit.HtmlTool;
import com.sollebex.smartlogger.impl.server.RobotInfo;
import com.sollebex.smartlogger.impl.utils.Version;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public class LogMenuProgramNodeService implements ProgramNodeService{

	@Override
	public String getId() {
		// The framework identifies the node type by this id, which differs from both the title and
		// the class name.
		return "LogStart";
	}

	@Override
	public String getTitle() {
		if(RobotInfo.INSTANCE.getEnableURCAP()) {
			return "DTILogMenu";
		}
		return "DTILogMenu (Disabled)";
	}

	@Override
	public InputStream getHTML() {		
		HtmlTool htmlTool = new HtmlTool();
		htmlTool.addCss("/html/styling/Cappystrap.css");
		// Picks the resource set that matches the robot generation reported by Version. The menu
		// page is added before the shared logo.
		if (Version.isEseries()){			
			htmlTool.addHtml("/html/eseries/program_nodes/logmenu/LogMenu.html");
			htmlTool.addHtml("/html/eseries/program_nodes/shared/Logo.html");
		}else {
			htmlTool.addHtml("/html/cb/program_nodes/logmenu/LogMenu.html");
			htmlTool.addHtml("/html/cb/program_nodes/shared/Logo.html");			
		}
		return htmlTool.createHtmlInputStream();		
	}

	@Override
	public boolean isDeprecated() {
		return false;
	}

	@Override
	public boolean isChildrenAllowed() {
		return false;
	}

	@Override
	public ProgramNodeContribution createNode(URCapAPI api, DataModel model) {
		return new LogMenuProgramNodeContribution(api, model);
	}

}
