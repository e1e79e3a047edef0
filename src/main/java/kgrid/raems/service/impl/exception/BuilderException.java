/*
 * Unchecked exception built from a message alone, or from a message plus the underlying cause.
 */
package kgrid.raems.service.impl.exception;

public class BuilderException extends RuntimeException{
    public BuilderException(Throwable t, String msg) {
        super(msg, t);
    }
    public BuilderException(String msg) {
        super(msg);
    }
}
