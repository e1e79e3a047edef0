package org.globus.rft.generated;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Stand-in for the RFT ports of GT4 (not served): the factory of transfer resources. */
public interface ReliableFileTransferFactoryPortType extends Remote {
    CreateReliableFileTransferOutputType createReliableFileTransfer(
            CreateReliableFileTransferInputType request) throws RemoteException;
}
