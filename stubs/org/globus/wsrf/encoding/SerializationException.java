package org.globus.wsrf.encoding;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: an object could not be written as XML. */
public class SerializationException extends Exception {
    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
