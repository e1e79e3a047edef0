package org.oasis.wsrf.lifetime;

import java.rmi.RemoteException;

/** Stand-in for the WS-ResourceLifetime types of GT4: the resource is not known. */
public class ResourceUnknownFaultType extends RemoteException {
    public ResourceUnknownFaultType() {
    }

    public ResourceUnknownFaultType(String message) {
        super(message);
    }
}
