/*
 * Test helper that drives a RAEMSService directly and records what the service reports. The
 * constructor registers this object with RAEMSHost as the callback of a new resource, then copies
 * the sample node files into the KMR and KBR folders. Notifications arrive on another thread
 * through deliver, which appends to the shared model list and wakes awaitEnd. A test typically
 * constructs the fixture, writes any extra node files, calls execute with a parsed plan, waits
 * with awaitEnd, and finally calls clean.
 */
package kgrid.raems.service.impl;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import kgrid.raems.host.RAEMSHost;
import kgrid.raems.stubs.RAEMSService.ExecutionParameters;
import kgrid.raems.stubs.RAEMSService.ExecutionResults;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.NotifyCallback;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Calls RAEMSService as the host does, on a RAEMS resource of its own whose RAEMSModel messages it
 * keeps; puts node files in place and removes the ones it wrote.
 */
class ServiceFixture implements NotifyCallback {
    /**
     * The session that sessionFolder reads belongs to this instance, so it refers to the last plan
     * passed to execute.
     */
    final RAEMSService service = new RAEMSService();
    /**
     * Model values in arrival order; every access holds this object's monitor because deliver runs
     * on a notification thread.
     */
    private final List<String> model = new ArrayList<String>();
    /**
     * Only files created by write are listed here, so clean leaves the copied sample files in
     * place.
     */
    private final List<File> written = new ArrayList<File>();

    ServiceFixture() throws Exception {
        // From here on, the resource's notifications reach deliver.
        RAEMSHost.createResource(this);
        // listFiles returns null when the folder is missing, so the loop would then throw
        // NullPointerException before any copy is made.
        for (File f : new File("samples/kmr").listFiles())
            copy(f, new File(Consts.KMR_PATH + f.getName()));
        for (File f : new File("samples/kbr").listFiles())
            copy(f, new File(Consts.KBR_PATH + f.getName()));
    }

    public synchronized void deliver(List topicPath, EndpointReferenceType producer, Object message) {
        // notifyAll wakes an awaitEnd that is blocked on this monitor so it can rescan the list.
        model.add(RAEMSHost.modelValue(message));
        notifyAll();
    }

    /**
     * Returns a copy, so callers can iterate over it while deliver keeps adding.
     */
    synchronized List<String> model() {
        return new ArrayList<String>(model);
    }

    ExecutionResults execute(Document plan) throws Exception {
        // Each call delegates a new user credential.
        return execute(plan, RAEMSHost.delegateUserCredential());
    }

    ExecutionResults execute(Document plan, EndpointReferenceType credential) throws Exception {
        ExecutionParameters parameters = new ExecutionParameters();
        parameters.setEprCredential(credential);
        parameters.setExecutionPlanDoc(plan);
        return service.manageKExecution(parameters);
    }

    /**
     * Waits for #SERVICE:DONE or #SERVICE:FAILED, as the host does, and answers the messages up to
     * it: a computation's thread may report DESTROYED once more after it.
     */
    synchronized List<String> awaitEnd() throws InterruptedException {
        // The deadline is fixed once, so wakeups that find no end message do not extend the
        // 60-second total.
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            // Rescans from the start and returns the prefix up to and including the first
            // #SERVICE: message; for example, [A, B, #SERVICE:DONE, DESTROYED] yields the first
            // three.
            for (int i = 0; i < model.size(); i++)
                if (model.get(i).startsWith("#SERVICE:"))
                    return new ArrayList<String>(model.subList(0, i + 1));
            long left = deadline - System.currentTimeMillis();
            // fail throws AssertionError, so the loop never reaches wait with a non-positive
            // timeout; wait(0) would otherwise block with no limit.
            if (left <= 0)
                fail("The plan did not end: " + model);
            // wait releases the monitor, which lets deliver add messages in the meantime.
            wait(left);
        }
    }

    String sessionFolder() {
        // The session ID is appended directly to SESSION_PATH, so the path is meaningful only once
        // the service has a session.
        return Consts.SESSION_PATH + service.getSession().getSessionID();
    }

    /** Writes a node file, removed by clean(). */
    void write(String path, String content) throws IOException {
        File file = new File(path);
        // Creates the file or truncates an existing one.
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        written.add(file);
    }

    void clean() {
        // delete returns false for a file that is already gone, and the loop simply moves on.
        for (File f : written)
            f.delete();
    }

    /**
     * The default factory is not namespace aware, so prefixed names stay as they are written.
     */
    static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    static String read(String path) throws IOException {
        // Decodes as UTF-8, matching the encoding used by write.
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    private static void copy(File from, File to) throws IOException {
        // REPLACE_EXISTING lets a new fixture overwrite copies left by an earlier one.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
