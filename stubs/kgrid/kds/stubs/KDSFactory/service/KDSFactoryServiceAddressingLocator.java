package kgrid.kds.stubs.KDSFactory.service;

import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.rpc.ServiceException;

import kgrid.kds.impl.KDSResource;
import kgrid.kds.stubs.KDSFactory.CreateResource;
import kgrid.kds.stubs.KDSFactory.CreateResourceResponse;
import kgrid.kds.stubs.KDSFactory.KDSFactoryPortType;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * Stand-in for the Knowledge Directory Service (KDS): the factory runs in this process, whatever
 * host its address names; the instances it makes keep that host and port in their addresses.
 */
public class KDSFactoryServiceAddressingLocator {

    public KDSFactoryPortType getKDSFactoryPortTypePort(EndpointReferenceType endpoint)
            throws ServiceException {
        if (endpoint == null || endpoint.getAddress() == null) {
            throw new ServiceException("No KDS factory address");
        }
        URI address;
        try {
            address = new URI(endpoint.getAddress().toString());
        } catch (URISyntaxException e) {
            throw new ServiceException("Bad KDS factory address " + endpoint, e);
        }
        final String host = address.getHost();
        if (host == null) {
            throw new ServiceException("No host in KDS factory address " + endpoint);
        }
        final int port = address.getPort() < 0 ? KDSResource.DEFAULT_PORT : address.getPort();
        return new KDSFactoryPortType() {
            public CreateResourceResponse createResource(CreateResource request) {
                return new CreateResourceResponse(KDSResource.create(host, port));
            }
        };
    }
}
