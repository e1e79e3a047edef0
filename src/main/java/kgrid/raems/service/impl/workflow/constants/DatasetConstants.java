/*
 * Names the XML elements of input and output dataset documents; ParserTable maps each value to
 * "parse" plus the field name.
 */
package kgrid.raems.service.impl.workflow.constants;

public interface DatasetConstants extends ParserConstants{
	String Input = "Input";
	String Output = "Output";
	String Dataset ="Dataset";
	String Access ="Access";
	String Structure ="Structure";
	String Format ="Format";
	String Attribute ="Attribute";
	String Attributes = "Attributes";
	
}
