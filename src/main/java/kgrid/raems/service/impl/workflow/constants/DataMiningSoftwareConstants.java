/*
 * Names the XML elements of a data mining software document; each field name prefixed with "parse"
 * names its handler.
 */
package kgrid.raems.service.impl.workflow.constants;

public interface DataMiningSoftwareConstants extends ParserConstants{
	String DataMiningSoftware = "DataMiningSoftware";
	String Description = "Description";
	String Usage = "Usage";
	String Args = "Args";
	String Arg = "Arg";
	String Program = "Program";
	
}
