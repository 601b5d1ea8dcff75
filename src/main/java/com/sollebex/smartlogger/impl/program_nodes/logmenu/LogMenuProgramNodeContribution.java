package com.sollebex.smartlogger.impl.program_nodes.logmenu;

import com.sollebex.cappytoolkit.CappyProgramNodeContribution;
import com.sollebex.cappytoolkit.PopupTool;
import com.sollebex.smartlogger.impl.server.RobotInfo;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.component.InputCheckBox;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The LogMenuProgramNodeContribution class is responsible for the conditionality of Swing components and which
 * information should be displayed.
 */
public class LogMenuProgramNodeContribution extends CappyProgramNodeContribution {

    /**
     * Every handler writes through this object, so view changes reach the saved program right
     * away.
     */
    private final LogMenuProgramNodeModelState modelState;

    @SuppressWarnings("unused")
    @Input(id = "inLogMenuName")
    private InputTextField inLogMenuName;

    @SuppressWarnings("unused")
    @Label(id = "lblImageLogo")
    private LabelComponent lblImageLogo;

    @SuppressWarnings("unused")
    @Input(id = "chkEnable1")
    private InputCheckBox chkEnable1;

    @SuppressWarnings("unused")
    @Input(id = "chkEnable2")
    private InputCheckBox chkEnable2;

    @SuppressWarnings("unused")
    @Input(id = "chkEnable3")
    private InputCheckBox chkEnable3;

    @SuppressWarnings("unused")
    @Input(id = "chkEnable4")
    private InputCheckBox chkEnable4;

    @SuppressWarnings("unused")
    @Input(id = "chkEnable5")
    private InputCheckBox chkEnable5;

    @SuppressWarnings("unused")
    @Input(id = "chkEnable6")
    private InputCheckBox chkEnable6;

    @SuppressWarnings("unused")
    @Input(id = "chkEnable7")
    private InputCheckBox chkEnable7;

    @SuppressWarnings("unused")
    @Input(id = "chkEnable8")
    private InputCheckBox chkEnable8;

    @SuppressWarnings("unused")
    @Input(id = "chkEnable9")
    private InputCheckBox chkEnable9;

    @SuppressWarnings("unused")
    @Input(id = "chkEnable10")
    private InputCheckBox chkEnable10;

    @SuppressWarnings("unused")
    @Input(id = "inButton1")
    private InputTextField inButton1;

    @SuppressWarnings("unused")
    @Input(id = "inButton2")
    private InputTextField inButton2;

    @SuppressWarnings("unused")
    @Input(id = "inButton3")
    private InputTextField inButton3;

    @SuppressWarnings("unused")
    @Input(id = "inButton4")
    private InputTextField inButton4;

    @SuppressWarnings("unused")
    @Input(id = "inButton5")
    private InputTextField inButton5;

    @SuppressWarnings("unused")
    @Input(id = "inButton6")
    private InputTextField inButton6;

    @SuppressWarnings("unused")
    @Input(id = "inButton7")
    private InputTextField inButton7;

    @SuppressWarnings("unused")
    @Input(id = "inButton8")
    private InputTextField inButton8;

    @SuppressWarnings("unused")
    @Input(id = "inButton9")
    private InputTextField inButton9;

    @SuppressWarnings("unused")
    @Input(id = "inButton10")
    private InputTextField inButton10;

