/*
 * Tests KDSUrl parsing, KDSResultSet equality, per-set rotation in SimpleRoundRobinResourceMapper,
 * and how RemoteExecutionResolver rewrites a job. resolvedJob builds START -> comp -> END around a
 * sort program and resolves it in place. The resolution tests then inspect the inserted input and
 * result DataTransfer tasks, the DAG edges around them, and the renamed copies they produce.
 */
package kgrid.raems.service.impl.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import kgrid.kds.stubs.KDSService.ArrayOfString;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.exception.EmptyResultSetException;
import kgrid.raems.service.impl.utils.ID;
import kgrid.raems.service.impl.utils.KDSResultSet;
import kgrid.raems.service.impl.utils.KDSUrl;
import kgrid.raems.service.impl.workflow.Computation;
import kgrid.raems.service.impl.workflow.DataTransfer;
import kgrid.raems.service.impl.workflow.DummyTask;
import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.Resource;
import kgrid.raems.service.impl.workflow.SchedulerFactory;
import kgrid.raems.service.impl.workflow.TaskDAG;
import kgrid.raems.service.impl.workflow.plugin.Arg;
import kgrid.raems.service.impl.workflow.plugin.DataMiningSoftware;
import kgrid.raems.service.impl.workflow.plugin.Dataset;

import org.junit.Test;

public class SchedulerTest
{
    /**
     * Folder that holds every test dataset; the result copies are expected to land in it too.
     */
    private static final String KBR = "/home/globus/kgrid/kbr/";

    private static KDSResultSet results(String... urls)
    {
        // Wraps the URLs in the ArrayOfString type that KDSResultSet takes.
        return new KDSResultSet(new ArrayOfString(urls));
    }

    private static HashSet<String> set(Collection<String> c)
    {
        return new HashSet<String>(c);
    }

    private static Dataset dataset(String id, String name)
    {
        Dataset d = new Dataset();
        d.setId(new ID(id, false));
        d.setName(name);
        // Each dataset is placed on localhost under KBR followed by its name.
        d.setConcrete("localhost", KBR + name);
        return d;
    }

    /**
     * Resolves START -> comp -> END, where comp runs a program on localhost whose arg holds the
     * id of its input inputName and which writes sorted.csv.
     */
    private static Job resolvedJob(String inputName) throws Exception
    {
        return resolvedJob(dataset("in", inputName));
    }

    private static Job resolvedJob(Dataset input) throws Exception
    {
        DataMiningSoftware program = new DataMiningSoftware();
        program.setId(new ID("prog", false));
        program.setName("sort");
        program.setConcrete("localhost", "/usr/bin/sort");
        Arg arg = new Arg();
        // The arg value is the input's id "in"; inputTransferCopyIsRenamed... checks that
        // resolution replaces it with the copy's id.
        arg.setName("--");
        arg.addValue("in");
        program.addArgsProperty(arg);

        Computation comp = new Computation("comp");
        comp.setProgram(program);
        comp.addInput(input);
        comp.addOutput(dataset("out", "sorted.csv"));

        Job job = new Job(SchedulerFactory.HASH_DAG);
        job.addTask(new DummyTask("START"));
        job.addTask(comp);
        job.addTask(new DummyTask("END"));
        job.link("START", "comp");
        job.link("comp", "END");

        // resolveJob rewrites the job in place, so the returned object is the job built above, now
        // holding the added transfer tasks.
        RemoteExecutionResolver resolver = new RemoteExecutionResolver();
        resolver.setAbstractExecutionPlan(job);
        resolver.resolveJob();
        return job;
    }

    private static Resource onlyOutput(Job job, String task)
    {
        Collection<Resource> outputs = job.getTask(task).getOutputs();
        // Fails the test unless the task has exactly one output.
        assertEquals(1, outputs.size());
        return outputs.iterator().next();
    }

    @Test
    public void kdsUrlWithAPortKeepsItInTheUrl()
    {
        KDSUrl url = new KDSUrl("kds://node1.example:9000/dir/cities.xml");
        // The metadata file name is the path after the host; getName drops the extension, giving
        // "dir/cities".
        assertEquals("node1.example", url.getHostName());
        assertEquals(9000, url.getPort());
        assertEquals("dir/cities.xml", url.getMetadataFileName());
        assertEquals("dir/cities", url.getName());
        assertEquals("kds://node1.example:9000/dir/cities.xml", url.getURL());
    }

