package org.apache.axis.message.addressing;

/** Stand-in for the WS-Addressing types of GT4 (not served): the address of an endpoint. */
public class Address {
    private final String value;

    /**
     * Any string is accepted here, whereas the Axis addressing Address(String) constructor throws
     * URI.MalformedURIException for a value that is not a valid URI.
     */
    public Address(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
