/*
 * Holds the string keys that the log menu's model state and page share: numbered families for ten
 * checkboxes, ten input buttons and ten clear labels, and one key for the menu name.
 */
package com.sollebex.smartlogger.impl.program_nodes.logmenu;

public class LogMenuProgramNodeTags {

	
	/**
	 * This is the base prefix that LogMenuProgramNodeModelState appends a slot number to, so
	 * CHK_ENABLE_ID + 4 equals CHK_ENABLE4_ID. The numbered constants must keep this exact
	 * prefix-plus-number form, or keys built the two ways stop matching.
	 */
	public static final String CHK_ENABLE_ID = "chkEnable";
	public static final String CHK_ENABLE1_ID = "chkEnable1";
	public static final String CHK_ENABLE2_ID = "chkEnable2";
	public static final String CHK_ENABLE3_ID = "chkEnable3";
	public static final String CHK_ENABLE4_ID = "chkEnable4";
	public static final String CHK_ENABLE5_ID = "chkEnable5";
	public static final String CHK_ENABLE6_ID = "chkEnable6";
	public static final String CHK_ENABLE7_ID = "chkEnable7";
	public static final String CHK_ENABLE8_ID = "chkEnable8";
	public static final String CHK_ENABLE9_ID = "chkEnable9";
	public static final String CHK_ENABLE10_ID = "chkEnable10";
	
	
	/**
	 * The input buttons use the same prefix-plus-number scheme, and named constants exist for
	 * slots 1 to 10.
	 */
	public static final String IN_BUTTON_ID = "inButton";
	public static final String IN_BUTTON1_ID = "inButton1";
	public static final String IN_BUTTON2_ID = "inButton2";
	public static final String IN_BUTTON3_ID = "inButton3";
	public static final String IN_BUTTON4_ID = "inButton4";
	public static final String IN_BUTTON5_ID = "inButton5";
	public static final String IN_BUTTON6_ID = "inButton6";
	public static final String IN_BUTTON7_ID = "inButton7";
	public static final String IN_BUTTON8_ID = "inButton8";
	public static final String IN_BUTTON9_ID = "inButton9";
	public static final String IN_BUTTON10_ID = "inButton10";
	
	/**
	 * The clear labels follow the same numbered scheme, one key per slot.
	 */
	public static final String LBL_CLEAR_ID = "lblClear";
	public static final String LBL_CLEAR1_ID = "lblClear1";
	public static final String LBL_CLEAR2_ID = "lblClear2";
	public static final String LBL_CLEAR3_ID = "lblClear3";
	public static final String LBL_CLEAR4_ID = "lblClear4";
	public static final String LBL_CLEAR5_ID = "lblClear5";
	public static final String LBL_CLEAR6_ID = "lblClear6";
	public static final String LBL_CLEAR7_ID = "lblClear7";
	public static final String LBL_CLEAR8_ID = "lblClear8";
	public static final String LBL_CLEAR9_ID = "lblClear9";
	public static final String LBL_CLEAR10_ID = "lblClear10";
	
	
	/**
	 * This is the single unnumbered key for the menu's name; the model state reads it with an
	 * empty-string default.
	 */
	public static final String IN_LOGMENUNAME_ID = "inLogMenuName";
	
	
}
