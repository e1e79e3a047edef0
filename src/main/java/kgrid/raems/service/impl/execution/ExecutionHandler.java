/*
 * Executes a Job in rounds. Each round asks WorkflowHandler for executable tasks, starts a
 * ComputationTask or DataTransferTask thread for each, then waits on this object's monitor. Task
 * threads call fireTaskResult, which posts the state to the session, updates WorkflowHandler and
 * sets proceed on DONE or FAILED to wake the next round. When the workflow has succeeded or
 * errored, execute waits until WorkflowHandler reports completion and then posts a final message.
 */
package kgrid.raems.service.impl.execution;

import java.util.Collection;

import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.exception.RAEMSExecutionException;
import kgrid.raems.service.impl.utils.Session;
import kgrid.raems.service.impl.workflow.Computation;
import kgrid.raems.service.impl.workflow.DataTransfer;
import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.Task;

public class ExecutionHandler implements Consts {

	/**
	 * Decides which tasks may run and whether the workflow succeeded, errored or completed; every
	 * call to it here is made under this object's monitor.
	 */
	private WorkflowHandler wfHandler;
	private Job concreteExecPlan;
	/**
	 * Set by fireTaskResult on DONE, FAILED or an exception, letting execute begin the next round.
	 */
	private boolean proceed;
	private Session session;

	public ExecutionHandler(Job concreteEP, Session session) {
		this.wfHandler = new WorkflowHandler(concreteEP);
		this.session = session;
		this.concreteExecPlan = concreteEP;
	}

	/**
	 * Each round starts every currently executable task on its own thread, then waits for a task
	 * to finish or fail; rounds repeat until the workflow succeeds or errors.
	 */
	public synchronized void execute() throws InterruptedException {
		proceed = true;
		while (!wfHandler.successful() && !wfHandler.error()) {
			Collection<String> execTasks = wfHandler.getExecutableTasks();
			Utils.print(execTasks.size() + " executable tasks");
			for (String taskName : execTasks) {
				Utils.print("\t+ " + taskName);
			}
			for (String taskName : execTasks) {
				Task t = concreteExecPlan.getTask(taskName);
				ExecutionThread execThread = null;
				if (t instanceof Computation) {
					execThread = new ComputationTask(t, this);
				} else if (t instanceof DataTransfer) {
					execThread = new DataTransferTask(t, this);
				}
				execThread.setSession(session);
				// The task is registered as running with the workflow handler before its thread
				// starts, so any report from the thread follows that call.
				wfHandler.runTask(t);
				execThread.start();
			}
			proceed = false;
			// The loop guards against spurious wake-ups and against reports such as ACTIVE that
			// leave proceed false.
			while (!proceed) {
				this.wait();
			}
		}
		// proceed stays true after the rounds end, so every later report, including DESTROYED,
		// calls notifyAll and re-checks this condition.
		while (!wfHandler.completed())
			this.wait();
		Utils.print("Destruction Completed");
		if (wfHandler.successful())
			session.setResourceModel("Concrete Execution Plan completed Successfully");
		else if (wfHandler.error())
			session.setResourceModel("Concrete Execution Plan couldn't complete because of some error(s) in its Tasks");
	}

	/**
	 * Called from task threads and synchronized with execute, whose wait releases the monitor. The
	 * state is always posted first, and CREATED and ACTIVE reports go no further.
	 */
	public synchronized void fireTaskResult(ExecutionThread executionThread)
			throws RAEMSExecutionException {
		Task task = executionThread.getTask();
		ExecutionThread.State taskState = executionThread.getTaskState();
		try {
			notifyState(task, taskState);
			if (taskState.equals(ExecutionThread.State.DONE)) {
				proceed = true;
				wfHandler.completeTask(task);
			} else if (taskState.equals(ExecutionThread.State.FAILED)) {
				proceed = true;
				// getErrorCause is called twice, once for the null check and once for the message.
				if (executionThread.getErrorCause() != null) {
					notifyError(task,
							"Caused by:"
									+ executionThread.getErrorCause()
											.getMessage());
				} else
					notifyError(task, "No error cause available");
				wfHandler.failTask(task);
			} else if (taskState.equals(ExecutionThread.State.DESTROYED)) {
				wfHandler.destroyTask(task);
			}
		} catch (Throwable t) {
			// Any failure still sets proceed, so execute is woken rather than left waiting.
			proceed = true;
			throw new RAEMSExecutionException(t);
		} finally {
			if (proceed)
				notifyAll();
		}
	}

	private void notifyError(Task t, String msg) {
		session.setResourceModel("#ERROR:" + t.getName() + "$" + msg);
	}

	private void notifyState(Task t, ExecutionThread.State state) {
		// The enum name is posted, for example #STATE:stage1$DONE.
		session.setResourceModel("#STATE:" + t.getName() + "$" + state);
	}

}
