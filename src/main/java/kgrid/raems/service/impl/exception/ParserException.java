/*
 * Unchecked exception built from a message, optionally with the underlying cause that triggered
 * it.
 */
package kgrid.raems.service.impl.exception;

public class ParserException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ParserException(String msg, Throwable t) {
		super(msg, t);
	}
	public ParserException(String message) {
		super(message);
	}

}
