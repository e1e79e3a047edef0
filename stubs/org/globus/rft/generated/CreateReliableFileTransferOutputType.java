package org.globus.rft.generated;

import org.apache.axis.message.addressing.EndpointReferenceType;

/** Stand-in for the RFT types of GT4 (not served): the answer naming the transfer resource created. */
public class CreateReliableFileTransferOutputType {
    private final EndpointReferenceType reliableTransferEPR;

    public CreateReliableFileTransferOutputType(EndpointReferenceType reliableTransferEPR) {
        this.reliableTransferEPR = reliableTransferEPR;
    }

    public EndpointReferenceType getReliableTransferEPR() {
        return reliableTransferEPR;
    }
}
