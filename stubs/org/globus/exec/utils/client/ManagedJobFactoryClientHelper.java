package org.globus.exec.utils.client;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * Stand-in for the GRAM client helper of GT4 (not served): names a job factory. Jobs run in this
 * process whatever the factory, so the factory endpoint is only a name.
 */
public class ManagedJobFactoryClientHelper {

    public static ServiceURL getServiceURL(String url) throws MalformedURLException {
        return new ServiceURL(new URL(url));
    }

    /** The factory of the given type (such as Fork) at the service URL. */
    public static EndpointReferenceType getFactoryEndpoint(URL factoryUrl, String factoryType) {
        return new EndpointReferenceType(new Address(factoryUrl + "?" + factoryType));
    }

    /** The address of a job factory service. */
    public static class ServiceURL {
        private final URL url;

        ServiceURL(URL url) {
            this.url = url;
        }

        public URL getURL() {
            return url;
        }
    }
}
