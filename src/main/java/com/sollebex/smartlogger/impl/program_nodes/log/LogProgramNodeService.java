package com.sollebex.smartlogger.impl.program_nodes.log;

import com.sollebex.cappytoolkit.HtmlTool;
import com.sollebex.smartlogger.impl.server.RobotInfo;
import com.sollebex.smartlogger.impl.utils.Version;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

/**
 * The class LogProgramNodeService is the class that tells the URCap node of the robot that this is the
 * service. It also specifies the ID and builds the HTML for all the Swing components.
 */
public class LogProgramNodeService implements ProgramNodeService {

    /**
     * This method returns the ID of the URCap
     *
     * @return ID of the URCap
     */
    @Override
    public String getId() {
        // This id is the key saved with programs that use the node. Changing it would detach
        // existing nodes from this service.
        return "DTI Log";  //Don't change
    }

    /**
     * This method returns the title of the URCap node.
     *
     * @return Title of the URCap node
     */
    @Override
    public String getTitle() {
        // The title is read each time it is requested, so it follows the enable flag at that
        // moment rather than at node creation.
        if(RobotInfo.INSTANCE.getEnableURCAP()) {
            return "DTILog";
        }
        return "DTILog (Disabled)";
    }

    /**
     * This method write the HTML for all the swing components on the PolyScope Application
     *
     * @return URCap Node HTML configuration
     */
    @Override
    public InputStream getHTML() {
        // The CSS is added before the page fragments, and Log.html comes before Logo.html. The
        // order of the add calls is the order of the parts in the built page.
        HtmlTool htmlTool = new HtmlTool();
        htmlTool.addCss("/html/styling/Cappystrap.css");
        // E-series and CB robots get separate HTML trees with the same relative layout. A new
        // fragment must be added under both paths.
        if (Version.isEseries()) {
            htmlTool.addHtml("/html/eseries/program_nodes/log/Log.html");
            htmlTool.addHtml("/html/eseries/program_nodes/shared/Logo.html");
        } else {
            htmlTool.addHtml("/html/cb/program_nodes/log/Log.html");
            htmlTool.addHtml("/html/cb/program_nodes/shared/Logo.html");
        }
        return htmlTool.createHtmlInputStream();
    }

    /**
     * Define if an older URCap is able to swap an older version of the URCap node during start up or not.
     *
     * @return True if the URCap Node is deprecated, False if not
     */
    @Override
    public boolean isDeprecated() {
        return false;
    }

    /**
     * This method tells whether ProgramNodes may be inserted inside this node.
     *
     * @return Boolean, default is false : No ProgramNode can be inserted
     */
    @Override
    public boolean isChildrenAllowed() {
        // Returning false keeps other program nodes from being placed under this one.
        return false;
    }

    /**
     * Overrides the createNode method.
     *
     * @param api   API to get Urcap SDK functions
     * @param model DataModel with info from saved XML file
     * @return The new URCap program node
     */
    @Override
    public ProgramNodeContribution createNode(URCapAPI api, DataModel model) {
        // A new contribution is built for every node, over that node's own DataModel.
        return new LogProgramNodeContribution(api, model);
    }




}
