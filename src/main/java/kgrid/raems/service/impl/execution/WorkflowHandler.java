/*
 * Tracks the task names of a Job in running, failed, completed and destroyed sets, and finds ready
 * tasks from the DAG's predecessor links. A caller takes tasks from getExecutableTasks and moves
 * them with runTask, completeTask or failTask, then destroyTask. error, successful and completed
 * only read the sets.
 */
package kgrid.raems.service.impl.execution;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.Task;
import kgrid.raems.service.impl.workflow.TaskDAG;

public class WorkflowHandler {
	private Job concreteEP;
	private HashSet<String> runningTasks;
	private HashSet<String> failedTasks;
	private HashSet<String> completedTasks;
	private HashSet<String> destroyedTasks;
	
	public WorkflowHandler(Job concreteEP){
		runningTasks = new HashSet<String>();
		failedTasks = new HashSet<String>();
		
		// START and END are pre-marked as both completed and destroyed, so they satisfy
		// predecessor checks and cancel out in the size comparison in completed.
		destroyedTasks = new HashSet<String>(); //initialized to contain START and END as unique task identifiers
		destroyedTasks.add("START");
		destroyedTasks.add("END");
		completedTasks = new HashSet<String>();
		completedTasks.add("START");
		completedTasks.add("END");
		
		this.concreteEP = concreteEP;
	}
	/**
	 * A task is ready when it is not completed, failed or running and all its predecessors are
	 * completed. For example, B after A becomes ready once completeTask(A) runs, and a task whose
	 * predecessor failed never becomes ready.
	 */
	public Collection<String> getExecutableTasks(){
		TaskDAG dag = concreteEP.getDAG();
		LinkedList<String> execTasks = new LinkedList<String>();
		Iterator<String> j = concreteEP.getTaskIDs().iterator();
		while(j.hasNext()){
			String currentTask = j.next();
			if (!completedTasks.contains(currentTask) && !failedTasks.contains(currentTask) && !runningTasks.contains(currentTask)){
				Iterator<String> i = dag.precedingTasks(currentTask).iterator();
				boolean addTask = true;
				while(i.hasNext()){
					String precedingTask = i.next();
					if (!completedTasks.contains(precedingTask)){
						addTask = false;
						break;
					}
				}
				if (addTask){
					execTasks.add(currentTask);
				}
			}
		}
		return execTasks;
	}
	public boolean error(){
		return !failedTasks.isEmpty();
	}
	public void failTask(Task t){
		runningTasks.remove(t.getName());
		failedTasks.add(t.getName());
	}
	public boolean successful() {
		return (this.getExecutableTasks().isEmpty() && failedTasks.isEmpty() && runningTasks.isEmpty());  
	}
	public void completeTask(Task t) {
		runningTasks.remove(t.getName());
		completedTasks.add(t.getName());
	}
	public void runTask(Task t){
		runningTasks.add(t.getName());
	}
	public void destroyTask(Task t){
		destroyedTasks.add(t.getName());
	}
	public boolean completed() {
		// Compares sizes only. With START, END and one completed task, completed holds 3, so that
		// task must be destroyed to bring destroyed up to 3.
		return (destroyedTasks.size() >= (completedTasks.size() + failedTasks.size()) && (runningTasks.size() <= 0)); //Equality due to start and end tasks.
	}
}
