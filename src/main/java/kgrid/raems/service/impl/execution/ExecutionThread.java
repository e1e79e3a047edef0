/*
 * Base class for task threads, holding the task, its lifecycle state, the session and the
 * ExecutionHandler to report to. Subclasses set state in run and in callbacks, then call
 * fireTaskResult. fireTaskResult reads the state through the synchronized getTaskState and asks
 * getErrorCause on failure.
 */
package kgrid.raems.service.impl.execution;

import kgrid.raems.service.impl.utils.Session;
import kgrid.raems.service.impl.workflow.Task;

public abstract class ExecutionThread extends Thread {

    public enum State {
        CREATED(), ACTIVE(), DONE(), FAILED(), DESTROYED()
    }

    protected Task task = null;
    /**
     * Null until a subclass's run sets CREATED.
     */
    protected State state;
    protected ExecutionHandler executionHandler;
    protected Session session;

    public ExecutionThread(Task task, ExecutionHandler executionHandler) {
        this.task = task;
        this.executionHandler = executionHandler;
    }

    public synchronized State getTaskState() {
        return state;
    }

    public Task getTask() {
        return task;
    }

    public abstract Throwable getErrorCause() throws Exception;

    public void setSession(Session session) {
        this.session = session;
    }
}
