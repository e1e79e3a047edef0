/*
 * Subclass of Error rather than Exception, so catch blocks for Exception let it pass;
 * ComputationTask returns it as a failure cause built from a GRAM error code or the program's
 * stderr text.
 */
package kgrid.raems.service.impl.exception;

public class LocalExecutionError extends Error {

    private static final long serialVersionUID = -8155183548341044637L;

    public LocalExecutionError() {
        super();
    }

    public LocalExecutionError(String message, Throwable cause) {
        super(message, cause);
    }

    public LocalExecutionError(String message) {
        super(message);
    }

    public LocalExecutionError(Throwable cause) {
        super(cause);
    }

}
