/*
 * Receives the steps of a job description from JobParser: the job, abstract or concrete tasks,
 * links, computations with their program and outputs, and data transfers. Task inputs arrive
 * either as a Resource or as an idref string.
 */
package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.workflow.Program;
import kgrid.raems.service.impl.workflow.Resource;
import kgrid.raems.service.impl.workflow.parser.Builder;

public interface JobBuilder extends Builder{

	public void buildAbstractTask(String label);

	public void buildConcreteTask(String name);

	public void buildLink(String from, String to);

	public void buildComputation();

	public void buildDataTransfer(String source, String destination);

	public void buildInputOfTask(Resource i);

	public void buildProgramOfComputation(Program p);

	public void buildJob();

	public void buildOutputOfComputation(Resource o);
	
	public void buildInputOfTask(String idref);

}
