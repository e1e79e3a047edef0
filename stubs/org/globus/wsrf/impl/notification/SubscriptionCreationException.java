package org.globus.wsrf.impl.notification;

import java.rmi.RemoteException;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: a subscription could not be made. */
public class SubscriptionCreationException extends RemoteException {
    public SubscriptionCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
