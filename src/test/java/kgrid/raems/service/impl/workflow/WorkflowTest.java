/*
 * Tests the two TaskDAG implementations and Job's editing methods. Both DAG variants must report
 * the same neighbours for the same edges, including after an edge is removed. addBefore, addAfter
 * and addBetween must rewire edges as the assertions describe, and link must refuse unknown task
 * names without touching the DAG. The job helper only adds tasks, so each test sets up its own
 * links.
 */
package kgrid.raems.service.impl.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kgrid.raems.service.impl.exception.NoSuchTaskException;

import org.junit.Test;

public class WorkflowTest
{
    private static Set<String> set(Collection<String> c)
    {
        return new HashSet<String>(c);
    }

    private static Set<String> set(String... s)
    {
        return new HashSet<String>(Arrays.asList(s));
    }

    /** A job holding the named tasks, with START/END as dummies and the others as computations. */
    private static Job job(String... names)
    {
        Job job = new Job(SchedulerFactory.HASH_DAG);
        for (String n : names)
            job.addTask(n.equals("START") || n.equals("END") ? new DummyTask(n) : new Computation(n));
        return job;
    }

    @Test
    public void hashAndMatrixDagsGiveTheSameNeighboursForTheSameEdges()
    {
        // a -> END is added only so that removePrecedence can be checked on both implementations.
        String[][] edges = { { "START", "a" }, { "START", "b" }, { "a", "c" }, { "b", "c" },
                { "c", "END" }, { "a", "END" } };
        TaskDAG hash = new TaskDAGHashImpl();
        TaskDAG matrix = new TaskDAGMatrixImpl();
        for (TaskDAG dag : Arrays.asList(hash, matrix))
        {
            for (String[] e : edges)
                dag.addPrecedence(e[0], e[1]);
            dag.removePrecedence("a", "END");
        }
        // Each row gives a task, its predecessors and its successors as comma lists, with an empty
        // string meaning none.
        String[][] expected = { // task, preceding, subsequent
                { "START", "", "a,b" }, { "a", "START", "c" }, { "b", "START", "c" },
                { "c", "a,b", "END" }, { "END", "c", "" } };
        for (String[] x : expected)
        {
            // The isEmpty check is needed because "".split(",") yields [""], which would expect a
            // task with an empty name.
            Set<String> prec = x[1].isEmpty() ? set() : set(x[1].split(","));
            Set<String> subs = x[2].isEmpty() ? set() : set(x[2].split(","));
            // The same expectation is applied to both implementations in turn.
            assertEquals("preceding " + x[0], prec, set(hash.precedingTasks(x[0])));
            assertEquals("preceding " + x[0], prec, set(matrix.precedingTasks(x[0])));
            assertEquals("subsequent " + x[0], subs, set(hash.subsequentTasks(x[0])));
            assertEquals("subsequent " + x[0], subs, set(matrix.subsequentTasks(x[0])));
        }
    }

    @Test
    public void addBeforeMovesEveryPredecessorOntoTheNewTask()
    {
        Job job = job("START", "b", "c", "x");
        job.link("START", "c");
        job.link("b", "c");

        // START and b both preceded c; afterwards they precede x, and x alone precedes c.
        job.addBefore(job.getTask("x"), job.getTask("c"));

        TaskDAG dag = job.getDAG();
        assertEquals(set("START", "b"), set(dag.precedingTasks("x")));
        assertEquals(set("x"), set(dag.precedingTasks("c")));
        assertEquals(set("c"), set(dag.subsequentTasks("x")));
    }

    @Test
    public void tasksAddedAfterALastOrBeforeAFirstTaskAreLinkedToIt()
    {
        Job job = job("a", "b", "x", "y");
        job.link("a", "b");

        // b has no successor and a has no predecessor, so the added tasks are linked as b -> x and
        // y -> a.
        job.addAfter(Arrays.asList(job.getTask("x")), job.getTask("b"));
        job.addBefore(Arrays.asList(job.getTask("y")), job.getTask("a"));

        TaskDAG dag = job.getDAG();
        assertTrue(dag.precedes("b", "x"));
        assertTrue(dag.precedes("y", "a"));
    }

    @Test
    public void addBetweenReplacesTheEdgeWithAPathThroughTheNewTask()
    {
        Job job = job("a", "b", "c");
        job.link("a", "b");
        job.link("a", "c");

        // x is not in the job beforehand; addBetween adds it while leaving a -> c untouched.
        job.addBetween(job.getTask("a"), job.getTask("b"), new DataTransfer("x"));

        TaskDAG dag = job.getDAG();
        assertFalse(dag.precedes("a", "b"));
        assertTrue(dag.precedes("a", "x"));
        assertTrue(dag.precedes("x", "b"));
        assertEquals("other edges are kept", set("x", "c"), set(dag.subsequentTasks("a")));
    }

    @Test
    public void linkWithAnUnknownEndIsRefusedAndLeavesTheDagUnchanged()
    {
        final Job job = job("a");
        assertThrows(NoSuchTaskException.class, () -> job.link("a", "ghost"));
        assertThrows(NoSuchTaskException.class, () -> job.link("ghost", "a"));
        // The job holds a, but its DAG has no tasks, since neither refused link left an entry.
        assertTrue(job.getDAG().tasks().isEmpty());
    }
}