    @Test
    public void kdsUrlWithoutAPortUsesTheDefaultAndLeavesItOut()
    {
        KDSUrl url = new KDSUrl("kds://node1/cities.xml");
        assertEquals("node1", url.getHostName());
        // With no port given, 8443 is used, and the rebuilt URL still leaves it out.
        assertEquals(8443, url.getPort());
        assertEquals("kds://node1/cities.xml", url.getURL());
    }

    @Test
    public void kdsUrlWithoutTheKdsSchemeIsRefused()
    {
        assertThrows(IllegalArgumentException.class, () -> new KDSUrl("http://node1/cities.xml"));
    }

    @Test
    public void kdsUrlWithoutAPathIsRefused()
    {
        assertThrows(IllegalArgumentException.class, () -> new KDSUrl("kds://node1.example"));
    }

    @Test
    public void kdsUrlWithoutAnExtensionIsRefused()
    {
        assertThrows(IllegalArgumentException.class, () -> new KDSUrl("kds://node1/cities"));
    }

    @Test
    public void resultSetsWithTheSameUrlsInAnotherOrderAreEqual()
    {
        KDSResultSet abc = results("kds://a/1.xml", "kds://b/2.xml", "kds://c/3.xml");
        KDSResultSet cab = results("kds://c/3.xml", "kds://a/1.xml", "kds://b/2.xml");
        // Equal sets must also have equal hash codes, or they would behave differently as map
        // keys.
        assertEquals(abc, cab);
        assertEquals(abc.hashCode(), cab.hashCode());
    }

    @Test
    public void resultSetsDifferingInOneUrlAreNotEqual()
    {
        KDSResultSet ab = results("kds://a/1.xml", "kds://b/2.xml");
        // Differs only in the port of the second URL.
        assertNotEquals(ab, results("kds://a/1.xml", "kds://b:9000/2.xml"));
        // A strict subset is checked in both directions, so equality cannot rest on one side
        // containing the other.
        assertNotEquals(ab, results("kds://a/1.xml"));
        assertNotEquals(results("kds://a/1.xml"), ab);
    }

    @Test
    public void resultSetWithoutAnyUrlIsRefused()
    {
        // A single null URL counts as no URL at all.
        assertThrows(EmptyResultSetException.class, () -> results((String) null));
    }

    @Test
    public void roundRobinRotatesThroughTheSetAndWraps()
    {
        KDSResultSet set = results("kds://a/1.xml", "kds://b/2.xml", "kds://c/3.xml");
        SimpleRoundRobinResourceMapper mapper = new SimpleRoundRobinResourceMapper();
        // The fourth call wraps back to index 0; assertSame requires the very element held by the
        // set, not merely an equal one.
        for (int expected : new int[] { 0, 1, 2, 0 })
            assertSame(set.get(expected), mapper.map(set));
    }

    @Test
    public void roundRobinKeepsASeparateRotationPerResultSet()
    {
        KDSResultSet abc = results("kds://a/1.xml", "kds://b/2.xml", "kds://c/3.xml");
        KDSResultSet de = results("kds://d/4.xml", "kds://e/5.xml");
        SimpleRoundRobinResourceMapper mapper = new SimpleRoundRobinResourceMapper();
        // Calls alternate between abc and de; each set keeps its own counter, so de wraps to index
        // 0 while abc goes on to index 2.
        assertSame(abc.get(0), mapper.map(abc));
        assertSame(de.get(0), mapper.map(de));
        assertSame(abc.get(1), mapper.map(abc));
        assertSame(de.get(1), mapper.map(de));
        assertSame(de.get(0), mapper.map(de));
        assertSame(abc.get(2), mapper.map(abc));
    }

