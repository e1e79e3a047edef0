package org.globus.rft.generated.service;

import java.rmi.RemoteException;

import org.apache.axis.client.Stub;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.rft.generated.ReliableFileTransferPortType;
import org.globus.rft.generated.Start;
import org.globus.transfer.reliable.service.ReliableFileTransferResource;
import org.oasis.wsn.Subscribe;
import org.oasis.wsn.SubscribeResponse;
import org.oasis.wsrf.lifetime.Destroy;
import org.oasis.wsrf.lifetime.SetTerminationTime;

/**
 * Stand-in for the RFT service of GT4 (not served): its port reaches the transfer resource in this
 * process that an endpoint reference names.
 */
public class ReliableFileTransferServiceAddressingLocator {

    /**
     * Never throws here, unlike an Axis-generated locator, whose port getter declares
     * ServiceException; nothing checks that the endpoint names a resource until a call is made.
     */
    public ReliableFileTransferPortType getReliableFileTransferPortTypePort(EndpointReferenceType endpoint) {
        return new TransferPort(endpoint);
    }

    private static class TransferPort extends Stub implements ReliableFileTransferPortType {
        private final EndpointReferenceType endpoint;

        TransferPort(EndpointReferenceType endpoint) {
            this.endpoint = endpoint;
        }

        public SubscribeResponse subscribe(Subscribe request) throws RemoteException {
            return ReliableFileTransferResource.find(endpoint).subscribe(request);
        }

        public void setTerminationTime(SetTerminationTime request) throws RemoteException {
            ReliableFileTransferResource.find(endpoint).setTerminationTime(
                    request.getRequestedTerminationTime());
        }

        public void start(Start request) throws RemoteException {
            ReliableFileTransferResource.find(endpoint).start();
        }

        public void destroy(Destroy request) throws RemoteException {
            ReliableFileTransferResource.find(endpoint).destroy();
        }
    }
}
