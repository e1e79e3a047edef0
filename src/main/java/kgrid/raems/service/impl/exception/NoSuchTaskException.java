/*
 * Unchecked exception whose single constructor takes a message only.
 */
package kgrid.raems.service.impl.exception;

public class NoSuchTaskException extends RuntimeException {

    public NoSuchTaskException(String msg) {
        super(msg);
    }

}
