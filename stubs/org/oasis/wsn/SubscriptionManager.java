package org.oasis.wsn;

import java.rmi.RemoteException;

import org.oasis.wsrf.lifetime.Destroy;

/** Stand-in for the WS-BaseNotification types of GT4: the port that ends a subscription. */
public interface SubscriptionManager {
    void destroy(Destroy request) throws RemoteException;
}
