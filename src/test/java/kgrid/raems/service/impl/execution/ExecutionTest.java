/*
 * Tests how WorkflowHandler tracks task states on a five-task diamond job. The tests check which
 * tasks it offers as executable after calls to runTask, completeTask, failTask and destroyTask,
 * and when completed, successful and error return true. setUp builds a fresh job and handler
 * before each test, so no state carries over between tests.
 */
package kgrid.raems.service.impl.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kgrid.raems.service.impl.workflow.Computation;
import kgrid.raems.service.impl.workflow.DummyTask;
import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.SchedulerFactory;
import kgrid.raems.service.impl.workflow.Task;

import org.junit.Before;
import org.junit.Test;

/** Runs over the diamond START -> a, b -> c -> END. */
public class ExecutionTest
{
    private Job job;
    private WorkflowHandler handler;
    private Task a, b, c;

    @Before
    public void setUp()
    {
        // Every task is added before it is linked, because link refuses task names the job does
        // not hold.
        job = new Job(SchedulerFactory.HASH_DAG);
        a = new Computation("a");
        b = new Computation("b");
        c = new Computation("c");
        for (Task t : Arrays.asList(new DummyTask("START"), a, b, c, new DummyTask("END")))
            job.addTask(t);
        job.link("START", "a");
        job.link("START", "b");
        job.link("a", "c");
        job.link("b", "c");
        job.link("c", "END");
        // The handler is created only after all links are in place.
        handler = new WorkflowHandler(job);
    }

    private Set<String> executable()
    {
        // Copied into a set so the assertions ignore the order of the list.
        return new HashSet<String>(handler.getExecutableTasks());
    }

    private static Set<String> set(String... s)
    {
        return new HashSet<String>(Arrays.asList(s));
    }

    @Test
    public void startAndEndCountAsCompleted()
    {
        // Nothing has been done yet, but a and b are offered because the dummy START counts as
        // completed.
        assertEquals(set("a", "b"), executable());
    }

    @Test
    public void taskIsExecutableOnlyOnceAllItsPredecessorsCompleted()
    {
        handler.completeTask(a);
        // c is held back: b, its other predecessor, is still open.
        assertEquals(set("b"), executable());
        handler.completeTask(b);
        assertEquals(set("c"), executable());
    }

    @Test
    public void runningFailedAndCompletedTasksAreNotOfferedAgain()
    {
        handler.runTask(a);
        // Running a is enough to take it off the offer.
        assertEquals(set("b"), executable());
        handler.failTask(b);
        // b has failed and a is running, so nothing is offered.
        assertEquals(set(), executable());
        handler.completeTask(a);
        // Completing a does not release c, because its predecessor b failed.
        assertEquals(set(), executable());
    }

    @Test
    public void completedOnlyOnceEveryFinishedTaskIsDestroyedAndNoneRuns()
    {
        handler.runTask(a);
        handler.runTask(b);
        handler.destroyTask(a);
        // a has been destroyed but is still running, so the job is not completed.
        assertFalse("a is still running", handler.completed());
        handler.completeTask(a);
        handler.failTask(b);
        // Both tasks have finished, but b has not been destroyed yet.
        assertFalse("b is not destroyed", handler.completed());
        handler.destroyTask(b);
        assertTrue(handler.completed());
    }

    @Test
    public void successfulOnceEveryTaskCompleted()
    {
        for (Task t : Arrays.asList(a, b, c))
        {
            // Each pass checks successful before and during the run of one task; it becomes true
            // only after c, the last task, completes.
            assertFalse("tasks are left to run", handler.successful());
            handler.runTask(t);
            assertFalse("a task is running", handler.successful());
            handler.completeTask(t);
        }
        assertTrue(handler.successful());
    }

    @Test
    public void notSuccessfulOnceATaskFailed()
    {
        handler.completeTask(a);
        handler.completeTask(b);
        handler.runTask(c);
        handler.failTask(c);
        // A failed task sets error and rules out success, even though every other task completed.
        assertTrue(handler.error());
        assertFalse(handler.successful());
    }
}
