/*
 * String constants naming the log node's UI components. The base strings without a number
 * (IN_NAME_ID, IN_VAR_ID, SEL_VAR_ID, SEL_TYPE, CHK_LOG_ID) serve as DataModel key prefixes in
 * LogProgramNodeModelState. The numbered constants spell out prefix plus row number, so a key and
 * its component id stay equal only while both keep the same text.
 */
package com.sollebex.smartlogger.impl.program_nodes.log;

/**
 * The class LogProgramNodeTags has all the components initialised.
 */
public class LogProgramNodeTags {
    //Input tags
    public final static String IN_NAME_ID = "inName";
    /**
     * Equals IN_NAME_ID + 1. Changing either string breaks the match between the stored row name
     * and this component id.
     */
    public final static String IN_NAME1_ID = "inName1";
    public final static String IN_NAME2_ID = "inName2";
    public final static String IN_NAME3_ID = "inName3";
    public final static String IN_NAME4_ID = "inName4";
    public final static String IN_NAME5_ID = "inName5";
    public final static String IN_NAME6_ID = "inName6";
    public final static String IN_NAME7_ID = "inName7";
    public final static String IN_NAME8_ID = "inName8";
    public final static String IN_NAME9_ID = "inName9";
    public final static String IN_NAME10_ID = "inName10";
    /**
     * Prefix for each row's variable text, read with an empty-string default.
     */
    public final static String IN_VAR_ID = "inVar";
    /**
     * Prefix for each row's stored selection. Unlike the other prefixes, its value is a String
     * array.
     */
    public final static String SEL_VAR_ID = "selVar";
    /**
     * Used as a key prefix just like the *_ID constants despite lacking the suffix. It holds an
     * int index that defaults to 0.
     */
    public final static String SEL_TYPE = "selType";
    /**
     * These constants run from 1 to 18, while clearAllRows and resetInNames reset only rows 1 to
     * 10. Keys for rows 11 to 18 are therefore never cleared by those methods.
     */
    public final static String IN_VAR1_ID = "inVar1";
    public final static String IN_VAR2_ID = "inVar2";
    public final static String IN_VAR3_ID = "inVar3";
    public final static String IN_VAR4_ID = "inVar4";
    public final static String IN_VAR5_ID = "inVar5";
    public final static String IN_VAR6_ID = "inVar6";
    public final static String IN_VAR7_ID = "inVar7";
    public final static String IN_VAR8_ID = "inVar8";
    public final static String IN_VAR9_ID = "inVar9";
    public final static String IN_VAR10_ID = "inVar10";
    public final static String IN_VAR11_ID = "inVar11";
    public final static String IN_VAR12_ID = "inVar12";
    public final static String IN_VAR13_ID = "inVar13";
    public final static String IN_VAR14_ID = "inVar14";
    public final static String IN_VAR15_ID = "inVar15";
    public final static String IN_VAR16_ID = "inVar16";
    public final static String IN_VAR17_ID = "inVar17";
    public final static String IN_VAR18_ID = "inVar18";

    //Labels tags
    public final static String LBL_VAR1_ID = "lblVar1";
    /**
     * Numbered 1 to 18, in step with the inVar constants above.
     */
    public final static String LBL_VAR2_ID = "lblVar2";
    public final static String LBL_VAR3_ID = "lblVar3";
    public final static String LBL_VAR4_ID = "lblVar4";
    public final static String LBL_VAR5_ID = "lblVar5";
    public final static String LBL_VAR6_ID = "lblVar6";
    public final static String LBL_VAR7_ID = "lblVar7";
    public final static String LBL_VAR8_ID = "lblVar8";
    public final static String LBL_VAR9_ID = "lblVar9";
    public final static String LBL_VAR10_ID = "lblVar10";
    public final static String LBL_VAR11_ID = "lblVar11";
    public final static String LBL_VAR12_ID = "lblVar12";
    public final static String LBL_VAR13_ID = "lblVar13";
    public final static String LBL_VAR14_ID = "lblVar14";
    public final static String LBL_VAR15_ID = "lblVar15";
    public final static String LBL_VAR16_ID = "lblVar16";
    public final static String LBL_VAR17_ID = "lblVar17";
    public final static String LBL_VAR18_ID = "lblVar18";
    /**
     * Numbered 1 to 10, matching the ten rows the model state resets.
     */
    public final static String BTN_VAR1_ID = "btnVar1";
    public final static String BTN_VAR2_ID = "btnVar2";
    public final static String BTN_VAR3_ID = "btnVar3";
    public final static String BTN_VAR4_ID = "btnVar4";
    public final static String BTN_VAR5_ID = "btnVar5";
    public final static String BTN_VAR6_ID = "btnVar6";
    public final static String BTN_VAR7_ID = "btnVar7";
    public final static String BTN_VAR8_ID = "btnVar8";
    public final static String BTN_VAR9_ID = "btnVar9";
    public final static String BTN_VAR10_ID = "btnVar10";