    /**
     * This input event is triggered when you type in inLogMenuName.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "inLogMenuName")
    private void onChangeInLogMenuName(InputEvent event) {
        // Only change events are saved; other events from the field are ignored.
        if (isChanged(event)) {
            modelState.setInLogMenuName(inLogMenuName.getText());
        }
    }

    /**
     * This input event is triggered when chkEnable1 is (un)checked.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "chkEnable1")
    private void onChangeChkEnable1(InputEvent event) {
        if (isChanged(event)) {
            modelState.setChkEnable(1, chkEnable1.isSelected());
        }
    }

    /**
     * This input event is triggered when chkEnable2 is (un)checked.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "chkEnable2")
    private void onChangeChkEnable2(InputEvent event) {
        if (isChanged(event)) {
            modelState.setChkEnable(2, chkEnable2.isSelected());
        }
    }

    /**
     * This input event is triggered when chkEnable3 is (un)checked.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "chkEnable3")
    private void onChangeChkEnable3(InputEvent event) {
        if (isChanged(event)) {
            modelState.setChkEnable(3, chkEnable3.isSelected());
        }
    }

    /**
     * This input event is triggered when chkEnable4 is (un)checked.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "chkEnable4")
    private void onChangeChkEnable4(InputEvent event) {
        if (isChanged(event)) {
            modelState.setChkEnable(4, chkEnable4.isSelected());
        }
    }

    /**
     * This input event is triggered when chkEnable5 is (un)checked.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "chkEnable5")
    private void onChangeChkEnable5(InputEvent event) {
        if (isChanged(event)) {
            modelState.setChkEnable(5, chkEnable5.isSelected());
        }
    }

    /**
     * This input event is triggered when chkEnable6 is (un)checked.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "chkEnable6")
    private void onChangeChkEnable6(InputEvent event) {
        if (isChanged(event)) {
            modelState.setChkEnable(6, chkEnable6.isSelected());
        }
    }

    /**
     * This input event is triggered when chkEnable7 is (un)checked.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "chkEnable7")
    private void onChangeChkEnable7(InputEvent event) {
        if (isChanged(event)) {
            modelState.setChkEnable(7, chkEnable7.isSelected());
        }
    }

    /**
     * This input event is triggered when chkEnable8 is (un)checked.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "chkEnable8")
    private void onChangeChkEnable8(InputEvent event) {
        if (isChanged(event)) {
            modelState.setChkEnable(8, chkEnable8.isSelected());
        }
    }

    /**
     * This input event is triggered when chkEnable9 is (un)checked.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "chkEnable9")
    private void onChangeChkEnable9(InputEvent event) {
        if (isChanged(event)) {
            modelState.setChkEnable(9, chkEnable9.isSelected());
        }
    }

    /**
     * This input event is triggered when chkEnable10 is (un)checked.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "chkEnable10")
    private void onChangeChkEnable10(InputEvent event) {
        if (isChanged(event)) {
            modelState.setChkEnable(10, chkEnable10.isSelected());
        }
    }

    /**
     * This input event is triggered when you type in inButton1.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "inButton1")
    private void onChangeInButton1(InputEvent event) {
        if (isChanged(event)) {
            modelState.setInButton(1, inButton1.getText());
        }
    }

    /**
     * This input event is triggered when you type in inButton2.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "inButton2")
    private void onChangeInButton2(InputEvent event) {
        if (isChanged(event)) {
            modelState.setInButton(2, inButton2.getText());
        }
    }

    /**
     * This input event is triggered when you type in inButton3.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "inButton3")
    private void onChangeInButton3(InputEvent event) {
        if (isChanged(event)) {
            modelState.setInButton(3, inButton3.getText());
        }
    }

    /**
     * This input event is triggered when you type in inButton4.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "inButton4")
    private void onChangeInButton4(InputEvent event) {
        if (isChanged(event)) {
            modelState.setInButton(4, inButton4.getText());
        }
    }

    /**
     * This input event is triggered when you type in inButton5.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "inButton5")
    private void onChangeInButton5(InputEvent event) {
        if (isChanged(event)) {
            modelState.setInButton(5, inButton5.getText());
        }
    }

    /**
     * This input event is triggered when you type in inButton6.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "inButton6")
    private void onChangeInButton6(InputEvent event) {
        if (isChanged(event)) {
            modelState.setInButton(6, inButton6.getText());
        }
    }

    /**
     * This input event is triggered when you type in inButton7.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "inButton7")
    private void onChangeInButton7(InputEvent event) {
        if (isChanged(event)) {
            modelState.setInButton(7, inButton7.getText());
        }
    }

    /**
     * This input event is triggered when you type in inButton8.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "inButton8")
    private void onChangeInButton8(InputEvent event) {
        if (isChanged(event)) {
            modelState.setInButton(8, inButton8.getText());
        }
    }

    /**
     * This input event is triggered when you type in inButton9.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "inButton9")
    private void onChangeInButton9(InputEvent event) {
        if (isChanged(event)) {
            modelState.setInButton(9, inButton9.getText());
        }
    }

    /**
     * This input event is triggered when you type in inButton10.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "inButton10")
    private void onChangeInButton10(InputEvent event) {
        if (isChanged(event)) {
            modelState.setInButton(10, inButton10.getText());
        }
    }

    /**
     * This input event is triggered when lblClear1 is tapped. After confirmation, this row is reset by calling
     * clearRow() with the correct parameters.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "lblClear1")
    private void onPressedLblClear1(InputEvent event) {
        // The row is cleared only if the press is confirmed. If the dialog is declined, neither
        // the view nor the model changes.
        if (isPressed(event) && confirmClear()) {
            clearRow(1, chkEnable1, inButton1);
        }
    }

    /**
     * This input event is triggered when lblClear2 is tapped. After confirmation, this row is reset by calling
     * clearRow() with the correct parameters.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "lblClear2")
    private void onPressedLblClear2(InputEvent event) {
        if (isPressed(event) && confirmClear()) {
            clearRow(2, chkEnable2, inButton2);
        }
    }

    /**
     * This input event is triggered when lblClear3 is tapped. After confirmation, this row is reset by calling
     * clearRow() with the correct parameters.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "lblClear3")
    private void onPressedLblClear3(InputEvent event) {
        if (isPressed(event) && confirmClear()) {
            clearRow(3, chkEnable3, inButton3);
        }
    }

    /**
     * This input event is triggered when lblClear4 is tapped. After confirmation, this row is reset by calling
     * clearRow() with the correct parameters.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "lblClear4")
    private void onPressedLblClear4(InputEvent event) {
        if (isPressed(event) && confirmClear()) {
            clearRow(4, chkEnable4, inButton4);
        }
    }

    /**
     * This input event is triggered when lblClear5 is tapped. After confirmation, this row is reset by calling
     * clearRow() with the correct parameters.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "lblClear5")
    private void onPressedLblClear5(InputEvent event) {
        if (isPressed(event) && confirmClear()) {
            clearRow(5, chkEnable5, inButton5);
        }
    }

    /**
     * This input event is triggered when lblClear6 is tapped. After confirmation, this row is reset by calling
     * clearRow() with the correct parameters.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "lblClear6")
    private void onPressedLblClear6(InputEvent event) {
        if (isPressed(event) && confirmClear()) {
            clearRow(6, chkEnable6, inButton6);
        }
    }

    /**
     * This input event is triggered when lblClear7 is tapped. After confirmation, this row is reset by calling
     * clearRow() with the correct parameters.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "lblClear7")
    private void onPressedLblClear7(InputEvent event) {
        if (isPressed(event) && confirmClear()) {
            clearRow(7, chkEnable7, inButton7);
        }
    }

    /**
     * This input event is triggered when lblClear8 is tapped. After confirmation, this row is reset by calling
     * clearRow() with the correct parameters.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "lblClear8")
    private void onPressedLblClear8(InputEvent event) {
        if (isPressed(event) && confirmClear()) {
            clearRow(8, chkEnable8, inButton8);
        }
    }

    /**
     * This input event is triggered when lblClear9 is tapped. After confirmation, this row is reset by calling
     * clearRow() with the correct parameters.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "lblClear9")
    private void onPressedLblClear9(InputEvent event) {
        if (isPressed(event) && confirmClear()) {
            clearRow(9, chkEnable9, inButton9);
        }
    }

    /**
     * This input event is triggered when lblClear10 is tapped. After confirmation, this row is reset by calling
     * clearRow() with the correct parameters.
     *
     * @param event InputEvent
     */
    @SuppressWarnings("unused")
    @Input(id = "lblClear10")
    private void onPressedLblClear10(InputEvent event) {
        if (isPressed(event) && confirmClear()) {
            clearRow(10, chkEnable10, inButton10);
        }
    }

