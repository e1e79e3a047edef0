/*
 * Unchecked exception with no message or cause, signalled by its type alone.
 */
package kgrid.raems.service.impl.exception;

public class EmptyResultSetException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EmptyResultSetException() {
        super();
    }

}
