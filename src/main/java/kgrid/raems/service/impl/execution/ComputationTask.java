/*
 * Runs a Computation task as a GRAM job on a remote Globus container. run clears old output files
 * and builds a job description from the task's program. It then resolves the host's
 * ManagedJobFactoryService Fork endpoint and submits the job with the default GSS credential. The
 * thread waits on its own monitor while stateChanged, called back by GramJob, maps job states onto
 * the task state, reports changes to ExecutionHandler and wakes the waiter. Once the job is done
 * or failed it is destroyed and DESTROYED is reported; getErrorCause later explains a failure from
 * the GRAM fault or the program's stderr file.
 */
package kgrid.raems.service.impl.execution;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.exception.LocalExecutionError;
import kgrid.raems.service.impl.utils.XmlUtils;
import kgrid.raems.service.impl.workflow.Computation;
import kgrid.raems.service.impl.workflow.Task;
import kgrid.raems.service.impl.workflow.plugin.Arg;

import org.apache.axis.components.uuid.UUIDGen;
import org.apache.axis.components.uuid.UUIDGenFactory;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.exec.client.GramJob;
import org.globus.exec.client.GramJobListener;
import org.globus.exec.generated.JobDescriptionType;
import org.globus.exec.generated.StateEnumeration;
import org.globus.exec.utils.client.ManagedJobFactoryClientHelper;
import org.globus.exec.utils.rsl.RSLHelper;
import org.globus.rft.generated.RFTOptionsType;
import org.globus.rft.generated.TransferRequestType;
import org.globus.rft.generated.TransferType;
import org.gridforum.jgss.ExtendedGSSManager;
import org.ietf.jgss.GSSCredential;
import org.xml.sax.SAXException;

