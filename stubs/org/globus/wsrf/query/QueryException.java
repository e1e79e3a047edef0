package org.globus.wsrf.query;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: a query could not be made. */
public class QueryException extends Exception {
    public QueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
