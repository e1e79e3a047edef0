/*
 * Runs the service end to end: each test hands the fixture a resource description or an execution
 * plan, then checks the model messages, the files in the session folder, the KDS search results or
 * the output files. The helpers at the bottom assemble plans as XML strings, add the START and END
 * tasks, and turn each link written as "from>to" into a TaskLink. Every test gets a new fixture in
 * setUp and calls clean() in tearDown.
 */
package kgrid.raems.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kgrid.kds.stubs.KDSService.ArrayOfString;
import kgrid.raems.service.impl.exception.SystemPermissionException;
import kgrid.raems.service.impl.utils.KDSConnectionUtils;
import kgrid.raems.service.impl.utils.XmlUtils;
import kgrid.raems.service.impl.workflow.Computation;
import kgrid.raems.service.impl.workflow.Deserializer;
import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.PluginDescription;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One test a job, through RAEMSService as the host joins it, on the stand-ins for the container,
 * the KDS, GRAM and RFT.
 */
public class RAEMSServiceTest {
    private ServiceFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ServiceFixture();
    }

    @After
    public void tearDown() {
        fixture.clean();
    }

    @Test
    public void queryOfDataMiningSoftwareDescription() throws Exception {
        List<String> query = query("samples/DataMiningSoftware.xml");
        // Five constraints: the software, its usage, two arguments and its description;
        // containsAll checks the four whose text is fixed.
        assertEquals(5, query.size());
        assertTrue(query.containsAll(Arrays.asList("DataMiningSoftware[name=sort]",
                "Usage{Invocation=/usr/bin/sort}", "Arg[name=-o]", "Arg[name=--]")));
        // The two properties of Description may come in either order, so both orders are accepted.
        assertTrue(query.contains("Description{Author=GNU coreutils,Function=sorts the lines of text files}")
                || query.contains("Description{Function=sorts the lines of text files,Author=GNU coreutils}"));
    }

    @Test
    public void queryOfDatasetDescriptionHasOneConstraintPerAttribute() throws Exception {
        // The lists are compared as sets, so their order does not matter; each attribute gives its
        // own constraint, with its type inside brackets and its properties inside braces.
        assertEquals(new HashSet<String>(Arrays.asList("Dataset[name=cities.txt]", "Access{Protocol=file}",
                "Format{Encoding=ASCII}", "Attribute[name=city,type=string]{Position=1}",
                "Attribute[name=population,type=int]{Unit=people}")),
                new HashSet<String>(query("samples/Dataset.xml")));
    }

    @Test
    public void queryOfOtherXmlIsEmpty() {
        // An element the query builder does not recognise gives an empty array, not null, so
        // reading length is enough.
        assertEquals(0, fixture.service.getQueryFromXML("<Other name='x'/>").getX().length);
    }

    @Test
    public void abstractPlanDeserializesIntoJob() throws Exception {
        Document doc = ServiceFixture.parse(chainedPlan());
        // The plugin is chosen by the name of the root element, here ExecutionPlan, and the whole
        // Document is passed to the deserializer.
        Job job = (Job) new Deserializer(new PluginDescription(doc.getDocumentElement().getNodeName()))
                .deserialize(doc);
        assertEquals(new HashSet<String>(Arrays.asList("START", "first", "second", "END")),
                new HashSet<String>(job.getTaskIDs()));
        assertTrue(job.getDAG().precedes("START", "first"));
        assertTrue(job.getDAG().precedes("first", "second"));
        assertTrue(job.getDAG().precedes("second", "END"));
        Computation second = (Computation) job.getTask("second");
        assertEquals("sort", second.getProgram().getName());
        // The input of second is written as idref='sorted', so it is a reference to the output of
        // first rather than a new dataset.
        assertTrue(second.getInputs().iterator().next().isReferenced());
        assertEquals("chain-again.txt", second.getOutputs().iterator().next().getName());
    }

    @Test
    public void manageKExecutionAnswersConcretePlanOfSearchedResources() throws Exception {
        Document concrete = fixture.execute(XmlUtils.loadFromFile("samples/plan.xml"))
                .getConcreteExecutionPlan();
        // awaitEnd returns the model messages once the run has ended.
        List<String> model = fixture.awaitEnd();
        assertTrue(model.contains("Concrete Execution Plan successfully built"));
        // The concrete plan adds one input transfer and one result transfer to the computation,
        // named after it and numbered from 0.
        assertEquals(new HashSet<String>(Arrays.asList("START", "sortCities", "sortCities_inputTransfer0",
                "sortCities_resultTransfer0", "END")), taskNames(concrete));
        Element program = (Element) concrete.getElementsByTagName("Program").item(0);
        // The searched program is a published resource: its href is a kds URL on the local host,
        // and its HostName is that host.
        assertEquals("kds://" + Utils.HOST_IP + "/sort.xml", program.getAttribute("href"));
        assertEquals(Utils.HOST_IP, program.getElementsByTagName("HostName").item(0).getTextContent());
        String session = fixture.sessionFolder();
        assertTrue(new File(session + "/concreteExecutionPlan.xml").exists());
        assertTrue(new File(session + "/sort.xml").exists());
        assertTrue(new File(session + "/cities.xml").exists());
        // The RSL is used as the assertion message, so a failure shows its whole text.
        String rsl = ServiceFixture.read(session + "/sortCities_rsl.xml");
        assertTrue(rsl, rsl.contains("/home/globus/kgrid/kbr/sorted-cities.txt"));
        assertTrue(rsl, rsl.contains("/home/globus/kgrid/kbr/cities.txt"));
    }

    @Test
    public void programWithoutMetadataIsReported() throws Exception {
        try {
            // KDS holds no metadata for this program, so manageKExecution throws, and the last
            // model message states the error.
            fixture.execute(ServiceFixture.parse(plan(computation("lost", "no-such-program",
                    arg("output", "out"), output("out", "lost.txt")), "START>lost", "lost>END")));
            // Reached only when no exception was thrown.
            fail();
        } catch (RemoteException e) {
            List<String> model = fixture.model();
            assertEquals("#ERROR:one or more resource have no mappings. Can't execute Execution Plan",
                    model.get(model.size() - 1));
        }
    }

    @Test
    public void credentialThatNamesNoDelegationIsRefused() throws Exception {
        try {
            // This EPR names no delegated credential, so the call is refused with
            // SystemPermissionException before any message reaches the model.
            fixture.execute(XmlUtils.loadFromFile("samples/plan.xml"),
                    new EndpointReferenceType(new Address("https://localhost/nothing")));
            fail();
        } catch (RemoteException e) {
            assertTrue(e.getCause() instanceof SystemPermissionException);
            assertTrue(fixture.model().isEmpty());
        }
    }

    @Test
    public void equalQueriesAreMappedRoundRobin() throws Exception {
        // A second software and a second Dataset also named cities.txt give two matches for the
        // same query, so the two equal inputs can be mapped to different resources.
        fixture.write(Consts.KMR_PATH + "test-msort.xml", "<DataMiningSoftware name='msort'><Usage>"
                + "<Invocation>/usr/bin/sort</Invocation><OutputFolder>" + Consts.KBR_PATH
                + "</OutputFolder></Usage><Args><Arg name='output' type='file' mandatory='true'>-o</Arg>"
                + "<Arg name='input' type='file' multivalue='true'>--</Arg></Args></DataMiningSoftware>");
        fixture.write(Consts.KMR_PATH + "test-cities-copy.xml", "<Dataset name='cities.txt' type='text'>"
                + "<Access><Location>" + Consts.KBR_PATH + "test-cities-copy.txt</Location></Access></Dataset>");
        // Only the copy holds Turin, so finding Turin in the merged output shows that the copy was
        // used.
        fixture.write(Consts.KBR_PATH + "test-cities-copy.txt", "Turin 848885\n");
        fixture.write(Consts.KBR_PATH + "test-merged.txt", "");
        fixture.execute(ServiceFixture.parse(plan(computation("merge", "msort",
                arg("output", "merged") + arg("input", "one") + arg("input", "two"),
                input("one", "cities.txt") + input("two", "cities.txt") + output("merged", "test-merged.txt")),
                "START>merge", "merge>END")));
        Set<String> downloaded = new HashSet<String>();
        // The set folds identical messages together, so a size of 2 means two different cities
        // downloads.
        for (String message : fixture.awaitEnd())
            if (message.startsWith("#PREPROCESSING:Download started$") && message.contains("cities"))
                downloaded.add(message);
        assertEquals(2, downloaded.size());
        assertTrue(ServiceFixture.read(Consts.KBR_PATH + "test-merged.txt").contains("Turin"));
    }

    @Test
    public void publishedResourceTransferredIsPublishedThere() throws Exception {
        fixture.write(Consts.DATATRANSFER_DOWNLOAD_PATH + "cities.xml", "");
        // 127.0.0.2 is another name of this machine, on the loopback network
        fixture.execute(ServiceFixture.parse(plan("<Task name='move'><DataTransfer src='" + Utils.HOST_IP
                + "' dest='127.0.0.2'><Input id='data' href='kds://" + Utils.HOST_IP
                + "/cities.xml' title='cities.xml'><Dataset name='cities.txt' type='text'/></Input>"
                + "</DataTransfer></Task>", "START>move", "move>END")));
        assertEquals("#SERVICE:DONE", last(fixture.awaitEnd()));
        // After the run, searching for the dataset by name must find its metadata republished
        // under transfers/ on this host.
        ArrayOfString found = KDSConnectionUtils.getKDSPortType().search(
                new ArrayOfString(new String[] { "Dataset[name=cities.txt]" }));
        assertTrue(Arrays.toString(found.getX()), Arrays.asList(found.getX()).contains(
                "kds://" + Utils.HOST_IP + "/transfers/cities.xml"));
    }

    @Test
    public void failedTransferEndsThePlanWithItsError() throws Exception {
        // the source is a folder, which the transfer can't copy
        fixture.write(Consts.KMR_PATH + "test-folder.xml", "<Dataset name='kbr' type='text'><Access>"
                + "<Location>" + Consts.KBR_PATH + "</Location></Access></Dataset>");
        fixture.execute(ServiceFixture.parse(plan("<Task name='move'><DataTransfer src='" + Utils.HOST_IP
                + "' dest='127.0.0.2'><Input id='data' href='kds://" + Utils.HOST_IP + "/test-folder.xml' title="
                + "'test-folder.xml'><Dataset name='kbr' type='text'/></Input></DataTransfer></Task>",
                "START>move", "move>END")));
        List<String> model = fixture.awaitEnd();
        // The data of move must never reach DONE, while the task itself reaches FAILED and the
        // plan reports errors.
        for (String message : model)
            assertFalse(model.toString(), message.startsWith("#STATE:move:data$DONE"));
        assertTrue(model.toString(), model.contains("#STATE:move$FAILED"));
        assertTrue(model.contains("Concrete Execution Plan couldn't complete because of some error(s) in its Tasks"));
    }

    @Test
    public void chainedComputationsRunInOrderWithTheirTransfers() throws Exception {
        fixture.write(Consts.KBR_PATH + "chain-sorted.txt", "");
        fixture.write(Consts.KBR_PATH + "chain-again.txt", "");
        fixture.execute(ServiceFixture.parse(chainedPlan()));
        List<String> model = fixture.awaitEnd();
        // Model positions show the order: first ends, then the input transfer of second ends, then
        // second becomes active.
        assertTrue(model.indexOf("#STATE:first$DONE") < model.indexOf("#STATE:second_inputTransfer0$DONE"));
        assertTrue(model.indexOf("#STATE:second_inputTransfer0$DONE") < model.indexOf("#STATE:second$ACTIVE"));
        assertTrue(model.contains("Concrete Execution Plan completed Successfully"));
        assertEquals("#SERVICE:DONE", last(model));
        // After two sorts the lines are in alphabetical order of city name.
        assertEquals("Bologna 387971\nCosenza 65000\nMilan 1371498\nNaples 909048\nRome 2761632\n",
                ServiceFixture.read(Consts.KBR_PATH + "chain-again.txt"));
        String session = fixture.sessionFolder();
        // Each computation leaves an _rsl.xml file, and each transfer an _xfr.xml file, in the
        // session folder.
        assertTrue(new File(session + "/second_rsl.xml").exists());
        assertTrue(new File(session + "/second_inputTransfer0_xfr.xml").exists());
        assertTrue(new File(session + "/second_resultTransfer0_xfr.xml").exists());
    }

    @Test
    public void failingProgramEndsThePlanWithItsError() throws Exception {
        // The program runs /bin/sh, and its single mandatory argument follows -c, so the value of
        // script is run as a shell command.
        fixture.write(Consts.KMR_PATH + "test-failer.xml", "<DataMiningSoftware name='failer'><Usage>"
                + "<Invocation>/bin/sh</Invocation><OutputFolder>" + Consts.KBR_PATH + "</OutputFolder></Usage>"
                + "<Args><Arg name='script' type='string' mandatory='true'>-c</Arg></Args></DataMiningSoftware>");
        // The XML escapes make the shell see "echo broken >&2; exit 3": the script writes to
        // standard error and exits with a non-zero status.
        fixture.execute(ServiceFixture.parse(plan(computation("fail", "failer",
                arg("script", "echo broken &gt;&amp;2; exit 3"), ""), "START>fail", "fail>END")));
        List<String> model = fixture.awaitEnd();
        // The error message carries what the program wrote to standard error after "Caused by:".
        assertTrue(model.toString(), model.contains("#ERROR:fail$Caused by:broken"));
        assertTrue(model.contains("Concrete Execution Plan couldn't complete because of some error(s) in its Tasks"));
        assertFalse(model.contains("Concrete Execution Plan completed Successfully"));
    }

    private List<String> query(String file) throws Exception {
        // Reads the description file and returns the constraints of its query in the order the
        // service answers them.
        return Arrays.asList(fixture.service.getQueryFromXML(ServiceFixture.read(file)).getX());
    }

    private static String chainedPlan() {
        // first sorts cities.txt into chain-sorted.txt; second takes first's output through
        // idref='sorted' and writes chain-again.txt.
        return plan(computation("first", "sort", arg("output", "sorted") + arg("input", "cities"),
                input("cities", "cities.txt") + output("sorted", "chain-sorted.txt"))
                + computation("second", "sort", arg("output", "again") + arg("input", "sorted"),
                        "<Input idref='sorted'/>" + output("again", "chain-again.txt")),
                "START>first", "first>second", "second>END");
    }

    private static String plan(String tasks, String... links) {
        String plan = "<ExecutionPlan xmlns:ep='urn:ep'><Task ep:label='START'/>" + tasks
                + "<Task ep:label='END'/>";
        for (String link : links) {
            // For example "first>second" gives from 'first' and to 'second'; a link without '>'
            // would throw ArrayIndexOutOfBoundsException.
            String[] ends = link.split(">");
            plan += "<TaskLink ep:from='" + ends[0] + "' ep:to='" + ends[1] + "'/>";
        }
        return plan + "</ExecutionPlan>";
    }

    private static String computation(String name, String program, String args, String resources) {
        // href and title are empty, so the program is not published and must be found by its name;
        // its id is the task name followed by Program.
        return "<Task name='" + name + "'><Computation><Program href='' title='' id='" + name
                + "Program'><DataMiningSoftware name='" + program + "'><Args>" + args
                + "</Args></DataMiningSoftware></Program>" + resources + "</Computation></Task>";
    }

    private static String arg(String name, String value) {
        // The value is not escaped, so a caller must escape XML characters itself, as the shell
        // script does.
        return "<Arg name='" + name + "'>" + value + "</Arg>";
    }

    private static String input(String id, String dataset) {
        // Empty href and title leave the input unpublished, so it is searched for by the dataset
        // name.
        return "<Input id='" + id + "' href='' title=''><Dataset name='" + dataset + "' type='text'/></Input>";
    }

    private static String output(String id, String dataset) {
        return "<Output id='" + id + "'><Dataset name='" + dataset + "' type='text'/></Output>";
    }

    private static Set<String> taskNames(Document plan) {
        // A Task without a name attribute adds the empty string, and equal names are collapsed
        // into one.
        Set<String> names = new HashSet<String>();
        NodeList tasks = plan.getElementsByTagName("Task");
        for (int i = 0; i < tasks.getLength(); i++)
            names.add(((Element) tasks.item(i)).getAttribute("name"));
        return names;
    }

    private static String last(List<String> model) {
        // Throws IndexOutOfBoundsException when the model is empty.
        return model.get(model.size() - 1);
    }
}