    /**
     * This method clears the current row (removes the checkbox, empties the button text field and calls the
     * corresponding clear methods.
     *
     * @param rowNumber  Current row
     * @param chkEnable  Current CheckBox
     * @param inButton   Current button
     */
    private void clearRow(int rowNumber, InputCheckBox chkEnable, InputTextField inButton) {
        // Both the widgets and the model are reset, so the view and the saved state agree without
        // reopening the node.
        chkEnable.setSelected(false);
        inButton.setText("");
        modelState.setChkEnable(rowNumber, false);
        modelState.setInButton(rowNumber, "");
    }

    /**
     * Constructor
     *
     * @param api   API to get Urcap SDK functions
     * @param model DataModel with info from saved XML file
     */
    public LogMenuProgramNodeContribution(URCapAPI api, DataModel model) {
        // super must run first. modelState wraps the same DataModel the base class received.
        super(api, model);
        modelState = new LogMenuProgramNodeModelState(model);
    }

    /**
     * This method is used to initialize the view. Here the images and the model state are set.
     */
    @Override
    public void openView() {
        // The view is refilled from the model each time it opens, so values saved while closed are
        // shown.
        setupGUI();
    }

    /**
     * This method is used to set the model state.
     */
    public void setModelState() {
        setCheckBoxes();
        setInputTextFields();
    }

