package org.globus.wsrf;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: no resource for a key or an id. */
public class NoSuchResourceException extends Exception {
    public NoSuchResourceException(String message) {
        super(message);
    }
}
