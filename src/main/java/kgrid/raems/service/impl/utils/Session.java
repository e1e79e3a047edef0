package kgrid.raems.service.impl.utils;

import kgrid.raems.service.impl.RAEMSResource;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * The state of one manageKExecution call: its id, the client's delegated credential and the
 * resource whose model carries every message to the subscribed client.
 */
public class Session {

	private RAEMSResource resource;
	private String sessionID;
	private EndpointReferenceType clientCredentials;

	/**
	 * The resource is fixed for the session's life; the id and credentials are set afterwards.
	 */
	public Session(RAEMSResource resource) {
		this.resource = resource;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public EndpointReferenceType getClientCredentials() {
		return clientCredentials;
	}

	public void setClientCredentials(EndpointReferenceType clientCredentials) {
		this.clientCredentials = clientCredentials;
	}

	/**
	 * Writes the model of the resource, which notifies the subscribed client.
	 */
	public void setResourceModel(String model) {
		resource.setModel(model);
	}

	public String toString() {
		// With no id set this prints "[Session null]".
		return "[Session " + sessionID + "]";
	}
}
