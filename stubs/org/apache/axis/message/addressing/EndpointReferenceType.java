package org.apache.axis.message.addressing;

/**
 * Stand-in for the WS-Addressing types of GT4 (not served): an endpoint reference. The stand-in
 * services name each of their resources by a distinct address.
 */
public class EndpointReferenceType {
    private Address address;

    public EndpointReferenceType() {
    }

    public EndpointReferenceType(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String toString() {
        return String.valueOf(address);
    }
}
