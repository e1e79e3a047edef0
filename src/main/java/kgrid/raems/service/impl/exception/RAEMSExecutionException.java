/*
 * Unchecked exception that ExecutionHandler.fireTaskResult wraps around any failure while it
 * processes a task report; it offers the four usual RuntimeException constructors.
 */
package kgrid.raems.service.impl.exception;

public class RAEMSExecutionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RAEMSExecutionException() {
		super();
	}

	public RAEMSExecutionException(String message, Throwable cause) {
		super(message, cause);
	}

	public RAEMSExecutionException(String message) {
		super(message);
	}

	public RAEMSExecutionException(Throwable cause) {
		super(cause);
	}

}
