package org.globus.exec.generated;

/**
 * Stand-in for the GRAM types of GT4 (not served): what a job runs, where, and with which
 * standard input, output and error files.
 */
public class JobDescriptionType {
    /**
     * Only these six fields are kept here; the GRAM job description also has others, such as
     * environment, count and job type.
     */
    private String executable;
    private String[] argument;
    private String directory;
    private String stdin;
    private String stdout;
    private String stderr;

    public String getExecutable() {
        return executable;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public String[] getArgument() {
        return argument;
    }

    public void setArgument(String[] argument) {
        this.argument = argument;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getStdin() {
        return stdin;
    }

    public void setStdin(String stdin) {
        this.stdin = stdin;
    }

    public String getStdout() {
        return stdout;
    }

    public void setStdout(String stdout) {
        this.stdout = stdout;
    }

    public String getStderr() {
        return stderr;
    }

    public void setStderr(String stderr) {
        this.stderr = stderr;
    }
}
