/*
 * Runs one KDS download per call. It creates a fresh KDS instance, subscribes a RAEMSListener
 * built with this client to the instance's KDSModel topic, then runs the blocking downloadResource
 * call on a DownloadThread while the caller waits on this object's monitor. Once the worker has
 * joined, the subscription and the KDS instance are destroyed before any worker fault is rethrown,
 * so a remote failure in the download still gets cleanup.
 */
package kgrid.raems.service.impl.utils;

import java.rmi.RemoteException;

import kgrid.kds.stubs.KDSService.DownloadParameters;
import kgrid.kds.stubs.KDSService.KDSPortType;
import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.RAEMSListener;
import kgrid.raems.service.impl.exception.ConnectionException;
import kgrid.raems.service.impl.exception.GeneralException;

import org.globus.wsrf.impl.notification.SubscriptionCreationException;
import org.oasis.wsn.SubscribeResponse;
import org.oasis.wsrf.lifetime.Destroy;

public class KDSDownloadClient implements Consts {

	private Session session = null;

	public KDSDownloadClient(Session session) {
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

    public String download(DownloadParameters localParameters)
    throws ConnectionException,
           SubscriptionCreationException,
           GeneralException {

        KDSPortType kds;
        String result = null;
        SubscribeResponse response;
        DownloadThread downloadThread;

        try {
            /// Setup KDS Listener
            RAEMSListener raemsListener = new RAEMSListener(this);

            // Create KDS
            kds = KDSConnectionUtils.getKDSPortType();

            // Subscribe KDS Listener to KDS Model
            response =
                KDSConnectionUtils.subscribeToKDSModelTopic(raemsListener, kds);

            // Start downloading thread
            downloadThread = new DownloadThread(kds, localParameters);

            // The progress text is "#PREPROCESSING:Download started$ " followed by the KDS URL,
            // and it is stored as the session's resource model before the transfer starts.
            String notify =  
                "#PREPROCESSING:Download started$ " +
                localParameters.getKdsURL();

            session.setResourceModel(notify); 

            // The thread is started while this thread holds the monitor, so the listener's notify
            // cannot come before the wait; the join waits for the call's answer.
            synchronized (this) {
                downloadThread.start();
                wait();
            }
            downloadThread.join();

            // Close Subscription and destroy KDS.
            KDSConnectionUtils.destroySubscription(response);
            kds.destroy(new Destroy());
			
            // A RemoteException recorded by the worker is rethrown here and then wrapped as
            // GeneralException by the Throwable handler below.
            if( downloadThread.getFault() != null ){
                throw downloadThread.getFault();
            }
            result = downloadThread.getResult();
        } catch (ConnectionException e) {
            throw e;
        } catch (SubscriptionCreationException e) {
            throw e;
        } catch (Throwable e) {
            throw new GeneralException("", e);
        }
			
        return result;

    }

    /**
     * Worker for the blocking remote call; download reads its result and fault fields only after
     * join.
     */
    class DownloadThread extends Thread implements KDSClientThread {

        private KDSPortType kds;
        private DownloadParameters kdsParameters;
        private String result = null;
        private Throwable fault = null;

        public DownloadThread(KDSPortType kdsport,
                              DownloadParameters kdsParameters) {
            this.kds = kdsport;
            this.kdsParameters = kdsParameters;
        }

        /**
         * Only RemoteException is caught; any other exception ends the thread with both result and
         * fault still null, so download returns null.
         */
        public void run() throws RuntimeException {
            try {
                result = kds.downloadResource(kdsParameters);
            } catch (RemoteException e) {
                fault = e;
            }
        }

        public String getResult() {
            return result;
        }

        public Throwable getFault() {
            return fault;
        }
    }
}
