package kgrid.raems.service.impl.utils;

import java.rmi.RemoteException;

import kgrid.kds.stubs.KDSService.KDSPortType;
import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.RAEMSListener;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.exception.ConnectionException;
import kgrid.raems.service.impl.exception.GeneralException;

import org.globus.wsrf.impl.notification.SubscriptionCreationException;
import org.oasis.wsn.SubscribeResponse;
import org.oasis.wsrf.lifetime.Destroy;

public class KDSPublishClient implements Consts{

	public String publishResource(String resourceURL)throws ConnectionException
	,SubscriptionCreationException
	,GeneralException
	{
		KDSPortType kds;
		String result = null;
		SubscribeResponse response;
		PublishThread publishThread;

		try {
			// Start KDSListener
			RAEMSListener raemsListener= new RAEMSListener(this);

			// Create KDS
			kds = KDSConnectionUtils.getKDSPortType();

			// Subscribe KDSListener to KDS service data (ModelState .. etc)
			response = KDSConnectionUtils.subscribeToKDSModelTopic(raemsListener, kds);
			Utils.print("Start publishing");
			publishThread =new PublishThread(kds,resourceURL);
			// The publish runs on its own thread while this thread waits for the listener's
			// notification; it starts inside the monitor so that notification can't come first.

			// Wait for response
			synchronized (this) {
				publishThread.start();
				wait();
			}
			publishThread.join();

			// Unsubscribe and destroy instance of KDS
			KDSConnectionUtils.destroySubscription(response);
			kds.destroy(new Destroy());
			if(publishThread.getFault()!=null){
				// A RemoteException rethrown here is wrapped as a GeneralException by the
				// Throwable catch.
				throw publishThread.getFault();
			}
			result=publishThread.getResult();
		}catch (ConnectionException e) {
			throw e;
		} catch (SubscriptionCreationException e) {
			throw e;
		}
		catch (Throwable e) {
			throw new GeneralException("",e);

		}
		return result;
	}


	/**
	 * Same flow as publishResource(String), but the KDS is created on destinationHost.
	 */
	public String publishResource(String destinationHost, String resourceURL)throws ConnectionException
	,SubscriptionCreationException
	,GeneralException
	{
		KDSPortType kds;
		String result = null;
		SubscribeResponse response;
		PublishThread publishThread;

		try {
			// Start KDSListener
			RAEMSListener raemsListener= new RAEMSListener(this);
			// Create KDS
			kds = KDSConnectionUtils.getKDSPortType(destinationHost);
			// Subscribe KDSListener to KDS service data (ModelState .. etc)
			response = KDSConnectionUtils.subscribeToKDSModelTopic(raemsListener, kds);
			publishThread =new PublishThread(kds,resourceURL);
			// Wait for response
			synchronized (this) {
				publishThread.start();
				wait();
			}
			publishThread.join();
			// Unsubscribe and destroy instance of KDS
			KDSConnectionUtils.destroySubscription(response);
			// Resources are released before the fault is checked, so they are freed even when the
			// publish failed.
			kds.destroy(new Destroy());
			if(publishThread.getFault()!=null){
				throw publishThread.getFault();
			}
			result=publishThread.getResult();
		}catch (ConnectionException e) {
			throw e;
		} catch (SubscriptionCreationException e) {
			throw e;
		}
		catch (Throwable e) {
			throw new GeneralException("",e);
		}
		return result;
	}


	class PublishThread extends Thread implements KDSClientThread{
		private KDSPortType kds;
		private String result = null;
		private String resourceURL;
		private Throwable fault=null;


		public PublishThread(KDSPortType kdsPortType,String resourceURL){			
			this.kds=kdsPortType;
			this.resourceURL=resourceURL;
		}

		public String getResult() {
			return result;
		}


		public void run() {
			try {
				// Only RemoteException is recorded in fault; getResult() stays null when the call
				// fails.
				result=kds.publishResource(resourceURL);
			} catch (RemoteException e) {
				fault=e;
			}
		}

		@Override
		public Throwable getFault() {
			return fault;
		}

	}


}
