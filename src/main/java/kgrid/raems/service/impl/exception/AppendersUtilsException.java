/*
 * Unchecked exception that carries only a message and has a fixed serial version for
 * serialization.
 */
package kgrid.raems.service.impl.exception;

public class AppendersUtilsException extends RuntimeException {

    private static final long serialVersionUID = -4234192396378395709L;

    public AppendersUtilsException(String message) {
		super(message);
	}

}
