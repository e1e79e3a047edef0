package org.globus.rft.generated;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.oasis.wsn.Subscribe;
import org.oasis.wsn.SubscribeResponse;
import org.oasis.wsrf.lifetime.Destroy;
import org.oasis.wsrf.lifetime.SetTerminationTime;

/** Stand-in for the RFT ports of GT4 (not served): one transfer resource. */
public interface ReliableFileTransferPortType extends Remote {
    SubscribeResponse subscribe(Subscribe request) throws RemoteException;

    void setTerminationTime(SetTerminationTime request) throws RemoteException;

    void start(Start request) throws RemoteException;

    /**
     * Returns nothing here, unlike the WSRF port, whose destroy answers a DestroyResponse.
     */
    void destroy(Destroy request) throws RemoteException;
}