    //Selects tags
    public final static String SEL_TYPE1_ID = "selType1";
    /**
     * Equals SEL_TYPE + 2. The same prefix-plus-number rule holds for every selType constant up to
     * 10.
     */
    public final static String SEL_TYPE2_ID = "selType2";
    public final static String SEL_TYPE3_ID = "selType3";
    public final static String SEL_TYPE4_ID = "selType4";
    public final static String SEL_TYPE5_ID = "selType5";
    public final static String SEL_TYPE6_ID = "selType6";
    public final static String SEL_TYPE7_ID = "selType7";
    public final static String SEL_TYPE8_ID = "selType8";
    public final static String SEL_TYPE9_ID = "selType9";
    public final static String SEL_TYPE10_ID = "selType10";
    /**
     * A single key with no row number. The model state stores an int index here and returns 0 when
     * nothing is stored.
     */
    public final static String SEL_DBSTRUCTURE_ID = "selDbStructure";

    //Checkboxes tags
    public final static String CHK_LOG_ID = "chkLog";
    /**
     * Equals CHK_LOG_ID + 1. The boolean stored under it defaults to false and is reset to false
     * by clearAllRows.
     */
    public final static String CHK_LOG1_ID = "chkLog1";
    public final static String CHK_LOG2_ID = "chkLog2";
    public final static String CHK_LOG3_ID = "chkLog3";
    public final static String CHK_LOG4_ID = "chkLog4";
    public final static String CHK_LOG5_ID = "chkLog5";
    public final static String CHK_LOG6_ID = "chkLog6";
    public final static String CHK_LOG7_ID = "chkLog7";
    public final static String CHK_LOG8_ID = "chkLog8";
    public final static String CHK_LOG9_ID = "chkLog9";
    public final static String CHK_LOG10_ID = "chkLog10";

    //Clear Labels tags
    public final static String LBL_CLEAR_ID = "lblClear";
    /**
     * Follows the same pattern as the other groups, LBL_CLEAR_ID plus a row number from 1 to 10.
     * No model key is built from it in LogProgramNodeModelState.
     */
    public final static String LBL_CLEAR1_ID = "lblClear1";
    public final static String LBL_CLEAR2_ID = "lblClear2";
    public final static String LBL_CLEAR3_ID = "lblClear3";
    public final static String LBL_CLEAR4_ID = "lblClear4";
    public final static String LBL_CLEAR5_ID = "lblClear5";
    public final static String LBL_CLEAR6_ID = "lblClear6";
    public final static String LBL_CLEAR7_ID = "lblClear7";
    public final static String LBL_CLEAR8_ID = "lblClear8";
    public final static String LBL_CLEAR9_ID = "lblClear9";
    public final static String LBL_CLEAR10_ID = "lblClear10";

    /**
     * A single key without a row number. It holds one string and reads as empty when never set.
     */
    public final static String IN_LOGGINGNAME_ID = "inLoggingName";
    public final static String LBL_LOGNAME_ID = "lblLogName";
    /**
     * Its text equals the default of getCurrentRadioButton, so a node with nothing stored reports
     * this option as current.
     */
    public final static String RD_CSV_ID = "rdCsv";
    /**
     * The other value that setCurrentRadioButton can be given alongside rdCsv.
     */
    public final static String RD_DB_ID = "rdDb";
    public final static String DIV_ROWS_ID = "divRows";
    /**
     * Numbered 1 to 10, one per row, in step with the inName and chkLog groups.
     */
    public final static String DIV_ROW1_ID = "divRow1";
    public final static String DIV_ROW2_ID = "divRow2";
    public final static String DIV_ROW3_ID = "divRow3";
    public final static String DIV_ROW4_ID = "divRow4";
    public final static String DIV_ROW5_ID = "divRow5";
    public final static String DIV_ROW6_ID = "divRow6";
    public final static String DIV_ROW7_ID = "divRow7";
    public final static String DIV_ROW8_ID = "divRow8";
    public final static String DIV_ROW9_ID = "divRow9";
    public final static String DIV_ROW10_ID = "divRow10";
    /**
     * These remaining ids carry no row number, so no per-row key is derived from them.
     */
    public final static String DIV_SELECTVARIABLES ="divSelectVariables";
    public final static String DIV_MAIN = "divMain";
    public final static String BTN_BACK = "btnBack";
    public final static String SEL_VARIABLES = "selVariables";
    public final static String LBL_TOCSV ="lblToCsv";
    public final static String LBL_TODATABASE ="lblToDatabase";


}
