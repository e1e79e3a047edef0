package kgrid.kds.stubs.KDSService.service;

import javax.xml.rpc.ServiceException;

import kgrid.kds.impl.KDSResource;
import kgrid.kds.stubs.KDSService.KDSPortType;

import org.apache.axis.message.addressing.EndpointReferenceType;

/** Stand-in for the Knowledge Directory Service (KDS): finds, in this process, the KDS instance an endpoint reference names. */
public class KDSServiceAddressingLocator {

    public KDSPortType getKDSPortTypePort(EndpointReferenceType endpoint) throws ServiceException {
        KDSResource kds = endpoint == null ? null : KDSResource.find(String.valueOf(endpoint.getAddress()));
        if (kds == null) {
            throw new ServiceException("No KDS instance at " + endpoint);
        }
        return kds;
    }
}
