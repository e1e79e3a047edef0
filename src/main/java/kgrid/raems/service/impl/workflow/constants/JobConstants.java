/*
 * Names the XML elements of an execution plan; ParserTable maps each value to a handler named
 * "parse" plus the field name, for example parseTask.
 */
package kgrid.raems.service.impl.workflow.constants;

public interface JobConstants extends ParserConstants{
	public static final String ExecutionPlan = "ExecutionPlan";

	String Task = "Task";
	String TaskLink = "TaskLink";
	String Computation = "Computation";
	String DataTransfer = "DataTransfer";
	String Input = "Input";
	String Output = "Output";
	String Program = "Program";
}
