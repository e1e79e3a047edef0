/*
 * Assembles a Job through builder calls: buildJob creates it with the HASH_DAG scheduler and must
 * come first. buildConcreteTask records an id that the next buildComputation or buildDataTransfer
 * takes, inputs, outputs and programs go to that open task, and buildAbstractTask adds a DummyTask
 * directly. buildLink records a from-to link between task IDs.
 */
package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.exception.BuilderException;
import kgrid.raems.service.impl.utils.ID;
import kgrid.raems.service.impl.workflow.Computation;
import kgrid.raems.service.impl.workflow.DataTransfer;
import kgrid.raems.service.impl.workflow.DummyTask;
import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.Program;
import kgrid.raems.service.impl.workflow.ReferencedData;
import kgrid.raems.service.impl.workflow.Resource;
import kgrid.raems.service.impl.workflow.SchedulerFactory;

/**
 * Builds one task at a time; the open Computation or DataTransfer is added to the job when the
 * next task starts, a link is built or the job is returned.
 */
public class ConcreteJobBuilder implements JobBuilder{

	private Job result;

	/**
	 * Set by buildConcreteTask and cleared when a task takes it, so each concrete task needs its
	 * own buildConcreteTask call or it throws "missing id".
	 */
	private String lastID = null;

	/**
	 * At most one of lastComputation and lastDataTransfer is non-null, since creating either
	 * clears the other.
	 */
	private Computation lastComputation = null;

	private DataTransfer lastDataTransfer = null;

	@Override
	public void buildLink(String from, String to) {
		if(result == null) 
			throw new BuilderException("The Job is null");
		// addLastTask leaves the open task set, so later inputs still go to it and the next flush
		// passes it to addTask again.
		addLastTask();
		result.link(from, to);		
	}

	public void buildAbstractTask(String id){
		if(result == null) 
			throw new BuilderException("The Job is null");
		// Adds the pending task before this one and clears it, so no later input goes to it.
		addLastTask();
		lastComputation = null;
		lastDataTransfer = null;
		result.addTask(new DummyTask(id));
	}

	public void buildInputOfTask(String idref) {
		// A bare idref becomes a ReferencedData whose ID is marked as a reference, then goes to
		// the open task.
		ID id = new ID(idref, true);
		ReferencedData data = new ReferencedData();
		data.setId(id);
		buildInputOfTask(data);		
	}

	@Override
	public void buildInputOfTask(Resource i) {
		// Inputs go to whichever task is open; with none open the call throws.
		if(lastComputation == null && lastDataTransfer == null){
			throw new BuilderException("The task is null");
		}
		else if(lastComputation != null){
			lastComputation.addInput(i);
		}
		else if(lastDataTransfer != null){
			lastDataTransfer.addInput(i);
		}
	}


	@Override
	public void buildProgramOfComputation(Program p) {
		// Programs and outputs are accepted only by a computation, so these throw right after a
		// data transfer.
		if(lastComputation == null){
			throw new BuilderException("The computation is null");
		}
		lastComputation.setProgram(p);		
	}

	@Override
	public Job getResult() {
		addLastTask();
		return result;
	}

	@Override
	public void buildJob() {
		result =  new Job(SchedulerFactory.HASH_DAG);		
	}

	@Override
	public void buildOutputOfComputation(Resource o) {
		if(lastComputation == null){
			throw new BuilderException("The computation is null");
		}
		lastComputation.addOutput(o);
	}

	@Override
	public void buildComputation() {
		if(result == null) 
			throw new BuilderException("The Job is null");
		addLastTask();
		// The previous task is flushed before the id check, so it is added even if this call then
		// throws.
		if(lastID == null) throw new BuilderException("missing id");
		this.lastComputation = new Computation(lastID);
		lastID = null;
		lastDataTransfer = null;
	}

	@Override
	public void buildConcreteTask(String id) {
		lastID = id;
	}

	/**
	 * Adds whichever task is open without clearing it.
	 */
	private void addLastTask(){
		if(lastDataTransfer != null){
			result.addTask(lastDataTransfer);
		}
		if(lastComputation != null){
			result.addTask(lastComputation);
		}
	}

	@Override
	public void buildDataTransfer(String source, String destination) {
		if(result == null) 
			throw new BuilderException("The Job is null");
		addLastTask();
		if(lastID == null) throw new BuilderException("missing id");
		DataTransfer dataTransfer = new DataTransfer(lastID);
		dataTransfer.setSource(source);
		dataTransfer.setDestination(destination);
		lastDataTransfer = dataTransfer;   
		lastID = null;
		lastComputation = null;		
	}
}