public class ComputationTask extends ExecutionThread implements GramJobListener,
	Consts {
    
    /**
     * Base wait for a state notification before the job is polled; it is doubled after each silent
     * period and reset on every state change.
     */
    private final static long STATE_CHANGE_BASE_TIMEOUT_MILLIS = 60000;

    /**
     * The submitted GRAM job, set by submitRSL and read by the wait loop and getErrorCause, so
     * getErrorCause needs a prior submission.
     */
    private GramJob job;

    /**
     * Set only by stateChanged, on Done, on Failed or on a callback exception; it ends the wait
     * loop and is guarded by this object's monitor.
     */
    private boolean jobCompleted = false;

    /**
     * Generated once per instance and reused for any later submission by the same instance.
     */
    private String submissionID = null;

    public ComputationTask(Task task, ExecutionHandler handler) {
	super(task, handler);
    }

    private void refreshJobStatus(GramJob job) throws Exception {
	job.refreshStatus();
    }

    /**
     * Prints the command line, wraps the description in a GramJob with delegation enabled, and
     * hands off to processJob, which blocks until the job ends.
     */
    private void submitRSL(EndpointReferenceType factoryEndpoint, JobDescriptionType rsl)
	    throws Exception {
	Utils.printJobCommandLine(rsl);
	if (rsl != null) {
	    job = new GramJob(rsl);
	}
	job.setDelegationEnabled(true);
	processJob(job, factoryEndpoint);
    }

    private void processJob(GramJob job, EndpointReferenceType factoryEndpoint)
	    throws Exception {
	ExtendedGSSManager manager = (ExtendedGSSManager) ExtendedGSSManager
		.getInstance();
	GSSCredential cred = manager
		.createCredential(GSSCredential.INITIATE_AND_ACCEPT);
	job.setCredentials(cred);
	if (submissionID == null) {
	    UUIDGen uuidgen = UUIDGenFactory.getUUIDGen();
	    submissionID = "uuid:" + uuidgen.nextUUID();
	}
	// The listener is registered before submit so that no early state notification is missed.
	job.addListener(this);
	job.submit(factoryEndpoint, false, true, submissionID);
	// Blocks until stateChanged sets jobCompleted; only after that is the job destroyed and
	// DESTROYED reported.
	waitForJobCompletion(STATE_CHANGE_BASE_TIMEOUT_MILLIS);
	Utils.print("GRAM job completed");
	destroyJob(job);
	state = State.DESTROYED;
	executionHandler.fireTaskResult(this);
    }

    /**
     * Waits on this object's monitor, which releases it so stateChanged can run. Time spent
     * without a state change counts against the budget, and a full silent period forces a status
     * refresh and doubles the next wait. Example with 60000 ms: a silent 60000 ms triggers a
     * refresh and a 120000 ms wait. Waking after 20000 ms with no change leaves 40000 ms; if that
     * passes silently, a refresh follows and the next wait is 80000 ms. Any state change resets
     * the wait to 60000 ms.
     */
    private synchronized void waitForJobCompletion(long maxWaitPerStateNotificationMillis) throws Exception {
	long durationToWait = maxWaitPerStateNotificationMillis;
	StateEnumeration oldState = job.getState();
	while(!jobCompleted) {
	    long startTime = System.currentTimeMillis();
	    this.wait(durationToWait);
	    StateEnumeration currentState = job.getState();
	    // A null state counts as no change.
	    if(currentState == null || currentState.equals(oldState)) {
		long now = System.currentTimeMillis();
		long durationWaited = now - startTime;

		// wait can return early through notifyAll or spuriously, so the measured time decides
		// whether the full period really passed.
		if(durationWaited >= durationToWait) {
		    Utils.print("Did not receive any new notification of job state change after a delay of "
			    + durationToWait + " ms.\nPulling job state.");
		    refreshJobStatus(job);
		    durationToWait = durationToWait * 2;
		} else {
		    durationToWait -= durationWaited;
		}
	    } else {
		oldState = currentState;
		durationToWait = maxWaitPerStateNotificationMillis;
	    }
	}
    }

    /**
     * GramJobListener callback, synchronized with the wait loop so that state and jobCompleted
     * change under the same monitor. Done and Failed are terminal and end the wait, and Active
     * sets ACTIVE. Any other job state leaves the task state unchanged.
     */
    public synchronized void stateChanged(GramJob job) {
	State oldState = null;
	try {
	    StateEnumeration jobState = job.getState();
	    oldState = state;
	    if (jobState.equals(StateEnumeration.Done)) {
		jobCompleted = true;
		state = State.DONE;
	    } else if (jobState.equals(StateEnumeration.Failed)) {
		jobCompleted = true;
		state = State.FAILED;
	    } else if (jobState.equals(StateEnumeration.Active)) {
		state = State.ACTIVE;
	    }
	} catch (Exception e) {
	    jobCompleted = true;
	    state = State.FAILED;
	    throw new RuntimeException("Error while releasing GRAM Job", e);
	} finally {
	    // Wakes the waiter on every callback, but tells the handler only when the task state
	    // actually changed, so repeated notifications of one state are reported once.
	    notifyAll();
	    if (!state.equals(oldState)) {
		executionHandler.fireTaskResult(this);
	    }
	}
    }

    private void destroyJob(GramJob job) throws Exception {
	job.destroy();
    }

    /**
     * Fills the description from the task's program with the fixed kbr working directory. It also
     * saves the description as XML in the session directory, under the task name followed by
     * _rsl.xml.
     */
    private JobDescriptionType getRsl() throws SAXException, IOException,
	    ParserConfigurationException {
	Computation c = (Computation) task;
	JobDescriptionType descriptionType = new JobDescriptionType();
	descriptionType.setExecutable(c.getProgram().getInvocation());
	descriptionType.setStderr(c.getProgram().getStandardError());
	descriptionType.setStdin(c.getProgram().getStandardInput());
	descriptionType.setStdout(c.getProgram().getStandardOutput());
	descriptionType.setDirectory("/home/globus/kgrid/kbr/");
	// add args
	ArrayList<String> arguments = new ArrayList<String>();
	for (Arg arg : c.getProgram().getArgs()) {
	    arguments.add(arg.getName());
	    if (arg.getValues() != null) {
		for (String value : arg.getValues()) {
		    if (value == null || value.equals("")) {
		    } else {
			arguments.add(value);
		    }
		}
	    }
	}
	descriptionType.setArgument(arguments.toArray(new String[0]));
	XmlUtils.saveStringAsXMLDocument(RSLHelper.convertToString(
		descriptionType)    	, "/home/globus/kgrid/kepr/session/raems/"
		+ session.getSessionID() + "/" + task.getName() + "_rsl.xml");
	return descriptionType;
    }

    /**
     * Builds a one-entry transfer request in binary mode with 16000-byte block and TCP buffer
     * sizes; any exception is printed and null is returned.
     */
    private TransferRequestType getStagingRequest(String sourceURL,
	    String destURL) {
	try {

	    TransferType[] transferArray = new TransferType[1];
	    transferArray[0] = new TransferType();
	    transferArray[0].setSourceUrl(sourceURL);
	    transferArray[0].setDestinationUrl(destURL);

	    RFTOptionsType rftOptions = new RFTOptionsType();
	    rftOptions.setNotpt(new Boolean(false)); // third-party transfers
	    rftOptions.setBinary(new Boolean(true));
	    rftOptions.setBlockSize(new Integer(16000));
	    rftOptions.setTcpBufferSize(new Integer(16000));

	    TransferRequestType request = new TransferRequestType();
	    request.setRftOptions(rftOptions);
	    request.setTransfer(transferArray);

	    return request;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * Wraps any exception in a RuntimeException; the finally block always gives the handler the
     * final state.
     */
    public synchronized void run() {

	try {

	    state = State.CREATED;

	    prepareForExecution();

	    JobDescriptionType rsl = getRsl();

	    String hostName = ((Computation) task).getProgram().getHostName();
	    // A host without a port gets CONTAINER_PORT appended, so node1 becomes node1 plus a colon
	    // and CONTAINER_PORT; a host that already contains a colon is used as is.
	    if (!hostName.contains(":"))
		hostName = hostName + ":" + CONTAINER_PORT;

	    Utils.print(">>> Starting computational task \"" + task.getName()
		    + "\" on " + hostName);

	    // The factory URL is https, then host and port, then
	    // /wsrf/services/ManagedJobFactoryService; jobs go to its Fork factory.
	    URL factoryUrl = ManagedJobFactoryClientHelper.getServiceURL(
		    "https://" + hostName + "/"
			    + "wsrf/services/ManagedJobFactoryService")
		    .getURL();

	    String factoryType = "Fork";
	    EndpointReferenceType factoryEndpoint = ManagedJobFactoryClientHelper
		    .getFactoryEndpoint(factoryUrl, factoryType);

	    submitRSL(factoryEndpoint, rsl);

	    Utils.print("<<< Computational task \"" + task.getName() + "\" on "
		    + hostName + " ended");

	} catch (Exception e) {
	    throw new RuntimeException("Error in execution", e);
	} finally {
	    executionHandler.fireTaskResult(this);
	}
    }

    /**
     * Deletes the program's previous stdout and stderr files so that later output, and the stderr
     * read by getErrorCause, belong to this run; only files that resolve inside the kbr directory
     * are removed.
     */
    private void prepareForExecution() throws IOException {
	Computation c = (Computation) task;
	File stderr = new File("/home/globus/kgrid/kbr/"
		+ c.getProgram().getStandardError());
	File stdout = new File("/home/globus/kgrid/kbr/"
		+ c.getProgram().getStandardOutput());
	if (stderr.exists() && isInsideKbr(stderr))
	    stderr.delete();
	if (stdout.exists() && isInsideKbr(stdout))
	    stdout.delete();
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first, and the
     * appended separator rejects the base itself and siblings such as kbr2. Example: kbr/../etc/x
     * resolves to /home/globus/kgrid/etc/x and is refused.
     */
    private static boolean isInsideKbr(File file) throws IOException {
	String base = new File("/home/globus/kgrid/kbr/").getCanonicalPath();
	return file.getCanonicalPath().startsWith(base + File.separator);
    }

    /**
     * Prefers the GRAM fault: its cause if there is one, otherwise an error naming the GT2 error
     * code. Without a fault, the whole stderr file, with a newline after each line, becomes the
     * error message; a stderr path outside kbr throws IOException.
     */
    public Throwable getErrorCause() throws Exception {

	if (job.getFault() != null) {
	    if (job.getFault().getCause() == null) {
		int errorCode = job.getFault().getGt2ErrorCode();
		String errorMessage = "GRAM job GT2 error code = " + errorCode;
		return new LocalExecutionError(errorMessage);
	    }
	    return job.getFault().getCause();
	}
	Computation c = (Computation) task;
	String error = "";
	File stderr = new File("/home/globus/kgrid/kbr/"
		+ c.getProgram().getStandardError());
	if (!isInsideKbr(stderr)) {
	    throw new IOException("Standard error file is outside of /home/globus/kgrid/kbr/");
	}
	BufferedReader reader = new BufferedReader(new FileReader(stderr));
	String line;
	while ((line = reader.readLine()) != null) {
	    error += line + "\n";
	}
	reader.close();
	return new LocalExecutionError(error);
    }

}
