/*
 * Holds one program argument as parsed: a name, type, default value, mandatory and multivalue
 * flags, and a list of values. Builders fill it through setters after the no-argument constructor
 * leaves every field but values null or false.
 */
package kgrid.raems.service.impl.workflow.plugin;

import java.util.LinkedList;
import java.util.List;

public class Arg{
	private List<String> values;
	private String type;
	private String defaultValue;
	private boolean mandatory;
	private boolean multivalue;
	private String name;
	
	public Arg (){
		values = new LinkedList<String>();
		type = null;
		defaultValue = null;
		mandatory = false;
		multivalue = false;
		name = null;
				
	}
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDefault() {
		return defaultValue;
	}

	public void setDefault(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void addValue(String value) {
		this.values.add(value);
	}

	/**
	 * Removes only the first value equal to oldValue and appends newValue at the end, so order
	 * changes; if oldValue is absent newValue is still added.
	 */
	public void replaceValue(String oldValue, String newValue) {
		this.values.remove(oldValue);
		this.values.add(newValue);
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Returns the internal list itself, so a caller's changes show in this Arg.
	 */
	public List<String> getValues() {
		return values;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setMultivalue(boolean multivalue) {
		this.multivalue = multivalue;
	}
	
	public boolean isMultivalue() {
		return multivalue;				
	}
	
	public String toString(){
		String s = "name=" + this.name;
		for (String value : values){
			s += ","+value;
		}		
		return s;
	}	
}
