package org.globus.delegation;

/** Stand-in for the GT4 delegation service: a credential could not be delegated or found. */
public class DelegationException extends Exception {
    public DelegationException(String message) {
        super(message);
    }
}
