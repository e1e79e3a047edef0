package kgrid.raems.service.impl.utils;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import kgrid.kds.stubs.KDSService.ArrayOfString;
import kgrid.kds.stubs.KDSService.KDSPortType;
import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.RAEMSListener;
import kgrid.raems.service.impl.exception.ConnectionException;

import org.globus.wsrf.encoding.SerializationException;
import org.oasis.wsn.SubscribeResponse;
import org.oasis.wsrf.lifetime.Destroy;
import org.oasis.wsrf.lifetime.ResourceNotDestroyedFaultType;
import org.oasis.wsrf.lifetime.ResourceUnknownFaultType;

public class KDSQueryClient implements Consts {

	private Session session = null;

	public KDSQueryClient(Session session) {
		this.session = session;
	}

	/**
	 * Returns the current session.
	 * 
	 * @return the session
	 */
	public Session getSession() {
		return session;
	}

    /**
     * Returns the results that satisfy the given query. If there are no results, it
     * returns null.
     *
     * @param q     the query to process.
     * @return the results that satisfy the query, if any. Null otherwise.
     */
    public KDSResultSet makeQuery(Query q) throws ConnectionException,
                                                  InterruptedException,
                                                  ResourceNotDestroyedFaultType,
                                                  ResourceUnknownFaultType,
                                                  SerializationException,
                                                  RemoteException,
                                                  ServiceException {

        KDSPortType kds;
        SubscribeResponse response;
        SearchThread searchThread;
        ArrayOfString result = null;

        // The listener gets this object so it can notify it; the wait below uses the same monitor.
        RAEMSListener raemsListener = new RAEMSListener(this);

        kds = KDSConnectionUtils.getKDSPortType();

        response = KDSConnectionUtils.subscribeToKDSModelTopic(raemsListener, kds);

        searchThread = new SearchThread(kds, q);
        // The search runs on its own thread while this thread blocks until the listener notifies
        // it; it starts inside the monitor so that the notification can't come before the wait.

        // wait for a result
        synchronized (this) {
            searchThread.start();
            wait();
        }
        searchThread.join();

        // cancel subscription to service data and destroy
        // the instance of kds
        KDSConnectionUtils.destroySubscription(response);
        kds.destroy(new Destroy());
		
        if(searchThread.getFault()!=null){
            throw searchThread.getFault();
        }
        result = searchThread.getResult();
        // A result whose array is null means no matches and yields null rather than an empty set.
        if( result.getX() == null ) {
            return null;
        } else {
            // May still throw EmptyResultSetException when every entry in the array is null.
            return new KDSResultSet(result);
        }
    }

    class SearchThread extends Thread implements KDSClientThread {

        private KDSPortType kds;
        private Query query;
        private ArrayOfString result = null;
        private RemoteException fault = null;

        public SearchThread(KDSPortType kdsport, Query query) {
            this.kds = kdsport;
            this.query = query;
        }

        /**
         * Only RemoteException is kept as a fault; an unchecked exception ends the thread without
         * being recorded.
         */
        public void run() {
            try {
                result = kds.search(query.getArrayOfString());
            } catch (RemoteException e) {
                fault = e;
            }
        }

        public ArrayOfString getResult() {
            return result;
        }

        /**
         * Declared as RemoteException, so makeQuery can rethrow it.
         */
        public RemoteException getFault() {
            return fault;
        }
    }
}
