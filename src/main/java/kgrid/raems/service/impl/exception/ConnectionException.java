/*
 * Checked exception type, so callers must catch or declare it.
 */
package kgrid.raems.service.impl.exception;

public class ConnectionException extends Exception {

    public ConnectionException(String message, Exception e) {
    }

}
