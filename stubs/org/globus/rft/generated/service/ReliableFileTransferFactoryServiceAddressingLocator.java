package org.globus.rft.generated.service;

import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.client.Stub;
import org.globus.rft.generated.CreateReliableFileTransferInputType;
import org.globus.rft.generated.CreateReliableFileTransferOutputType;
import org.globus.rft.generated.ReliableFileTransferFactoryPortType;
import org.globus.transfer.reliable.service.ReliableFileTransferResource;

/**
 * Stand-in for the RFT factory service of GT4 (not served): its port creates transfer resources
 * in this process. Only transfer requests are served.
 */
public class ReliableFileTransferFactoryServiceAddressingLocator {

    /**
     * Never throws here, unlike an Axis-generated locator, whose port getter declares
     * ServiceException; the URL is kept without being contacted.
     */
    public ReliableFileTransferFactoryPortType getReliableFileTransferFactoryPortTypePort(URL factoryUrl) {
        return new FactoryPort(factoryUrl);
    }

    private static class FactoryPort extends Stub implements ReliableFileTransferFactoryPortType {
        private final URL factoryUrl;

        FactoryPort(URL factoryUrl) {
            this.factoryUrl = factoryUrl;
        }

        public CreateReliableFileTransferOutputType createReliableFileTransfer(
                CreateReliableFileTransferInputType request) throws RemoteException {
            if (request.getTransferRequest() == null) {
                throw new RemoteException("Only transfer requests are served here");
            }
            try {
                return new CreateReliableFileTransferOutputType(ReliableFileTransferResource.create(
                        factoryUrl, request.getTransferRequest(), request.getInitialTerminationTime()));
            } catch (Exception e) {
                throw new RemoteException("Cannot create a transfer resource", e);
            }
        }
    }
}
