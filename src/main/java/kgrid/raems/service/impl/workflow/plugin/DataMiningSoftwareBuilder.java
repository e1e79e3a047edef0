/*
 * Declares the callbacks a parser makes while walking a data mining software XML description:
 * program attributes, name, each argument, section elements and the argument list.
 */
package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.workflow.parser.Builder;

public interface DataMiningSoftwareBuilder extends Builder {
	
	public void buildProgram(String href, String title, String id);
	public void buildName(String name);
	public void buildArg(String name, String type, String defaultValue, boolean mandatory, boolean multivalue, String value);
	public void buildElement(String section, String name, String value);
	public void buildArgs();

}
