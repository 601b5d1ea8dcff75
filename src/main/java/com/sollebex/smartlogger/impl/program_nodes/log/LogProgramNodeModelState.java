/*
 * Stores the log node's settings in a DataModel under keys built by appending a row number to a
 * base tag from LogProgramNodeTags, so row 3's name lives under "inName3". Each getter passes a
 * default that is returned when the key was never set: an empty string, 0, false, a two-element
 * array or "rdCsv". The two reset methods cover rows 1 to 10 only.
 */
package com.sollebex.smartlogger.impl.program_nodes.log;

import com.ur.urcap.api.domain.data.DataModel;

/**
 * The class LogProgramNodeModelState is the model structure where the user's input is stored in the XML file.
 */
public class LogProgramNodeModelState {

    private DataModel model;
    /**
     * Returned by getSelVar when no selection is stored, and written back by clearAllRows, so a
     * cleared row reads the same as a fresh one.
     */
    private final String[] DEFAULT_VALUE_SELVAR = {"0",""};
    private final boolean DEFAULT_VALUE_CHKLOG = false;
    /**
     * This key is not taken from LogProgramNodeTags, unlike the other keys. Its default "rdCsv"
     * equals RD_CSV_ID there.
     */
    private final String RADIOBUTTON_KEY = "CURRENT_RADIOBUTTON";

    public LogProgramNodeModelState(DataModel model) {
        this.model = model;
    }

    /**
     * The int is appended as decimal text: number 1 gives "inName1", which matches
     * LogProgramNodeTags.IN_NAME1_ID.
     */
    public String getInName(int number) {
        return model.get(LogProgramNodeTags.IN_NAME_ID + number, "");
    }

    public void setInName(int number, String value) {
        model.set(LogProgramNodeTags.IN_NAME_ID + number, value);
    }

    public String getInVar(int number) {
        return model.get(LogProgramNodeTags.IN_VAR_ID + number, "");
    }

    public void setInVar(int number, String value) {
        model.set(LogProgramNodeTags.IN_VAR_ID + number, value);
    }

    /**
     * Reads a stored selection index for the row and falls back to 0 when the row has none.
     */
    public int getSelTypeIndex(int number) {
        return model.get(LogProgramNodeTags.SEL_TYPE + number, 0);
    }

    public void setSelTypeIndex(int number, int value) {
        model.set(LogProgramNodeTags.SEL_TYPE + number, value);
    }

    public String[] getSelVar(int number) {
        return model.get(LogProgramNodeTags.SEL_VAR_ID + number, DEFAULT_VALUE_SELVAR);
    }

    public boolean getChkLog(int number) {
        return model.get(LogProgramNodeTags.CHK_LOG_ID + number, DEFAULT_VALUE_CHKLOG);
    }

    public void setChkLog(int number, boolean value) {
        model.set(LogProgramNodeTags.CHK_LOG_ID + number, value);
    }

    public void setSelVar(int number, String[] value) {
        model.set(LogProgramNodeTags.SEL_VAR_ID + number, value);
    }

    public String getInLoggingName() {
        return model.get(LogProgramNodeTags.IN_LOGGINGNAME_ID, "");
    }

    public void setInLoggingName(String name) {
        model.set(LogProgramNodeTags.IN_LOGGINGNAME_ID, name);

    }

    public String getCurrentRadioButton() {
        return model.get(RADIOBUTTON_KEY, "rdCsv");
    }

    public void setCurrentRadioButton(String currentRadioButton) {
        model.set(RADIOBUTTON_KEY, currentRadioButton);
    }

    public int getSelDBStructureIndex() {
        return model.get(LogProgramNodeTags.SEL_DBSTRUCTURE_ID, 0);
    }

    public void setSelDBStructure(int index) {
        model.set(LogProgramNodeTags.SEL_DBSTRUCTURE_ID, index);
    }

    /**
     * Only the name fields are blanked. Variables, types, selections and checkboxes keep their
     * values.
     */
    public void resetInNames() {
        for (int i = 1; i <= 10; i++) {
            model.set(LogProgramNodeTags.IN_NAME_ID + i, "");
        }
    }

    /**
     * Writes each getter's default into all five per-row fields for rows 1 to 10. The logging
     * name, radio button choice and database structure index are left untouched.
     */
    public void clearAllRows() {
        for (int i = 1; i <= 10; i++) {
            model.set(LogProgramNodeTags.IN_NAME_ID + i, "");
            model.set(LogProgramNodeTags.IN_VAR_ID + i, "");
            model.set(LogProgramNodeTags.SEL_TYPE + i, 0);
            model.set(LogProgramNodeTags.SEL_VAR_ID + i, DEFAULT_VALUE_SELVAR);
            model.set(LogProgramNodeTags.CHK_LOG_ID + i, false);
        }
    }


}
