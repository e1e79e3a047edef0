package kgrid.raems.service.impl.utils;

import kgrid.raems.service.impl.Consts;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.delegation.DelegationException;
import org.globus.delegation.DelegationUtil;

public class Security implements Consts {

	/**
	 * Delegates the credential that the client delegated (named by eprCredential) on to the
	 * DelegationFactoryService of the container at host:port, and answers the EPR of the new
	 * delegated credential. Fails when eprCredential names no delegated credential.
	 */
	public static EndpointReferenceType delegateCredential(String host, int port,
			EndpointReferenceType eprCredential) throws DelegationException {
		// Example: host "h" and port 8443 give CONTAINER_PROTOCOL + "h:8443/" +
		// DELEGATION_FACTORY.
		String factoryURL = CONTAINER_PROTOCOL + host + ":" + port + "/" + DELEGATION_FACTORY;
		// The credential is fetched before delegate runs, so a bad eprCredential fails before any
		// delegation starts.
		return DelegationUtil.delegate(factoryURL, DelegationUtil.getCredential(eprCredential));
	}
}
