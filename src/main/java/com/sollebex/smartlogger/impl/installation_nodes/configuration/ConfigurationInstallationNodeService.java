/*
 * Registers the configuration installation node with URCap. It creates a contribution for each
 * DataModel it is handed, supplies the node title and builds the node's HTML. getHTML loads one
 * stylesheet, then picks the E-Series or CB3 page set from Version.isEseries(). It appends seven
 * fragments in a fixed order before returning the combined stream.
 */
package com.sollebex.smartlogger.impl.installation_nodes.configuration;

import com.sollebex.cappytoolkit.HtmlTool;
import com.sollebex.smartlogger.impl.utils.Printer;
import com.sollebex.smartlogger.impl.utils.Version;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public class ConfigurationInstallationNodeService implements InstallationNodeService {

	@Override
	public InstallationNodeContribution createInstallationNode(URCapAPI api, DataModel model) {
		// Each call returns a fresh contribution bound to the given api and model; the service
		// itself keeps no state.
		return new ConfigurationInstallationNodeContribution(api, model);
	}

	@Override
	public String getTitle() {
		return "DTI SmartLogger";
	}

	@Override
	public InputStream getHTML() {
		final HtmlTool htmlTool = new HtmlTool();
				
		// The stylesheet is added before any fragment, and both branches share it.
		htmlTool.addCss("/html/styling/Cappystrap.css");

		// Both branches load the same seven files in the same order and differ only in the
		// directory prefix, so a new page has to be added to both.
		if(Version.isEseries())
		{
			Printer.println("Is E-Series");
			htmlTool.addHtml("/html/eseries/installation_nodes/configuration/Topbar.html");
			htmlTool.addHtml("/html/eseries/installation_nodes/configuration/Console.html");
			htmlTool.addHtml("/html/eseries/installation_nodes/configuration/Main.html");
			htmlTool.addHtml("/html/eseries/installation_nodes/configuration/License.html");
			htmlTool.addHtml("/html/eseries/installation_nodes/configuration/Remote.html");
			htmlTool.addHtml("/html/eseries/installation_nodes/configuration/ScheduleFile.html");
			htmlTool.addHtml("/html/eseries/installation_nodes/configuration/LogConfig.html");
		}
		else
		{
			Printer.println("Is CB3");
			htmlTool.addHtml("/html/cb/installation_nodes/configuration/Topbar.html");
			htmlTool.addHtml("/html/cb/installation_nodes/configuration/Console.html");
			htmlTool.addHtml("/html/cb/installation_nodes/configuration/Main.html");
			htmlTool.addHtml("/html/cb/installation_nodes/configuration/License.html");
			htmlTool.addHtml("/html/cb/installation_nodes/configuration/Remote.html");
			htmlTool.addHtml("/html/cb/installation_nodes/configuration/ScheduleFile.html");
			htmlTool.addHtml("/html/cb/installation_nodes/configuration/LogConfig.html");
		}
		return htmlTool.createHtmlInputStream();	
	}
}
