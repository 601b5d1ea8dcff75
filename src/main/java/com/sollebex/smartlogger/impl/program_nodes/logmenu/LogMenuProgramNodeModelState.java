/*
 * Wraps the node's DataModel so the log menu's numbered checkboxes and button texts, plus one menu
 * name, are read and written under keys built by appending a slot number to a base tag. A read of
 * a key that was never stored returns false for a checkbox and an empty string for a text.
 */
package com.sollebex.smartlogger.impl.program_nodes.logmenu;

import com.ur.urcap.api.domain.data.DataModel;

public class LogMenuProgramNodeModelState {

	private DataModel model;
	
	private boolean CHK_ENABLE_DEFAULT_VALUE = false;
	
	
	private String IN_BUTTON_DEFAULT_VALUE = "";
	
	public LogMenuProgramNodeModelState(DataModel model) {
		super();
		this.model = model;
	}
	


	
	/**
	 * For slot 3 the key is chkEnable3, the same string as CHK_ENABLE3_ID in
	 * LogMenuProgramNodeTags.
	 */
	public boolean getChkEnable(int number) {
		return model.get(LogMenuProgramNodeTags.CHK_ENABLE_ID+number,CHK_ENABLE_DEFAULT_VALUE);
	}
	
	public void setChkEnable(int number,boolean enable) {		
		model.set(LogMenuProgramNodeTags.CHK_ENABLE_ID+number, enable);
	}
	

	public String getInButton(int number) {
		return model.get(LogMenuProgramNodeTags.IN_BUTTON_ID+number,IN_BUTTON_DEFAULT_VALUE);
	}
	
	public void setInButton(int number,String inbutton) {		
		model.set(LogMenuProgramNodeTags.IN_BUTTON_ID+number, inbutton);
	}
	
	

	public String getInLogMenuName() {
		return model.get(LogMenuProgramNodeTags.IN_LOGMENUNAME_ID,"");
	}
	
	public void setInLogMenuName(String name) {		
		model.set(LogMenuProgramNodeTags.IN_LOGMENUNAME_ID, name);
	}	
	
	
	
	
}
