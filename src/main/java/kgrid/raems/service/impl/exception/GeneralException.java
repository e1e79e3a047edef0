package kgrid.raems.service.impl.exception;

/**
 * Checked exception for failures of the KDS clients and the scheduler, with an optional wrapped
 * cause.
 */
public class GeneralException extends Exception {

    public GeneralException(String msg) {
        super(msg);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is reported with this one.
     */
    public GeneralException(String msg, Throwable t) {
        super(msg, t);
    }

}
