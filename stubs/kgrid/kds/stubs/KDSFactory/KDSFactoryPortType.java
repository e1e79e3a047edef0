package kgrid.kds.stubs.KDSFactory;

import java.rmi.RemoteException;

/** Stand-in for the Knowledge Directory Service (KDS): the factory port that makes KDS instances. */
public interface KDSFactoryPortType {
    CreateResourceResponse createResource(CreateResource request) throws RemoteException;
}