    @Test
    public void resolveJobWrapsEachComputationInInputAndResultTransfers() throws Exception
    {
        Job job = resolvedJob("data.csv");
        TaskDAG dag = job.getDAG();
        // Resolution adds one input transfer and one result transfer, each named after the
        // computation with index 0.
        assertEquals(set(Arrays.asList("START", "comp_inputTransfer0", "comp",
                "comp_resultTransfer0", "END")), set(job.getTaskIDs()));
        // The five tasks must form a single chain, START -> inputTransfer -> comp ->
        // resultTransfer -> END, and END keeps only the result transfer as a predecessor.
        assertEquals(set(Arrays.asList("comp_inputTransfer0")), set(dag.subsequentTasks("START")));
        assertEquals(set(Arrays.asList("comp")), set(dag.subsequentTasks("comp_inputTransfer0")));
        assertEquals(set(Arrays.asList("comp_resultTransfer0")), set(dag.subsequentTasks("comp")));
        assertEquals(set(Arrays.asList("END")), set(dag.subsequentTasks("comp_resultTransfer0")));
        assertEquals(set(Arrays.asList("comp_resultTransfer0")), set(dag.precedingTasks("END")));
    }

    @Test
    public void inputTransferCopyIsRenamedAndBecomesTheComputationsInput() throws Exception
    {
        Job job = resolvedJob("data.csv");
        Resource copy = onlyOutput(job, "comp_inputTransfer0");
        // The copy name inserts -inputTransfer_ and a number before the extension, e.g.
        // data-inputTransfer_7.csv.
        assertTrue(copy.getName(), copy.getName().matches("data-inputTransfer_\\d+\\.csv"));
        assertEquals("/home/globus/kgrid/kmr/transfers/" + copy.getName(), copy.getPhysicalLocation());
        assertEquals("localhost", copy.getHostName());

        Computation comp = (Computation) job.getTask("comp");
        // The copy replaces the original input, and the arg that named "in" now holds the copy's
        // id.
        assertEquals(Arrays.asList(copy), comp.getInputs());
        String copyId = copy.getId().getStringID();
        assertNotEquals("in", copyId);
        assertEquals(Arrays.asList(copyId),
                comp.getProgram().getArgs().getArgumentByName("--").iterator().next().getValues());
    }

    @Test
    public void resultTransferCopyIsRenamedIntoTheLocalResultsFolder() throws Exception
    {
        Job job = resolvedJob("data.csv");
        DataTransfer transfer = (DataTransfer) job.getTask("comp_resultTransfer0");
        // The result transfer reads the computation's output sorted.csv and places its copy in KBR
        // on Utils.HOST_NAME instead of localhost.
        assertEquals("sorted.csv", transfer.getInputs().iterator().next().getName());
        Resource copy = onlyOutput(job, "comp_resultTransfer0");
        assertTrue(copy.getName(), copy.getName().matches("sorted-result_transfer_\\d+\\.csv"));
        assertEquals(KBR + copy.getName(), copy.getPhysicalLocation());
        assertEquals(Utils.HOST_NAME, copy.getHostName());
    }

    @Test
    public void copyOfANameWithoutExtensionOnlyGetsANumber() throws Exception
    {
        Resource copy = onlyOutput(resolvedJob("data"), "comp_inputTransfer0");
        // With no extension to keep, only _ and a number are appended.
        assertTrue(copy.getName(), copy.getName().matches("data_\\d+"));
    }

    @Test
    public void inputThatNoArgNamesIsStillGivenItsTransfer() throws Exception
    {
        // The arg names "in", not "config", so its value stays "in", yet the input still gets a
        // transfer ahead of comp.
        Job job = resolvedJob(dataset("config", "settings.txt"));
        assertEquals(set(Arrays.asList("comp")), set(job.getDAG().subsequentTasks("comp_inputTransfer0")));
        Computation comp = (Computation) job.getTask("comp");
        assertEquals(Arrays.asList("in"),
                comp.getProgram().getArgs().getArgumentByName("--").iterator().next().getValues());
    }

    @Test
    public void inputOnAHostNotResolvedHereGetsItsTransferBeforeTheComputation() throws Exception
    {
        Dataset input = dataset("in", "data.csv");
        // Moves the input to a host under .invalid, a name that never resolves.
        input.setConcrete("no-such-node.invalid", KBR + "data.csv");
        TaskDAG dag = resolvedJob(input).getDAG();
        assertEquals(set(Arrays.asList("comp")), set(dag.subsequentTasks("comp_inputTransfer0")));
    }
}
