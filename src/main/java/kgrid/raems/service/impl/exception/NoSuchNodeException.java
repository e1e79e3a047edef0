/*
 * Unchecked exception that carries only a message and has a fixed serial version.
 */
package kgrid.raems.service.impl.exception;

public class NoSuchNodeException extends RuntimeException {

	private static final long serialVersionUID = 2582087172406553050L;
	public NoSuchNodeException(String msg) {
		super(msg);
	}

}
