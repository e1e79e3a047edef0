/*
 * Tests plugin-level building. It covers deserializing ExecutionPlan XML into a Job, ParserTable's
 * mapping from element names to parse method names, DataMiningSoftware.update merging abstract
 * args with a concrete description, and ConcreteDataMiningSoftwareBuilder expanding a leading
 * environment variable in OutputFolder. The helpers build programs from name/value pairs, parse
 * XML strings into DOM documents, and render args as strings in list order for comparison.
 */
package kgrid.raems.service.impl.workflow.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import kgrid.raems.service.impl.exception.BuilderException;
import kgrid.raems.service.impl.workflow.Computation;
import kgrid.raems.service.impl.workflow.Deserializer;
import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.PluginDescription;
import kgrid.raems.service.impl.workflow.constants.DataMiningSoftwareConstants;
import kgrid.raems.service.impl.workflow.constants.JobConstants;
import kgrid.raems.service.impl.workflow.parser.ParserTable;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class PluginTest
{
    /** An abstract program whose args are the given name/value pairs, in order. */
    private static DataMiningSoftware program(String... nameValue)
    {
        DataMiningSoftware dms = new DataMiningSoftware();
        // Steps through name/value pairs; an odd argument count would index past the end and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValue.length; i += 2)
        {
            Arg a = new Arg();
            a.setName(nameValue[i]);
            a.addValue(nameValue[i + 1]);
            dms.addArgsProperty(a);
        }
        return dms;
    }

    /** Updates the program from a concrete description holding the given Arg elements. */
    private static void update(DataMiningSoftware dms, String argElements) throws Exception
    {
        // Wraps the Arg elements in Args under a DataMiningSoftware element, and update receives
        // the whole Document.
        String xml = "<DataMiningSoftware name=\"sort\"><Args>" + argElements
                + "</Args></DataMiningSoftware>";
        dms.update(parse(xml));
    }

    private static Document parse(String xml) throws Exception
    {
        // The factory is not namespace aware, so attributes such as ep:label keep their prefixed
        // names.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    /** Each arg as "name=NAME,VALUE..." in list order. */
    private static List<String> args(DataMiningSoftware dms)
    {
        List<String> ret = new ArrayList<String>();
        for (Arg a : dms.getArgs())
            ret.add(a.toString());
        return ret;
    }

    private static String outputFolderOf(String folder)
    {
        ConcreteDataMiningSoftwareBuilder builder = new ConcreteDataMiningSoftwareBuilder();
        // Only the OutputFolder element of Usage is built, which is enough to read the folder
        // back.
        builder.buildElement("Usage", "OutputFolder", folder);
        return builder.getResult().getOutputFolder();
    }

    /** The job of a plan that declares its label tasks first and its two computations last. */
    private static Job labelsFirstPlan(String links) throws Exception
    {
        // A sort computation with program id p and a text input; the same markup is used for both
        // tasks.
        String sort = "<Computation><Program href='' title='' id='p'>"
                + "<DataMiningSoftware name='sort'/></Program><Input id='in' href='' title=''>"
                + "<Dataset name='in.txt' type='text'/></Input></Computation>";
        // START and END are declared before the two computations, and the links come last.
        String xml = "<ExecutionPlan xmlns:ep='urn:ep'><Task ep:label='START'/><Task ep:label='END'/>"
                + "<Task name='first'>" + sort + "</Task><Task name='last'>" + sort + "</Task>"
                + links + "</ExecutionPlan>";
        return (Job) new Deserializer(new PluginDescription("ExecutionPlan")).deserialize(parse(xml));
    }

    @Test
    public void planWhoseLastTaskIsAComputationKeepsThatTaskAndItsLinks() throws Exception
    {
        Job job = labelsFirstPlan("<TaskLink ep:from='START' ep:to='first'/>"
                + "<TaskLink ep:from='first' ep:to='last'/><TaskLink ep:from='last' ep:to='END'/>");
        // Even though last is the final Task element, it stays a Computation with its links in
        // place.
        assertTrue(job.getTask("last") instanceof Computation);
        assertTrue(job.getDAG().precedes("first", "last"));
        assertTrue(job.getDAG().precedes("last", "END"));
        // without links, the job is returned with the task still open
        assertTrue(labelsFirstPlan("").getTask("last") instanceof Computation);
    }

    @Test
    public void inputOfALabelTaskIsNotGivenToTheComputationBeforeIt() throws Exception
    {
        // END's Input refers to the program id p of the computation declared just before it.
        String xml = "<ExecutionPlan xmlns:ep='urn:ep'><Task name='first'><Computation><Program href='' "
                + "title='' id='p'><DataMiningSoftware name='sort'/></Program></Computation></Task>"
                + "<Task ep:label='END'><Input idref='p'/></Task></ExecutionPlan>";
        Exception e = assertThrows(Exception.class,
                () -> new Deserializer(new PluginDescription("ExecutionPlan")).deserialize(parse(xml)));
        // The failure is expected to surface wrapped, with a BuilderException as its cause.
        assertTrue(e.getCause() instanceof BuilderException);
    }

    @Test
    public void parserTableMapsEachConstantToItsParseMethod() throws Exception
    {
        ParserTable table = new ParserTable(JobConstants.class);
        // setDefault fills the table from the constants class, mapping each element name to
        // "parse" plus that name.
        table.setDefault();
        assertEquals("parseTask", table.getConfigurationValue("Task"));
        assertEquals("parseTaskLink", table.getConfigurationValue("TaskLink"));
        assertEquals("parseExecutionPlan", table.getConfigurationValue("ExecutionPlan"));
    }

    @Test
    public void parserTableFallsBackToParseElementForAnUnmappedNode() throws Exception
    {
        ParserTable table = new ParserTable(DataMiningSoftwareConstants.class);
        table.setDefault();
        // Author has no mapping, so the table falls back to parseElement.
        assertEquals("parseElement", table.getConfigurationValue("Author"));
    }

    @Test
    public void updateInsertsMissingMandatoryArgsAtTheFrontWithTheirDefaults() throws Exception
    {
        DataMiningSoftware dms = program("output", "sorted");
        // The abstract program has only output. verbose and count are mandatory but missing, so
        // they are inserted at the front in declaration order with their defaults, and output is
        // renamed -o while keeping "sorted".
        update(dms, "<Arg name=\"output\" mandatory=\"true\">-o</Arg>"
                + "<Arg name=\"verbose\" mandatory=\"true\" default=\"yes\">-v</Arg>"
                + "<Arg name=\"count\" mandatory=\"true\" default=\"2\">-n</Arg>");
        assertEquals(Arrays.asList("name=-v,yes", "name=-n,2", "name=-o,sorted"), args(dms));
    }

    @Test
    public void updateDropsAMissingOptionalArg() throws Exception
    {
        DataMiningSoftware dms = program("output", "sorted");
        // quiet is optional and missing, so its default is not used and no arg is added.
        update(dms, "<Arg name=\"quiet\" default=\"no\">-q</Arg>");
        assertEquals(Arrays.asList("name=output,sorted"), args(dms));
    }

    @Test
    public void updateCollapsesMultivalueOccurrencesIntoOneArgAtTheEnd() throws Exception
    {
        // The three input occurrences a, b and an empty value collapse into one -i arg after
        // output. The empty value takes the default in.txt, giving -i,a,b,in.txt.
        DataMiningSoftware dms = program("input", "a", "output", "sorted", "input", "b", "input", "");
        update(dms, "<Arg name=\"input\" type=\"file\" multivalue=\"true\" default=\"in.txt\">-i</Arg>");
        // an occurrence without a value takes the default
        assertEquals(Arrays.asList("name=output,sorted", "name=-i,a,b,in.txt"), args(dms));
        Arg merged = dms.getArgs().getArgumentByName("-i").iterator().next();
        assertTrue(merged.isMultivalue());
    }

    @Test
    public void updateRenamesEveryOccurrenceOfAnExistingArgAfterTheConcreteValue() throws Exception
    {
        DataMiningSoftware dms = program("input", "a", "output", "sorted", "input", "b");
        // input is not multivalue, so each occurrence is renamed to -- in its own place.
        update(dms, "<Arg name=\"input\" type=\"file\">--</Arg>");
        assertEquals(Arrays.asList("name=--,a", "name=output,sorted", "name=--,b"), args(dms));
    }

    @Test
    public void outputFolderStartingWithAVariableIsExpandedFromTheEnvironment()
    {
        String home = System.getenv("HOME");
        // The expected value is built from HOME, so the test cannot run without it.
        assertNotNull("HOME must be set", home);
        assertEquals(home + "/kgrid/kbr/", outputFolderOf("$HOME/kgrid/kbr/"));
    }

    @Test
    public void outputFolderThatIsOnlyAVariableBecomesItsValue()
    {
        // Unlike the test above, this one does not require HOME; if it is unset, the expected
        // value is null.
        assertEquals(System.getenv("HOME"), outputFolderOf("$HOME"));
    }

    @Test
    public void outputFolderWithoutAVariableIsKept()
    {
        // Without a leading $, the folder is returned as given.
        assertEquals("/home/globus/kgrid/kbr/", outputFolderOf("/home/globus/kgrid/kbr/"));
    }
}
