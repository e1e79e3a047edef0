package org.globus.delegation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.gsi.X509Credential;

/**
 * Stand-in for the GT4 delegation service (DelegationFactoryService): it keeps each delegated
 * credential in memory and names it by an endpoint reference on the factory's address.
 */
public class DelegationUtil {
    private static final Map<String, X509Credential> CREDENTIALS = new ConcurrentHashMap<String, X509Credential>();

    /** Delegates the credential to the factory at delegationServiceUrl and answers its EPR. */
    public static EndpointReferenceType delegate(String delegationServiceUrl, X509Credential credential)
            throws DelegationException {
        if (credential == null) {
            throw new DelegationException("No credential to delegate");
        }
        // No delegation service is contacted, unlike GT4: the reference is the factory URL plus a
        // random UUID.
        String address = delegationServiceUrl + "?" + UUID.randomUUID();
        CREDENTIALS.put(address, credential);
        return new EndpointReferenceType(new Address(address));
    }

    /** The credential that the endpoint reference names. */
    public static X509Credential getCredential(EndpointReferenceType epr) throws DelegationException {
        X509Credential credential = epr == null ? null : CREDENTIALS.get(String.valueOf(epr.getAddress()));
        if (credential == null) {
            throw new DelegationException("No delegated credential at " + epr);
        }
        return credential;
    }
}