    /**
     * This method is used to set the input of all the textfields.
     */
    private void setInputTextFields() {
        inLogMenuName.setText(modelState.getInLogMenuName());
        inButton1.setText(modelState.getInButton(1));
        inButton2.setText(modelState.getInButton(2));
        inButton3.setText(modelState.getInButton(3));
        inButton4.setText(modelState.getInButton(4));
        inButton5.setText(modelState.getInButton(5));
        inButton6.setText(modelState.getInButton(6));
        inButton7.setText(modelState.getInButton(7));
        inButton8.setText(modelState.getInButton(8));
        inButton9.setText(modelState.getInButton(9));
        inButton10.setText(modelState.getInButton(10));
    }

    /**
     * This method is used to set the booleans of all the checkboxes.
     */
    private void setCheckBoxes() {
        chkEnable1.setSelected(modelState.getChkEnable(1));
        chkEnable2.setSelected(modelState.getChkEnable(2));
        chkEnable3.setSelected(modelState.getChkEnable(3));
        chkEnable4.setSelected(modelState.getChkEnable(4));
        chkEnable5.setSelected(modelState.getChkEnable(5));
        chkEnable6.setSelected(modelState.getChkEnable(6));
        chkEnable7.setSelected(modelState.getChkEnable(7));
        chkEnable8.setSelected(modelState.getChkEnable(8));
        chkEnable9.setSelected(modelState.getChkEnable(9));
        chkEnable10.setSelected(modelState.getChkEnable(10));
    }

    /**
     * This methods sets up the GUI method when the view is opened.
     */
    private void setupGUI() {
        setImages();
        setModelState();
    }

