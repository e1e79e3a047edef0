package org.globus.exec.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.exec.generated.FaultType;
import org.globus.exec.generated.JobDescriptionType;
import org.globus.exec.generated.StateEnumeration;
import org.ietf.jgss.GSSCredential;

/**
 * Stand-in for the GRAM client of GT4 (not served): a job runs on this machine as the Fork
 * factory runs it, as a process of the executable and its arguments in the job's directory, with
 * the standard input, output and error files taken relative to that directory. The process runs
 * on a thread of the job, which also tells the listeners of each state: Active once started, then
 * Done on exit code 0 or Failed on any other (without a fault). A job that cannot start is Failed
 * with a fault whose cause says why. Credentials and the delegation setting are only kept.
 */
public class GramJob {
    private static final File NULL_FILE = new File("/dev/null");

    private final JobDescriptionType description;
    private final List<GramJobListener> listeners = new CopyOnWriteArrayList<GramJobListener>();
    private volatile StateEnumeration state;
    private volatile FaultType fault;
    private boolean delegationEnabled;
    private GSSCredential credentials;
    private EndpointReferenceType factoryEndpoint;
    private String submissionID;
    private Process process;
    private boolean destroyed;

    public GramJob(JobDescriptionType description) {
        this.description = description;
    }

    public void setDelegationEnabled(boolean delegationEnabled) {
        this.delegationEnabled = delegationEnabled;
    }

    public void setCredentials(GSSCredential credentials) {
        this.credentials = credentials;
    }

    public void addListener(GramJobListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts the job on its own thread and returns at once. The batch and limited delegation
     * settings are only kept.
     */
    public synchronized void submit(EndpointReferenceType factoryEndpoint, boolean batch,
            boolean limitedDelegation, String submissionID) {
        if (this.submissionID != null) {
            throw new IllegalStateException("Job " + this.submissionID + " was already submitted");
        }
        // The endpoint is only kept, unlike GT4's GramJob, which sends the job description to the
        // factory service there.
        this.factoryEndpoint = factoryEndpoint;
        this.submissionID = submissionID;
        Thread runner = new Thread(new Runnable() {
            public void run() {
                execute();
            }
        }, "GramJob " + submissionID);
        runner.setDaemon(true);
        runner.start();
    }

    /** The state is kept current by the job's thread, so there is nothing to fetch. */
    public void refreshStatus() {
    }

    /** The current state; null until the job has started or failed to. */
    public StateEnumeration getState() {
        return state;
    }

    /** The fault of a job that could not run; null otherwise. */
    public FaultType getFault() {
        return fault;
    }

    /** Kills the process if it still runs; listeners hear nothing more. */
    public void destroy() {
        synchronized (this) {
            destroyed = true;
            if (process != null) {
                process.destroy();
            }
        }
    }

    private void execute() {
        Process started;
        try {
            started = processBuilder().start();
        } catch (Exception e) {
            fault = new FaultType("The job could not be started: " + e.getMessage(), e, 0);
            changeState(StateEnumeration.Failed);
            return;
        }
        synchronized (this) {
            process = started;
            if (destroyed) {
                started.destroy();
            }
        }
        changeState(StateEnumeration.Active);
        int exitCode;
        try {
            exitCode = started.waitFor();
        } catch (InterruptedException e) {
            started.destroy();
            fault = new FaultType("The job was interrupted", e, 0);
            changeState(StateEnumeration.Failed);
            return;
        }
        changeState(exitCode == 0 ? StateEnumeration.Done : StateEnumeration.Failed);
    }

    /** Sets the state and tells each listener, from this thread and holding no lock. */
    private void changeState(StateEnumeration newState) {
        synchronized (this) {
            if (destroyed) {
                return;
            }
        }
        state = newState;
        for (GramJobListener listener : listeners) {
            try {
                listener.stateChanged(this);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private ProcessBuilder processBuilder() {
        File directory = description.getDirectory() == null ? new File(System.getProperty("user.home"))
                : new File(description.getDirectory());
        List<String> command = new ArrayList<String>();
        command.add(executable(directory, description.getExecutable()));
        if (description.getArgument() != null) {
            for (String argument : description.getArgument()) {
                command.add(argument);
            }
        }
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.directory(directory);
        builder.redirectInput(file(directory, description.getStdin()));
        File stdout = file(directory, description.getStdout());
        File stderr = file(directory, description.getStderr());
        builder.redirectOutput(stdout);
        if (stderr.getAbsoluteFile().equals(stdout.getAbsoluteFile()) && !stdout.equals(NULL_FILE)) {
            builder.redirectErrorStream(true);
        } else {
            builder.redirectError(stderr);
        }
        return builder;
    }

    /**
     * An absolute path as is; a relative one with a folder in it from the job's directory; a bare
     * name from the job's directory when the file is there, else from the PATH.
     */
    private static String executable(File directory, String executable) {
        if (executable == null) {
            throw new IllegalArgumentException("The job has no executable");
        }
        File file = new File(executable);
        if (file.isAbsolute()) {
            return executable;
        }
        File inDirectory = new File(directory, executable);
        if (executable.indexOf(File.separatorChar) >= 0 || inDirectory.isFile()) {
            return inDirectory.getPath();
        }
        return executable;
    }

    /** A standard stream's file: /dev/null when unset, an absolute path as is, else from the directory. */
    private static File file(File directory, String name) {
        if (name == null || name.length() == 0) {
            return NULL_FILE;
        }
        File file = new File(name);
        return file.isAbsolute() ? file : new File(directory, name);
    }
}
