/*
 * Backs a robot program node that logs up to ten values per run. Each row holds a column name, a
 * variable expression (typed, or picked from a list of global variables), a value type and a
 * checkbox that includes it. Every widget handler writes straight into LogProgramNodeModelState,
 * and openView rebuilds the widgets from that state, so the model, not the widgets, holds what is
 * kept. A mode value chooses CSV logging with a free logging name, or database logging with one
 * preset structure that fixes the first three rows. At script time createArraysAndStringNames
 * declares typed arrays sized to the checked rows, logData fills one slot per checked row, and
 * buildDbStructureString emits one log call carrying names, types, arrays and string values.
 */
package com.sollebex.smartlogger.impl.program_nodes.log;

import com.sollebex.cappytoolkit.CappyProgramNodeContribution;
import com.sollebex.cappytoolkit.PopupTool;
import com.sollebex.smartlogger.impl.program_nodes.shared.ValueTypes;
import com.sollebex.smartlogger.impl.server.RobotInfo;
import com.sollebex.smartlogger.impl.services.Initializor;
import com.sollebex.smartlogger.impl.utils.Printer;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.ui.annotation.Div;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.DivComponent;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputCheckBox;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputRadioButton;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogProgramNodeContribution extends CappyProgramNodeContribution {
    private final LogProgramNodeModelState modelState;
    /**
     * Cleared while setupRadioButtons selects a button in code, so the radio handlers ignore that
     * selection; if setSelected raises a change event, restoring CSV mode on open would otherwise
     * run resetAll and wipe the saved rows.
     */
    private boolean rdEventOn = true;
    /**
     * Gates both select handlers below. It is cleared while code sets a selection, so a
     * programmatic choice is not written back into the model as if the user had made it.
     */
    private boolean selEventOn = true;
    private String lastRadioButton;
    /**
     * Upper bound of the row loops in script generation; it has to stay equal to the ten rows of
     * widgets declared below.
     */
    private int numberOfRows = 10;
    /**
     * Text of item 1 in selDbStructure, and also the logging name stored when that preset
     * structure is chosen.
     */
    private final String originName = "object";
    /**
     * Both accumulators are emptied at the start of buildDbStructureString and filled by logData;
     * each ends with a separator that is cut off before use.
     */
    private String varNames = "";
    private String arrString = "";
    /**
     * Suffix for this node's script array names, taken from the shared counter in the constructor.
     */
    private int number = 0;
    /**
     * Row whose variable picker is open; set by the btnVar handlers and read by
     * onChangeSelVariables. It stays 0 until a row's button is pressed, and while it is 0 no row
     * takes a selection.
     */
    private int currentRow = 0;
    /**
     * Placeholder at index 0 and global variables from index 1, so a list index equals the index
     * stored in a row's selVar pair. It is rebuilt on every openView and read by doesVarExist, and
     * is null before the first open.
     */
    private ArrayList<Object> installationVars;
    /**
     * Shown at index 0 of both drop-down lists and on a row's variable button when no listed
     * variable is chosen.
     */
    private static final String noVarSelected = "----------------------------";

    /**
     * showDiv keeps exactly one of these two visible: the row editor or the variable picker.
     */
    @Div(id = "divMain") private DivComponent divMain;
    @Div(id = "divSelectVariables") private DivComponent divSelectVariables;

    @Select(id = "selVariables") private SelectDropDownList selVariables;

    @Label(id = "lblLogName") private LabelComponent lblLogName;
    @Input(id = "rdCsv") private InputRadioButton rdCsv;
    @Input(id = "rdDb") private InputRadioButton rdDb;
    @Select(id = "selDbStructure") private SelectDropDownList selDbStructure;
    
    /**
     * The widgets come in ten numbered sets; set i (inName, inVar, btnVar, selType, chkLog,
     * lblClear, divRow) always belongs to model row i, and the handlers below pass that same i.
     */
    @Input(id = "inName1") private InputTextField inName1;
    @Input(id = "inName2") private InputTextField inName2;
    @Input(id = "inName3") private InputTextField inName3;
    @Input(id = "inName4") private InputTextField inName4;
    @Input(id = "inName5") private InputTextField inName5;
    @Input(id = "inName6") private InputTextField inName6;
    @Input(id = "inName7") private InputTextField inName7;
    @Input(id = "inName8") private InputTextField inName8;
    @Input(id = "inName9") private InputTextField inName9;
    @Input(id = "inName10") private InputTextField inName10;

    @Input(id = "inLoggingName") private InputTextField inLoggingName;
    @Label(id = "lblToCsv") private LabelComponent lblToCsv;
    @Label(id = "lblToDatabase") private LabelComponent lblToDatabase;

    @Div(id = "divRows") private DivComponent divRows;
    @Div(id = "divRow1") private DivComponent divRow1;
    @Div(id = "divRow2") private DivComponent divRow2;
    @Div(id = "divRow3") private DivComponent divRow3;
    @Div(id = "divRow4") private DivComponent divRow4;
    @Div(id = "divRow5") private DivComponent divRow5;
    @Div(id = "divRow6") private DivComponent divRow6;
    @Div(id = "divRow7") private DivComponent divRow7;
    @Div(id = "divRow8") private DivComponent divRow8;
    @Div(id = "divRow9") private DivComponent divRow9;
    @Div(id = "divRow10") private DivComponent divRow10;

    @Input(id = "btnBack") private InputButton btnBack;

    @Input(id = "btnVar1") private InputButton btnVar1;
    @Input(id = "btnVar2") private InputButton btnVar2;
    @Input(id = "btnVar3") private InputButton btnVar3;
    @Input(id = "btnVar4") private InputButton btnVar4;
    @Input(id = "btnVar5") private InputButton btnVar5;
    @Input(id = "btnVar6") private InputButton btnVar6;
    @Input(id = "btnVar7") private InputButton btnVar7;
    @Input(id = "btnVar8") private InputButton btnVar8;
    @Input(id = "btnVar9") private InputButton btnVar9;
    @Input(id = "btnVar10") private InputButton btnVar10;

    @Select(id = "selType1") private SelectDropDownList selType1;
    @Select(id = "selType2") private SelectDropDownList selType2;
    @Select(id = "selType3") private SelectDropDownList selType3;
    @Select(id = "selType4") private SelectDropDownList selType4;
    @Select(id = "selType5") private SelectDropDownList selType5;
    @Select(id = "selType6") private SelectDropDownList selType6;
    @Select(id = "selType7") private SelectDropDownList selType7;
    @Select(id = "selType8") private SelectDropDownList selType8;
    @Select(id = "selType9") private SelectDropDownList selType9;
    @Select(id = "selType10") private SelectDropDownList selType10;

    @Input(id = "inVar1") private InputTextField inVar1;
    @Input(id = "inVar2") private InputTextField inVar2;
    @Input(id = "inVar3") private InputTextField inVar3;
    @Input(id = "inVar4") private InputTextField inVar4;
    @Input(id = "inVar5") private InputTextField inVar5;
    @Input(id = "inVar6") private InputTextField inVar6;
    @Input(id = "inVar7") private InputTextField inVar7;
    @Input(id = "inVar8") private InputTextField inVar8;
    @Input(id = "inVar9") private InputTextField inVar9;
    @Input(id = "inVar10") private InputTextField inVar10;

    @Label(id = "lblImageLogo") private LabelComponent lblImageLogo;

    @Input(id = "chkLog1") private InputCheckBox chkLog1;
    @Input(id = "chkLog2") private InputCheckBox chkLog2;
    @Input(id = "chkLog3") private InputCheckBox chkLog3;
    @Input(id = "chkLog4") private InputCheckBox chkLog4;
    @Input(id = "chkLog5") private InputCheckBox chkLog5;
    @Input(id = "chkLog6") private InputCheckBox chkLog6;
    @Input(id = "chkLog7") private InputCheckBox chkLog7;
    @Input(id = "chkLog8") private InputCheckBox chkLog8;
    @Input(id = "chkLog9") private InputCheckBox chkLog9;
    @Input(id = "chkLog10") private InputCheckBox chkLog10;

    @Label(id = "lblClear1") private LabelComponent lblClear1;
    @Label(id = "lblClear2") private LabelComponent lblClear2;
    @Label(id = "lblClear3") private LabelComponent lblClear3;
    @Label(id = "lblClear4") private LabelComponent lblClear4;
    @Label(id = "lblClear5") private LabelComponent lblClear5;
    @Label(id = "lblClear6") private LabelComponent lblClear6;
    @Label(id = "lblClear7") private LabelComponent lblClear7;
    @Label(id = "lblClear8") private LabelComponent lblClear8;
    @Label(id = "lblClear9") private LabelComponent lblClear9;
    @Label(id = "lblClear10") private LabelComponent lblClear10;

    public LogProgramNodeContribution(URCapAPI api, DataModel model) {
        super(api, model);
        this.modelState = new LogProgramNodeModelState(model);
        // Each node gets its own number so the generated script arrays don't collide
        Initializor.Companion.setLogProgramNodeCounter(Initializor.Companion.getLogProgramNodeCounter() + 1);
        // Each new contribution takes the counter's value after incrementing it, so contributions
        // created one after another get consecutive numbers and their script arrays have different
        // names.
        this.number = Initializor.Companion.getLogProgramNodeCounter();
    }

    @Override
    public void openView() {setupGUI();}

    @Override
    public void closeView() { dispose();}

    @Override
    public String getTitle() {
        // The logging name is appended in both cases; only the "(Disabled)" marker depends on
        // whether the URCap is enabled.
        return RobotInfo.INSTANCE.getEnableURCAP() ? "DTI Log " + modelState.getInLoggingName() : "DTI Log (Disabled) " + modelState.getInLoggingName();
    }

    @Override
    public boolean isDefined() {
        // While the URCap is disabled, the node always counts as defined so it never blocks the
        // program. A double quote in the logging name would end the script's string literal.
        if (RobotInfo.INSTANCE.getEnableURCAP()) return mayRun() && !modelState.getInLoggingName().isEmpty() && !modelState.getInLoggingName().contains("\"");
        else return true;
    }

    /**
     * Only checked rows are judged, and each one must have a non-empty name, a non-empty variable
     * and a type index other than 0. With no checked row the list is empty and the result is
     * false. Example: rows 1 and 4 checked, row 4 without a variable, gives [true, false] and so
     * false.
     */
    public boolean mayRun() {
        ArrayList<Boolean> booleans = new ArrayList<>();
        for (int i = 1; i<= 10; i ++) {
            if (modelState.getChkLog(i)) {
                boolean isRowFilled = !modelState.getInName(i).isEmpty() && !modelState.getInVar(i).isEmpty() && modelState.getSelTypeIndex(i) != 0;
                booleans.add(isRowFilled);
            }
        }
        return !booleans.contains(false) && booleans.size() > 0;
    }

    /**
     * Empties the picker list when the view closes; setupSelectInstallationVars fills it again on
     * the next open.
     */
    private void dispose() {
        selVariables.removeAllItems();
    }

    /**
     * Order matters. Installation variables and the type lists are filled before
     * updateStateFromModel, because setRowState looks variables up in installationVars and selects
     * type items by index. The placeholder button texts set first are then overwritten row by row.
     */
    private void setupGUI() {
        showDiv("divMain");
        // The mode controls stay hidden; setupRadioButtons still selects one of them and shows the
        // matching fields from the stored mode.
        rdDb.setVisible(false);
        rdCsv.setVisible(false);
        lblToCsv.setVisible(false);
        lblToDatabase.setVisible(false);
        setTranslationText();
        setImages();
        setupSelectInstallationVars();
        initSelectLists();
        updateStateFromModel();
        setupRadioButtons();
        setupDbStructure();
    }

    private void setTranslationText() {
        btnVar1.setText(noVarSelected);
        btnVar2.setText(noVarSelected);
        btnVar3.setText(noVarSelected);
        btnVar4.setText(noVarSelected);
        btnVar5.setText(noVarSelected);
        btnVar6.setText(noVarSelected);
        btnVar7.setText(noVarSelected);
        btnVar8.setText(noVarSelected);
        btnVar9.setText(noVarSelected);
        btnVar10.setText(noVarSelected);
        btnBack.setText("Back");
    }

    /**
     * Any name other than the two div ids hides both views.
     */
    private void showDiv(String divName) {
        divMain.setVisible(divName.equals("divMain"));
        divSelectVariables.setVisible(divName.equals("divSelectVariables"));
    }

    private void setupDbStructure() {

        // Items are added only when the list is empty, so reopening the view does not duplicate
        // them; the placeholder takes index 0 and originName index 1.
        if (selDbStructure.getItemCount() == 0) {
            selDbStructure.addItem(noVarSelected);
            selDbStructure.addItem(originName);
        }

        // In database mode the preset at index 1 is shown as selected; it is the only structure in
        // the list.
        if (modelState.getCurrentRadioButton().equals("rdDb")) { selDbStructure.selectItemAtIndex(1);}
    }

    private void setupRadioButtons() {
        this.rdEventOn = false;
        // A stored mode other than "rdCsv" or "rdDb" leaves both buttons unselected and the
        // related fields as they were.
        if (modelState.getCurrentRadioButton().equals("rdCsv")) {rdCsv.setSelected(); selDbStructure.setVisible(false); inLoggingName.setVisible(true);}
        if (modelState.getCurrentRadioButton().equals("rdDb")) {rdDb.setSelected(); selDbStructure.setVisible(true); inLoggingName.setVisible(false);}
        this.rdEventOn = true;
    }

    /**
     * Loads one row from the model. The stored variable pair is checked first, because
     * checkIfSelectedExists may rewrite or clear it, and the later reads then see the corrected
     * model. A row with a chosen variable shows its name on the button and locks the text field.
     */
    private void setRowState(int rowNumber, InputTextField inName, InputTextField inVar, InputButton btnVar, SelectDropDownList selType, InputCheckBox chkLog) {
        String[] selected = modelState.getSelVar(rowNumber);
        int index = checkIfSelectedExists(rowNumber, selected);
        if (index != 0) { inVar.setEnabled(false); btnVar.setText(selected[1]);}
        // Runs after the branch above, so an empty stored variable wins: the row shows the
        // placeholder and an editable field even if an index is stored.
        if (modelState.getInVar(rowNumber).isEmpty()) { inVar.setEnabled(true); btnVar.setText(noVarSelected);}
        inVar.setText(modelState.getInVar(rowNumber));
        selType.selectItemAtIndex(modelState.getSelTypeIndex(rowNumber));
        chkLog.setSelected(modelState.getChkLog(rowNumber));
        inName.setText(modelState.getInName(rowNumber));
    }

    private void updateStateFromModel() {
        inLoggingName.setText(modelState.getInLoggingName());
        setRowState(1, inName1, inVar1, btnVar1, selType1, chkLog1);
        setRowState(2, inName2, inVar2, btnVar2, selType2, chkLog2);
        setRowState(3, inName3, inVar3, btnVar3, selType3, chkLog3);
        setRowState(4, inName4, inVar4, btnVar4, selType4, chkLog4);
        setRowState(5, inName5, inVar5, btnVar5, selType5, chkLog5);
        setRowState(6, inName6, inVar6, btnVar6, selType6, chkLog6);
        setRowState(7, inName7, inVar7, btnVar7, selType7, chkLog7);
        setRowState(8, inName8, inVar8, btnVar8, selType8, chkLog8);
        setRowState(9, inName9, inVar9, btnVar9, selType9, chkLog9);
        setRowState(10, inName10, inVar10, btnVar10, selType10, chkLog10);
    }

    private int checkIfSelectedExists(int rowNumber, String[] selected) {
        // Element 0 of the pair is the list index kept as text, and a non-numeric value makes
        // parseInt throw. An index of 0 or an empty name means nothing was picked, and 0 is
        // returned without any lookup.
        int index = Integer.parseInt(selected[0]);
        if (index > 0 && !selected[1].isEmpty()) {
            boolean exists = doesVarExist(rowNumber, index, selected[1]);
            if (!exists) resetState(rowNumber);
            // Re-reads the model because doesVarExist may have moved the index and resetState may
            // have set it to 0. Example: a stored ["3","speed"] with speed now at list position 5
            // returns 5.
            return Integer.parseInt(modelState.getSelVar(rowNumber)[0]);
        } return 0;
    }

    /**
     * Looks the name up in installationVars from position 1, skipping the placeholder, and returns
     * true when it is found at any position. Each match at a position other than index writes that
     * position into the row's selVar, so the last such match is kept. An index larger than the
     * list size gives false at once without a name lookup, and the caller then clears the row.
     */
    private boolean doesVarExist(int rowNumber, int index, String varName) {
        boolean exists = false;
        if (installationVars.size() < index) return false;
        for (int i = 1; i < installationVars.size(); i++) {
            Variable var = (Variable) installationVars.get(i);
            if (var.getDisplayName().equals(varName)) {
                if (index != i) {
                    modelState.setSelVar(rowNumber, new String[]{i + "", varName});
                    exists = true;
                }
                if (i == index) exists = true;
            }
        }
        return exists;
    }

    /**
     * Puts the row's variable text and pair back to "" and ["0", ""], the same values an unpicked
     * row has elsewhere.
     */
    private void resetState(int rowNumber) {
        modelState.setInVar(rowNumber, "");
        modelState.setSelVar(rowNumber, new String[]{"0", ""});
    }

    /**
     * All ten type lists get the ValueTypes constants in declaration order, so a stored type index
     * is a position in that order, and index 0 counts as no type in mayRun. The lists are filled
     * only when the first one is empty, which assumes all ten are always filled together.
     */
    private void initSelectLists() {
        ArrayList<ValueTypes> valueTypes = new ArrayList<ValueTypes>();
        if (valueTypes.size() == 0) for (ValueTypes type : ValueTypes.values()) valueTypes.add(type);

        if (selType1.getItemCount() == 0) {
            selType1.setItems(valueTypes);
            selType2.setItems(valueTypes);
            selType3.setItems(valueTypes);
            selType4.setItems(valueTypes);
            selType5.setItems(valueTypes);
            selType6.setItems(valueTypes);
            selType7.setItems(valueTypes);
            selType8.setItems(valueTypes);
            selType9.setItems(valueTypes);
            selType10.setItems(valueTypes);
        }
    }

    /**
     * The placeholder at index 0 means no variable, so each global variable sits one past its
     * position in getGlobalVariables.
     */
    private ArrayList<Object> getInstallationVars() {
        ArrayList<Object> installationVars = new ArrayList<Object>();
        installationVars.add(noVarSelected);
        installationVars.addAll(getGlobalVariables());
        return installationVars;
    }

    /**
     * Rebuilt on each openView, so variables added since the last open appear in the picker.
     */
    private void setupSelectInstallationVars() {
        installationVars = getInstallationVars();
        selVariables.setItems(installationVars);
    }

    /**
     * Writes the picker's choice into one row. A listed variable stores [index, display name],
     * shows the name in the locked text field and on the button, and replaces the row's variable
     * text with that name. Choosing the placeholder stores ["0", ""] and clears the text, so any
     * expression typed for that row is lost.
     */
    private void handleSelection(int rowNumber, SelectDropDownList sel, InputTextField inVar, InputButton btnVar, SelectDropDownList selType) {
        currentRow = rowNumber;
        String[] selected = new String[]{"", ""};
        int index = sel.getSelectedIndex();
        sel.selectItemAtIndex(index);
        if (index != 0) {
            // Every entry past index 0 comes from getGlobalVariables and is cast to Variable here.
            Variable var = (Variable) sel.getSelectedItem();
            selected = new String[]{index + "", var.getDisplayName()};
            inVar.setEnabled(false);
            inVar.setText(selected[1]);
            btnVar.setText(selected[1]);
        } else {
            selected[0] = "0";
            inVar.setEnabled(true);
            inVar.setText("");
            btnVar.setText(noVarSelected);
        }
        modelState.setSelVar(rowNumber, selected);
        modelState.setInVar(rowNumber, selected[1]);
    }

    @Input(id = "rdCsv")
    private void onChangeRdCsv(InputEvent event) { if (isChanged(event) && rdEventOn) {modelState.setCurrentRadioButton("rdCsv"); updatelogMode(); resetAll();}}

    /**
     * Switching to database mode keeps the rows, but updatelogMode clears their names in the
     * model.
     */
    @Input(id = "rdDb")
    private void onChangeRdDb(InputEvent event) { if (isChanged(event) && rdEventOn) {modelState.setCurrentRadioButton("rdDb"); updatelogMode(); }}

    private void updatelogMode() {
        // CSV
        if (modelState.getCurrentRadioButton().equals("rdCsv")) {
            lblLogName.setText("Logging name:");
            inLoggingName.setVisible(true);
            // Events are off while the structure list goes back to the placeholder, so
            // onSelectSelDbStructure does not store the placeholder text as the logging name or
            // index 0 as the structure.
            selEventOn = false;
            selDbStructure.setVisible(false);
            selDbStructure.selectItemAtIndex(0);
            selEventOn = true;
            resetAll();
        }

        // Database
        if (modelState.getCurrentRadioButton().equals("rdDb")) {
            lblLogName.setText("Select Data Structure:");
            inLoggingName.setVisible(false);
            selDbStructure.setVisible(true);
            // Only names are reset; variables, types and checks of all rows stay in the model.
            modelState.resetInNames();
        }
    }

    /**
     * Index 1 is the single preset structure. It fixes rows 1 to 3 to preset names and types,
     * checks and locks them, and hides rows 4 to 10. The names, types and check states of the
     * three rows are written to the model too; only their variables are left to the user.
     */
    private void updateSelectedDbStructure() {
        if (modelState.getSelDBStructureIndex() == 1) {
            //Name of logging
            modelState.setInLoggingName(originName);

            modelState.setInName(1, "object_id");
            modelState.setInName(2, "name");
            modelState.setInName(3, "object_length");
            // These type indexes are positions in the ValueTypes list as filled by
            // initSelectLists.
            modelState.setSelTypeIndex(1, 1); modelState.setSelTypeIndex(2, 3); modelState.setSelTypeIndex(3, 2);
            modelState.setChkLog(1, true); modelState.setChkLog(2, true); modelState.setChkLog(3, true);

            divRow1.setVisible(true);
            divRow2.setVisible(true);
            divRow3.setVisible(true);

            // The text field is hidden in database mode, while the model keeps originName as the
            // logging name.
            inLoggingName.setText("");
            inName1.setText("object_id"); inName1.setEnabled(false); selType1.selectItemAtIndex(1);selType1.setEnabled(false);
            inName2.setText("name"); inName2.setEnabled(false); selType2.selectItemAtIndex(3);selType2.setEnabled(false);
            inName3.setText("object_length"); inName3.setEnabled(false); selType3.selectItemAtIndex(2);selType3.setEnabled(false);
            lblClear1.setVisible(false); lblClear2.setVisible(false); lblClear3.setVisible(false);
            chkLog1.setSelected(true); chkLog2.setSelected(true); chkLog3.setSelected(true);
            chkLog1.setEnabled(false); chkLog2.setEnabled(false); chkLog3.setEnabled(false);

            // Rows 4 to 10 are only hidden, and their model values stay, so any of them still
            // checked is validated by mayRun and logged by the script.
            boolean enable = false;
            divRow4.setVisible(enable);
            divRow5.setVisible(enable);
            divRow6.setVisible(enable);
            divRow7.setVisible(enable);
            divRow8.setVisible(enable);
            divRow9.setVisible(enable);
            divRow10.setVisible(enable);
        }
    }

    /**
     * Brings the model and every row widget to the empty state: all rows visible, names, variables
     * and types cleared and enabled, boxes unchecked, clear labels shown. Only rows 1 to 3 need
     * their checkboxes re-enabled, since only the preset structure disables them.
     */
    private void resetAll() {
        modelState.clearAllRows();
        chkLog1.setSelected(false); chkLog2.setSelected(false); chkLog3.setSelected(false); chkLog4.setSelected(false); chkLog5.setSelected(false);
        chkLog6.setSelected(false); chkLog7.setSelected(false); chkLog8.setSelected(false); chkLog9.setSelected(false); chkLog10.setSelected(false);

        inVar1.setText(""); inVar2.setText(""); inVar3.setText(""); inVar4.setText(""); inVar5.setText("");
        inVar6.setText(""); inVar7.setText(""); inVar8.setText(""); inVar9.setText(""); inVar10.setText("");

        chkLog1.setEnabled(true); chkLog2.setEnabled(true); chkLog3.setEnabled(true);
        inName1.setText("");inName1.setEnabled(true); selType1.selectItemAtIndex(0);selType1.setEnabled(true);
        inName2.setText("");inName2.setEnabled(true); selType2.selectItemAtIndex(0);selType2.setEnabled(true);
        inName3.setText("");inName3.setEnabled(true); selType3.selectItemAtIndex(0);selType3.setEnabled(true);
        inName4.setText("");inName4.setEnabled(true); selType4.selectItemAtIndex(0);selType4.setEnabled(true);
        inName5.setText("");inName5.setEnabled(true); selType5.selectItemAtIndex(0);selType5.setEnabled(true);
        inName6.setText("");inName6.setEnabled(true); selType6.selectItemAtIndex(0);selType6.setEnabled(true);
        inName7.setText("");inName7.setEnabled(true); selType7.selectItemAtIndex(0);selType7.setEnabled(true);
        inName8.setText("");inName8.setEnabled(true); selType8.selectItemAtIndex(0);selType8.setEnabled(true);
        inName9.setText("");inName9.setEnabled(true); selType9.selectItemAtIndex(0);selType9.setEnabled(true);
        inName10.setText("");inName10.setEnabled(true); selType10.selectItemAtIndex(0);selType10.setEnabled(true);
        boolean enable = true;
        divRow1.setVisible(enable); divRow2.setVisible(enable); divRow3.setVisible(enable); divRow4.setVisible(enable); divRow5.setVisible(enable);
        divRow6.setVisible(enable); divRow7.setVisible(enable); divRow8.setVisible(enable); divRow9.setVisible(enable); divRow10.setVisible(enable);
        lblClear1.setVisible(enable); lblClear2.setVisible(enable); lblClear3.setVisible(enable); lblClear4.setVisible(enable); lblClear5.setVisible(enable); lblClear6.setVisible(enable); lblClear7.setVisible(enable); lblClear8.setVisible(enable); lblClear9.setVisible(enable); lblClear10.setVisible(enable);
    }

    @Select(id = "selDbStructure")
    private void onSelectSelDbStructure(SelectEvent event) {
        // selEventOn is false while updatelogMode resets this list, so only choices made by the
        // user get past this test.
        if (isSelected(event) && selEventOn) {
            modelState.setSelDBStructure(selDbStructure.getSelectedIndex());
            // The item text becomes the logging name: originName for the preset, or the
            // placeholder text for index 0, in which case updateSelectedDbStructure leaves the
            // rows unchanged.
            modelState.setInLoggingName(selDbStructure.getSelectedItem().toString());
            updateSelectedDbStructure();
        }
    }

    @Input(id = "inLoggingName")
    private void onChangeInLogName(InputEvent event) { if (isChanged(event)) {modelState.setInLoggingName(inLoggingName.getText());}}

    /**
     * Accepts a name that starts with a letter and continues with letters, digits or underscores:
     * "temp_1" passes, "1temp" and "my-name" fail. Empty text returns false without a dialog, so
     * the handlers leave the previous name in the model when a field is erased.
     */
    private boolean checkSpecialChars(InputTextField textField) {
        if(textField.getText().isEmpty()) return false;
        String pattern = "^[a-zA-Z]+[_a-zA-Z0-9]*$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(textField.getText());
        // The pattern is anchored at both ends, so find() succeeds only when the whole text
        // matches.
        if (!m.find()) {
            PopupTool.showDialogInformation("No special characters are allowed and letter must be first!", "");
            // A rejected name is cleared from the field, while the model keeps the name it held
            // before.
            textField.setText("");
            return false;
        }
        return true;
    }

    @Input(id = "inName1")
    private void onChangeInName1(InputEvent event) {
        if (isChanged(event)) {
            // Only names that pass the check reach the model; rows 2 to 10 below follow the same
            // rule.
            if (checkSpecialChars(inName1)) {modelState.setInName(1, inName1.getText());}
        }
    }
    @Input(id = "inName2")
    private void onChangeInName2(InputEvent event) {
        if (isChanged(event)) {
            if (checkSpecialChars(inName2)){modelState.setInName(2, inName2.getText());}
        }
    }
    @Input(id = "inName3")
    private void onChangeInName3(InputEvent event) {
        if (isChanged(event)) {
            if (checkSpecialChars(inName3)) {modelState.setInName(3, inName3.getText());}
        }
    }
    @Input(id = "inName4")
    private void onChangeInName4(InputEvent event) {
        if (isChanged(event)) {
            if (checkSpecialChars(inName4)) {modelState.setInName(4, inName4.getText());}
        }
    }
    @Input(id = "inName5")
    private void onChangeInName5(InputEvent event) {
        if (isChanged(event)) {
            if (checkSpecialChars(inName5)) {modelState.setInName(5, inName5.getText());}
        }
    }
    @Input(id = "inName6")
    private void onChangeInName6(InputEvent event) {
        if (isChanged(event)) {
            if (checkSpecialChars(inName6)) {modelState.setInName(6, inName6.getText());}
        }
    }
    @Input(id = "inName7")
    private void onChangeInName7(InputEvent event) {
        if (isChanged(event)) {
            if (checkSpecialChars(inName7)) {modelState.setInName(7, inName7.getText());}
        }
    }
    @Input(id = "inName8")
    private void onChangeInName8(InputEvent event) {
        if (isChanged(event)) {
            if (checkSpecialChars(inName8)) {modelState.setInName(8, inName8.getText());}
        }
    }
    @Input(id = "inName9")
    private void onChangeInName9(InputEvent event) {
        if (isChanged(event)) {
            if (checkSpecialChars(inName9)) {modelState.setInName(9, inName9.getText());}
        }
    }
    @Input(id = "inName10")
    private void onChangeInName10(InputEvent event) {
        if (isChanged(event)) {
            if (checkSpecialChars(inName10)) {modelState.setInName(10, inName10.getText());}
        }
    }

    @Select(id = "selVariables")
    private void onChangeSelVariables(SelectEvent event) {
        // selEventOn is false while a btnVar handler preselects the stored index, so opening the
        // picker does not run handleSelection.
        if (isSelected(event) && this.selEventOn) {
            // Only the row recorded in currentRow is updated; with currentRow 0 nothing changes.
            if (this.currentRow == 1)  handleSelection(this.currentRow, this.selVariables, this.inVar1, this.btnVar1, this.selType1);
            if (this.currentRow == 2)  handleSelection(this.currentRow, this.selVariables, this.inVar2, this.btnVar2, this.selType2);
            if (this.currentRow == 3)  handleSelection(this.currentRow, this.selVariables, this.inVar3, this.btnVar3, this.selType3);
            if (this.currentRow == 4)  handleSelection(this.currentRow, this.selVariables, this.inVar4, this.btnVar4, this.selType4);
            if (this.currentRow == 5)  handleSelection(this.currentRow, this.selVariables, this.inVar5, this.btnVar5, this.selType5);
            if (this.currentRow == 6)  handleSelection(this.currentRow, this.selVariables, this.inVar6, this.btnVar6, this.selType6);
            if (this.currentRow == 7)  handleSelection(this.currentRow, this.selVariables, this.inVar7, this.btnVar7, this.selType7);
            if (this.currentRow == 8)  handleSelection(this.currentRow, this.selVariables, this.inVar8, this.btnVar8, this.selType8);
            if (this.currentRow == 9)  handleSelection(this.currentRow, this.selVariables, this.inVar9, this.btnVar9, this.selType9);
            if (this.currentRow == 10)  handleSelection(this.currentRow, this.selVariables, this.inVar10, this.btnVar10, this.selType10);
        }
    }

    @Input(id = "btnBack")
    private void onPressedBtnBack(InputEvent event) { if (isPressed(event)) { showDiv("divMain"); }}

    @Input(id = "btnVar1")
    private void onPressedBtnVar1(InputEvent event) {
        if (isPressed(event)) {
            showDiv("divSelectVariables");
            this.currentRow = 1;
            String[] selected = modelState.getSelVar(1);
            // The stored index is kept as text, so it is parsed before being selected in the
            // picker.
            int index = Integer.parseInt(selected[0]);
            this.selEventOn = false;
            selVariables.selectItemAtIndex(index);
            this.selEventOn = true;
        }
    }

    @Input(id = "btnVar2")
    private void onPressedBtnVar2(InputEvent event) {
        if (isPressed(event)) {
            showDiv("divSelectVariables");
            this.currentRow = 2;
            String[] selected = modelState.getSelVar(this.currentRow);
            int index = Integer.parseInt(selected[0]);
            this.selEventOn = false;
            selVariables.selectItemAtIndex(index);
            this.selEventOn = true;
        }
    }

    @Input(id = "btnVar3")
    private void onPressedBtnVar3(InputEvent event) {
        if (isPressed(event)) {
            showDiv("divSelectVariables");
            this.currentRow = 3;
            String[] selected = modelState.getSelVar(this.currentRow);
            int index = Integer.parseInt(selected[0]);
            this.selEventOn = false;
            selVariables.selectItemAtIndex(index);
            this.selEventOn = true;
        }
    }

    @Input(id = "btnVar4")
    private void onPressedBtnVar4(InputEvent event) {
        if (isPressed(event)) {
            showDiv("divSelectVariables");
            this.currentRow = 4;
            String[] selected = modelState.getSelVar(this.currentRow);
            int index = Integer.parseInt(selected[0]);
            this.selEventOn = false;
            selVariables.selectItemAtIndex(index);
            this.selEventOn = true;
        }
    }

    @Input(id = "btnVar5")
    private void onPressedBtnVar5(InputEvent event) {
        if (isPressed(event)) {
            showDiv("divSelectVariables");
            this.currentRow = 5;
            String[] selected = modelState.getSelVar(this.currentRow);
            int index = Integer.parseInt(selected[0]);
            this.selEventOn = false;
            selVariables.selectItemAtIndex(index);
            this.selEventOn = true;
        }
    }

    @Input(id = "btnVar6")
    private void onPressedBtnVar6(InputEvent event) {
        if (isPressed(event)) {
            showDiv("divSelectVariables");
            this.currentRow = 6;
            String[] selected = modelState.getSelVar(this.currentRow);
            int index = Integer.parseInt(selected[0]);
            this.selEventOn = false;
            selVariables.selectItemAtIndex(index);
            this.selEventOn = true;
        }
    }

    @Input(id = "btnVar7")
    private void onPressedBtnVar7(InputEvent event) {
        if (isPressed(event)) {
            showDiv("divSelectVariables");
            this.currentRow = 7;
            String[] selected = modelState.getSelVar(this.currentRow);
            int index = Integer.parseInt(selected[0]);
            this.selEventOn = false;
            selVariables.selectItemAtIndex(index);
            this.selEventOn = true;
        }
    }

    @Input(id = "btnVar8")
    private void onPressedBtnVar8(InputEvent event) {
        if (isPressed(event)) {
            showDiv("divSelectVariables");
            this.currentRow = 8;
            String[] selected = modelState.getSelVar(this.currentRow);
            int index = Integer.parseInt(selected[0]);
            this.selEventOn = false;
            selVariables.selectItemAtIndex(index);
            this.selEventOn = true;
        }
    }

    @Input(id = "btnVar9")
    private void onPressedBtnVar9(InputEvent event) {
        if (isPressed(event)) {
            showDiv("divSelectVariables");
            this.currentRow = 9;
            String[] selected = modelState.getSelVar(this.currentRow);
            int index = Integer.parseInt(selected[0]);
            this.selEventOn = false;
            selVariables.selectItemAtIndex(index);
            this.selEventOn = true;
        }
    }

    @Input(id = "btnVar10")
    private void onPressedBtnVar10(InputEvent event) {
        if (isPressed(event)) {
            showDiv("divSelectVariables");
            this.currentRow = 10;
            String[] selected = modelState.getSelVar(this.currentRow);
            int index = Integer.parseInt(selected[0]);
            this.selEventOn = false;
            selVariables.selectItemAtIndex(index);
            this.selEventOn = true;
        }
    }

    @Select(id = "selType1")
    private void onSelectSelType1(SelectEvent event) { if (isSelected(event)) {modelState.setSelTypeIndex(1, selType1.getSelectedIndex());}}

    @Select(id = "selType2")
    private void onSelectSelType2(SelectEvent event) { if (isSelected(event)) {modelState.setSelTypeIndex(2, selType2.getSelectedIndex());}}

    @Select(id = "selType3")
    private void onSelectSelType3(SelectEvent event) { if (isSelected(event)) {modelState.setSelTypeIndex(3, selType3.getSelectedIndex());}}

    @Select(id = "selType4")
    private void onSelectSelType4(SelectEvent event) { if (isSelected(event)) {modelState.setSelTypeIndex(4, selType4.getSelectedIndex());}}

    @Select(id = "selType5")
    private void onSelectSelType5(SelectEvent event) { if (isSelected(event)) {modelState.setSelTypeIndex(5, selType5.getSelectedIndex());}}

    @Select(id = "selType6")
    private void onSelectSelType6(SelectEvent event) { if (isSelected(event)) {modelState.setSelTypeIndex(6, selType6.getSelectedIndex());}}

    @Select(id = "selType7")
    private void onSelectSelType7(SelectEvent event) { if (isSelected(event)) {modelState.setSelTypeIndex(7, selType7.getSelectedIndex());}}

    @Select(id = "selType8")
    private void onSelectSelType8(SelectEvent event) { if (isSelected(event)) {modelState.setSelTypeIndex(8, selType8.getSelectedIndex());}}

    @Select(id = "selType9")
    private void onSelectSelType9(SelectEvent event) { if (isSelected(event)) {modelState.setSelTypeIndex(9, selType9.getSelectedIndex());}}

    @Select(id = "selType10")
    private void onSelectSelType10(SelectEvent event) { if (isSelected(event)) {modelState.setSelTypeIndex(10, selType10.getSelectedIndex());}}

    @Input(id = "inVar1")
    private void onChangeInVar1(InputEvent event) { if (isChanged(event)) {modelState.setInVar(1, inVar1.getText());}}

    @Input(id = "inVar2")
    private void onChangeInVar2(InputEvent event) { if (isChanged(event)) {modelState.setInVar(2, inVar2.getText());}}

    @Input(id = "inVar3")
    private void onChangeInVar3(InputEvent event) { if (isChanged(event)) {modelState.setInVar(3, inVar3.getText());}}

    @Input(id = "inVar4")
    private void onChangeInVar4(InputEvent event) { if (isChanged(event)) {modelState.setInVar(4, inVar4.getText());}}

    @Input(id = "inVar5")
    private void onChangeInVar5(InputEvent event) { if (isChanged(event)) {modelState.setInVar(5, inVar5.getText());}}

    @Input(id = "inVar6")
    private void onChangeInVar6(InputEvent event) { if (isChanged(event)) {modelState.setInVar(6, inVar6.getText());}}

    @Input(id = "inVar7")
    private void onChangeInVar7(InputEvent event) { if (isChanged(event)) {modelState.setInVar(7, inVar7.getText());}}

    @Input(id = "inVar8")
    private void onChangeInVar8(InputEvent event) { if (isChanged(event)) {modelState.setInVar(8, inVar8.getText());}}

    @Input(id = "inVar9")
    private void onChangeInVar9(InputEvent event) { if (isChanged(event)) {modelState.setInVar(9, inVar9.getText());}}

    @Input(id = "inVar10")
    private void onChangeInVar10(InputEvent event) { if (isChanged(event)) {modelState.setInVar(10, inVar10.getText());}}

    private void setImages() {
        // If the logo cannot be read, the error is printed and the view opens without it.
        try { lblImageLogo.setImage(readImageAndResize("/img/logo.png", 120, 29));} catch (IOException e) { e.printStackTrace(); }
    }

    @Input(id = "chkLog1")
    private void onChangeChkLog1(InputEvent event) {if (isChanged(event)) {modelState.setChkLog(1, chkLog1.isSelected());}}

    @Input(id = "chkLog2")
    private void onChangeChkLog2(InputEvent event) {if (isChanged(event)) {modelState.setChkLog(2, chkLog2.isSelected());}}

    @Input(id = "chkLog3")
    private void onChangeChkLog3(InputEvent event) {if (isChanged(event)) {modelState.setChkLog(3, chkLog3.isSelected());}}

    @Input(id = "chkLog4")
    private void onChangeChkLog4(InputEvent event) {if (isChanged(event)) {modelState.setChkLog(4, chkLog4.isSelected());}}

    @Input(id = "chkLog5")
    private void onChangeChkLog5(InputEvent event) {if (isChanged(event)) {modelState.setChkLog(5, chkLog5.isSelected());}}

    @Input(id = "chkLog6")
    private void onChangeChkLog6(InputEvent event) {if (isChanged(event)) {modelState.setChkLog(6, chkLog6.isSelected());}}

    @Input(id = "chkLog7")
    private void onChangeChkLog7(InputEvent event) {if (isChanged(event)) {modelState.setChkLog(7, chkLog7.isSelected());}}

    @Input(id = "chkLog8")
    private void onChangeChkLog8(InputEvent event) {if (isChanged(event)) {modelState.setChkLog(8, chkLog8.isSelected());}}

    @Input(id = "chkLog9")
    private void onChangeChkLog9(InputEvent event) {if (isChanged(event)) {modelState.setChkLog(9, chkLog9.isSelected());}}

    @Input(id = "chkLog10")
    private void onChangeChkLog10(InputEvent event) {if (isChanged(event)) {modelState.setChkLog(10, chkLog10.isSelected());}}

    /**
     * Because of the && order the confirm dialog only appears on a press, and the row is cleared
     * only on "yes".
     */
    @Input(id = "lblClear1") private void onPressedLblClear1(InputEvent event) { if (isPressed(event) && confirmClear()) clearRow(1, inName1, inVar1, selType1, chkLog1, btnVar1);}
    @Input(id = "lblClear2") private void onPressedLblClear2(InputEvent event) { if (isPressed(event) && confirmClear()) clearRow(2, inName2, inVar2, selType2, chkLog2, btnVar2);}
    @Input(id = "lblClear3") private void onPressedLblClear3(InputEvent event) { if (isPressed(event) && confirmClear()) clearRow(3, inName3, inVar3, selType3, chkLog3, btnVar3);}
    @Input(id = "lblClear4") private void onPressedLblClear4(InputEvent event) { if (isPressed(event) && confirmClear()) clearRow(4, inName4, inVar4, selType4, chkLog4, btnVar4);}
    @Input(id = "lblClear5") private void onPressedLblClear5(InputEvent event) { if (isPressed(event) && confirmClear()) clearRow(5, inName5, inVar5, selType5, chkLog5, btnVar5);}
    @Input(id = "lblClear6") private void onPressedLblClear6(InputEvent event) { if (isPressed(event) && confirmClear()) clearRow(6, inName6, inVar6, selType6, chkLog6, btnVar6);}
    @Input(id = "lblClear7") private void onPressedLblClear7(InputEvent event) { if (isPressed(event) && confirmClear()) clearRow(7, inName7, inVar7, selType7, chkLog7, btnVar7);}
    @Input(id = "lblClear8") private void onPressedLblClear8(InputEvent event) { if (isPressed(event) && confirmClear()) clearRow(8, inName8, inVar8, selType8, chkLog8, btnVar8);}
    @Input(id = "lblClear9") private void onPressedLblClear9(InputEvent event) { if (isPressed(event) && confirmClear()) clearRow(9, inName9, inVar9, selType9, chkLog9, btnVar9);}
    @Input(id = "lblClear10") private void onPressedLblClear10(InputEvent event) { if (isPressed(event) && confirmClear()) clearRow(10, inName10, inVar10, selType10, chkLog10, btnVar10);}

    private boolean confirmClear() {
        int res = PopupTool.showDialogOptionQuestion("Are you sure you want to clear this row?", "", "yes", "no");
        // 0 is the index of the first option, "yes".
        return res == 0;
    }

    /**
     * Empties one row on screen and in the model, unlocking its variable field and resetting its
     * pair to ["0", ""], the same state as a row never filled.
     */
    private void clearRow(int rowNumber, InputTextField inName, InputTextField inVar, SelectDropDownList selType, InputCheckBox chkLog, InputButton btnVar) {
        inName.setText(""); inVar.setText(""); inVar.setEnabled(true); btnVar.setText(noVarSelected); selType.selectItemAtIndex(0); chkLog.setSelected(false);
        modelState.setInName(rowNumber, ""); modelState.setInVar(rowNumber, ""); modelState.setSelVar(rowNumber, new String[]{"0", ""}); modelState.setSelTypeIndex(rowNumber, 0); modelState.setChkLog(rowNumber, false);
    }

    /**
     * Applies the same row rule as mayRun and also requires a non-empty logging name; when the
     * URCap is disabled it returns true without checking.
     */
    private boolean mayExecute() {
        if (RobotInfo.INSTANCE.getEnableURCAP()) {
            int numberOfRows = 10;
            ArrayList<Boolean> checkList = new ArrayList<Boolean>();
            boolean res = false;

            for(int i = 1; i <= numberOfRows; i ++) {
                if (modelState.getChkLog(i)) {
                    res = !modelState.getInName(i).isEmpty() && !modelState.getInVar(i).isEmpty() && modelState.getSelTypeIndex(i) != 0;
                    checkList.add(res);
                }
            }

            return !checkList.contains(false) && checkList.size() > 0 && !modelState.getInLoggingName().isEmpty();
        } else return true;
    }

    @Override
    public void generateScript(ScriptWriter scriptWriter) {
        // Nothing is written unless the URCap is enabled and a machine name is set. The array
        // declarations and the log call are appended before scriptWriter.generateScript() is
        // called.
        if (RobotInfo.INSTANCE.getEnableURCAP() && !RobotInfo.INSTANCE.getMachineName().isEmpty()) {int numberOfRows = 10; buildDbStructureString(scriptWriter); scriptWriter.generateScript();}
        // Printed whenever the machine name is empty, whether or not the URCap is enabled.
        if (RobotInfo.INSTANCE.getMachineName().isEmpty()) Printer.println("Machine name not filled, won't log!");
    }

    /**
     * The array declarations have to come first, since logData writes into their slots. The
     * accumulators are then emptied so a repeated generation starts fresh, one entry is added per
     * checked row in row order, and the call to the mode's log function comes last.
     */
    private void buildDbStructureString(ScriptWriter scriptWriter) {
        createArraysAndStringNames(scriptWriter);
        this.varNames = "";
        this.arrString = "";

        // The stored type index becomes a ValueTypes constant; unchecked rows add nothing and take
        // no slot.
        for (int i = 1; i <= numberOfRows; i ++) {if(modelState.getChkLog(i)) logData(scriptWriter, i, ValueTypes.Companion.valueOf(modelState.getSelTypeIndex(i)));}
        String function = "";
        if (modelState.getCurrentRadioButton().equals("rdDb")) function = "dtilogger_xmlrpc_gui_server.log.logDbStructure";
        if (modelState.getCurrentRadioButton().equals("rdCsv")) function = "dtilogger_xmlrpc_gui_server.log.logCsv";

        // Drop the trailing separator
        varNames = this.varNames.substring(0, this.varNames.length() - 1);
        arrString = this.arrString.substring(0, this.arrString.length() - 1);

        // All names travel as one semicolon-separated string held in a local.
        scriptWriter.appendLine(String.format("local varNames = \"%s\"", varNames));
        // Example for node 2 in database mode with rows Integer, String (variable s) and Bool:
        // dtilogger_xmlrpc_gui_server.log.logDbStructure("object",varNames,arrTypes2,arrInt2,arrDouble2,arrBool2,
        // " ",s," "). The string values are spread as trailing arguments, one per checked row.
        scriptWriter.appendLine(String.format("%s(\"%s\",%s,%s,%s,%s,%s, %s)", function, modelState.getInLoggingName(), "varNames", "arrTypes" + number, "arrInt" + number, "arrDouble" + number, "arrBool" + number, arrString));
    }

    private void logData(ScriptWriter scriptWriter, int rowNumber, ValueTypes valueType) {
        // Slots are addressed by the row's position among the checked rows, so the first checked
        // row writes index 0. The type code written here tells the receiver which typed array
        // holds the value for that slot.
        int slot = 0; for (int i = 1; i < rowNumber; i ++) {if(modelState.getChkLog(i)) slot += 1;}
        // Example: with rows 1, 3 and 4 checked, row 4 counts rows 1 and 3 before it and writes
        // slot 2.
        scriptWriter.appendLine(String.format("arrTypes%s[%s] = %s", number, slot, valueType.getValue()));
        // Each checked row adds its name and a ";", so the names line up with the slots.
        varNames += String.format(modelState.getInName(rowNumber) + ";");

        // Integer, Double and Bool rows write their variable expression into the matching typed
        // array and add a " " placeholder to arrString; String rows write no array slot and add
        // the expression itself. So for these four types arrString holds one entry per checked row
        // in slot order, while any other type adds only its type code and name.
        switch (valueType) {
            case Integer: {
                scriptWriter.appendLine(String.format("arrInt%s[%s] = %s", number, slot, modelState.getInVar(rowNumber)));
                this.arrString += "\" \",";
                break;
            }
            case Double: {
                scriptWriter.appendLine(String.format("arrDouble%s[%s] = %s", number, slot, modelState.getInVar(rowNumber)));
                this.arrString += "\" \",";
                break;
            }
            case String: {
                String strVal = modelState.getInVar(rowNumber);
                this.arrString += strVal + ",";
                break;
            }
            case Bool: {
                scriptWriter.appendLine(String.format("arrBool%s[%s] = %s", number, slot, modelState.getInVar(rowNumber)));
                this.arrString += "\" \",";
                break;
            }
            default:
                break;
        }
    }

    /**
     * Counts checked rows among the first numberOfRows; this count sets the length of each script
     * array.
     */
    private int getNumberOfLogs() {
        int count = 0;
        for (int i = 1; i <= this.numberOfRows; i ++) {if(modelState.getChkLog(i)) count += 1;}
        return count;
    }

    /**
     * Each array starts with one element and gains one per further checked row, so its length
     * equals the number of checked rows but is never below 1. Example: three checked rows give
     * [0,0,0] for types and ints, [0.0,0.0,0.0] for doubles and [False,False,False] for bools.
     */
    private void createArraysAndStringNames(ScriptWriter scriptWriter) {
        String arrType = "[0";
        String arrInt = "[0";
        String arrDouble = "[0.0";
        String arrBool = "[False";

        for (int i = 0; i < getNumberOfLogs() -1; i ++) {
            arrType += String.format(",%s", 0);
            arrInt += String.format(",%s", 0);
            // Formatting 0. with %s yields "0.0", matching the first element's double literal.
            arrDouble += String.format(",%s", 0.);
            arrBool += String.format(",%s", "False");
        }

        arrType += "]";
        arrInt += "]";
        arrDouble += "]";
        arrBool += "]";

        // The node number in each name keeps these locals apart from those of other log nodes in
        // the same program.
        scriptWriter.appendLine("local arrTypes" + number + " = " + arrType);
        scriptWriter.appendLine("local arrInt" + number + " = " + arrInt);
        scriptWriter.appendLine("local arrDouble" + number + " = " + arrDouble);
        scriptWriter.appendLine("local arrBool" + number + " = " + arrBool);
    }
}
