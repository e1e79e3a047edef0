package org.oasis.wsrf.lifetime;

import java.rmi.RemoteException;

/** Stand-in for the WS-ResourceLifetime types of GT4: a resource could not be destroyed. */
public class ResourceNotDestroyedFaultType extends RemoteException {
}