    /**
     * This method loads the logo image resized and sets it on its label.
     */
    private void setImages() {
        try {
            // The logo is scaled to 120 by 29 pixels. If reading fails, only the trace is printed
            // and the label stays without an image.
            lblImageLogo.setImage(readImageAndResize("/img/logo.png", 120,29));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unused.
     */
    @Override
    public void closeView() {
    }

    /**
     * This method builds the string that is sent to the GUI server.
     *
     * @return String with menu title along with button elements
     */
    private String buildPopupString(){
        // Entries are number,name pairs for each enabled row only. For example, with menu "Menu",
        // row 2 "A" and row 10 "B" enabled, the result is "Menu,2,A,10,B".
        final int numberOfRows = 10;
        String popupString="";
        for(int i=1;i<=numberOfRows;i++){ //Loop through all buttons (Max 10)
            if(modelState.getChkEnable(i)){ //Only show in menu if enabled
                popupString+=i+","+modelState.getInButton(i); //[number of button],[name of button] -> e.g. 1,First button
                // Row 10 is the only row that never gets a separator after its pair.
                if(i!=numberOfRows){ //Add , if not last entry (->10)
                    popupString+=",";
                }
            }
        }
        // The menu name is prepended last, so it is always the first field, even when no row is
        // enabled.
        popupString=modelState.getInLogMenuName()+","+popupString; //[menu name],[Entry 1],[Entry 2]...
        return popupString;
    }

    /**
     * Check if the menu name and the names of all enabled buttons are filled in.
     */
    private boolean mayExecute() {
        // While the URCap is disabled, the checks are skipped and the node counts as defined.
        if(RobotInfo.INSTANCE.getEnableURCAP()){
            final int numberOfRows = 10;
            boolean res = false;
            ArrayList<Boolean> checkList = new ArrayList<>();
            for(int i=1;i<=numberOfRows;i++){
                if(modelState.getChkEnable(i)){
                    // Only enabled rows are checked. A disabled row with an empty name does not
                    // matter. A double quote would end the script's string literal and a comma
                    // would split the name from its number.
                    res=!modelState.getInButton(i).isEmpty() && !modelState.getInButton(i).matches(".*[\",].*");
                    checkList.add(res);
                }
            }
            // Three conditions must all hold: at least one row is enabled, every enabled row has a
            // name, and the menu name is not empty; no name holds a double quote or comma.
            return !checkList.contains(false) && checkList.size()> 0 && !modelState.getInLogMenuName().isEmpty() && !modelState.getInLogMenuName().matches(".*[\",].*");
        }
        return true;
    }

    /**
     * Title of the node, marked when the URCap is disabled
     * @return string
     */
    @Override
    public String getTitle() {
        if(RobotInfo.INSTANCE.getEnableURCAP()) {
            // The menu name is appended to the title, so an empty name leaves only the prefix and
            // a trailing space.
            return "DTILogMenu " + modelState.getInLogMenuName();
        }
        return "DTILogMenu (Disabled) " + modelState.getInLogMenuName();
    }

    /**
     * The node is only defined when the menu may be executed
     * @return boolean
     */
    @Override
    public boolean isDefined() {
        return mayExecute();
    }

    /**
     * This method shows a pop up to the user that asks to confirm the command.
     *
     * @return true if the user has confirmed the question
     */
    private boolean confirmClear(){
        int res = PopupTool.showDialogOptionQuestion("Are you sure you want to clear this row?", "", "yes", "no");
        // The index matches the order of the options passed in, so 0 is "yes". Closing the dialog
        // any other way counts as no.
        return res == 0; //0=Yes
    }

    /**
     * Write the script code that will be sent to the controller. In this case, the command will call the
     * GUI server and will send the menu to be displayed as a popup.
     *
     * @param scriptWriter Used to write the script code to be sent to the controller.
     */
    @Override
    public void generateScript(ScriptWriter scriptWriter) {
        // With an empty machine name, the node emits only sync(), so the program keeps running
        // without showing a popup.
        if (RobotInfo.INSTANCE.getMachineName().equals("")) {
            scriptWriter.appendLine("sync()");
            scriptWriter.generateScript();
        } else {
            // The popup result is stored in the global log_menu_result, where later script lines
            // can read it.
            scriptWriter.appendLine("global log_menu_result = dtilogger_xmlrpc_gui_server.gui.showPopup(\"" + this.buildPopupString() + "\")");
            scriptWriter.generateScript();
        }
    }
}
