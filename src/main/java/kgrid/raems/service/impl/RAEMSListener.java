/*
 * Notification callback that receives resource property value changes, copies the new value into
 * the model of the session owned by the client, and wakes a thread waiting on the client object.
 * Values starting with '1' or '0' are turned into "#PREPROCESSING:" download messages; any other
 * value is passed on unchanged.
 */
package kgrid.raems.service.impl;

import java.util.List;

import kgrid.raems.service.impl.utils.KDSDownloadClient;
import kgrid.raems.service.impl.utils.KDSQueryClient;
import kgrid.raems.service.impl.utils.Session;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.NotifyCallback;
import org.globus.wsrf.core.notification.ResourcePropertyValueChangeNotificationElementType;
import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;

public class RAEMSListener implements NotifyCallback, Consts {

	/**
	 * The client is also the monitor: deliver holds its lock and calls notify, so a thread blocked
	 * in client.wait() resumes after each delivery.
	 */
	private Object client; // KDSDownloadClient or KDSQueryClient
	private Session session = null;

	public RAEMSListener(Object client) {
		this.client = client;

		// For any other client type session stays null, and deliver then only wakes the waiting
		// thread.
		if (client instanceof KDSQueryClient)
			this.session = ((KDSQueryClient) client).getSession();
		else if (client instanceof KDSDownloadClient)
			this.session = ((KDSDownloadClient) client).getSession();
	}

	public void deliver(List topicPath, EndpointReferenceType producer,
			Object message) {
		synchronized (this.client) {
			String newValue = null;
			ResourcePropertyValueChangeNotificationElementType msg = (ResourcePropertyValueChangeNotificationElementType) message;
			ResourcePropertyValueChangeNotificationType change = msg
					.getResourcePropertyValueChangeNotification();
			if (change != null) {
				// Only the first element of the new value is read.
				MessageElement me = change.getNewValue().get_any()[0];
				newValue = me.getValue();
				if (session != null) {
					// a leading '1' or '0' marks the outcome of a download
					String notify_msg = null;
					// Example: "1data.arff" becomes "#PREPROCESSING:Download completed$data.arff",
					// and "0data.arff" becomes "...Download failed$data.arff".
					if (newValue.charAt(0) == '1')
						notify_msg = "#PREPROCESSING:Download completed$"
								+ newValue.substring(1);
					else if (newValue.charAt(0) == '0')
						notify_msg = "#PREPROCESSING:Download failed$"
								+ newValue.substring(1);
					if (notify_msg != null)
						this.session.setResourceModel(notify_msg);
					else
						this.session.setResourceModel(newValue);
				}
			}
			// Runs even when change is null, so the waiting thread is woken on every delivery;
			// notify requires the monitor, which the enclosing synchronized block holds.
			this.client.notify();
		}
	}
}
