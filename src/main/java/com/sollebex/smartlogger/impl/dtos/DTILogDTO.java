/*
 * Mutable record for one log entry. It holds a timestamp, name and origin string, then ten String
 * label fields and ten Object value fields numbered 1 to 10, all public.
 */
package com.sollebex.smartlogger.impl.dtos;

public class DTILogDTO {
	public String  timestamp;
	public String  name;
	public String  origin;
	
	public String  line_name1;
	public String  line_name2;
	public String  line_name3;
	public String  line_name4;
	public String  line_name5;
	public String  line_name6;
	public String  line_name7;
	public String  line_name8;
	public String  line_name9;
	public String  line_name10;
	
	public Object  line_value1;
	public Object  line_value2;
	public Object  line_value3;
	public Object  line_value4;
	public Object  line_value5;
	public Object  line_value6;
	public Object  line_value7;
	public Object  line_value8;
	public Object  line_value9;
	public Object  line_value10;

    // intentionally does nothing
    public void setValue(Object value) {}
	

    /**
     * Only the getter touches name. Both set methods have empty bodies, so name changes only by
     * assigning the public field.
     */
    public String getVarName()
    {
        return name;
    }
    // intentionally does nothing
    public void setVarName(String varName) {}
	
}
