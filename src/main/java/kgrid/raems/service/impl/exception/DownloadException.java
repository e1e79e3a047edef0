package kgrid.raems.service.impl.exception;

/**
 * Checked exception raised when a KDS download reports failure, with a message only.
 */
public class DownloadException extends Exception {

    /**
     * Only a message is kept; the failure carries no wrapped cause.
     */
    public DownloadException(String msg) {
        super(msg);
    }

}
