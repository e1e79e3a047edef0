package kgrid.kds.stubs.KDSService;

import java.rmi.RemoteException;

import org.oasis.wsn.Subscribe;
import org.oasis.wsn.SubscribeResponse;
import org.oasis.wsrf.lifetime.Destroy;

/**
 * Stand-in for the Knowledge Directory Service (KDS): the port of one KDS instance. Each operation
 * publishes its outcome on the KDSModel resource property before it returns.
 */
public interface KDSPortType {
    ArrayOfString search(ArrayOfString query) throws RemoteException;

    String downloadResource(DownloadParameters parameters) throws RemoteException;

    String publishResource(String resourceURL) throws RemoteException;

    SubscribeResponse subscribe(Subscribe request) throws RemoteException;

    void destroy(Destroy request) throws RemoteException;
}
