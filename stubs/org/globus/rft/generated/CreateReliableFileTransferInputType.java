package org.globus.rft.generated;

import java.util.Calendar;

/** Stand-in for the RFT types of GT4 (not served): the request that creates a transfer resource. */
public class CreateReliableFileTransferInputType {
    private TransferRequestType transferRequest;
    private DeleteRequestType deleteRequest;
    private Calendar initialTerminationTime;

    public TransferRequestType getTransferRequest() {
        return transferRequest;
    }

    public void setTransferRequest(TransferRequestType transferRequest) {
        this.transferRequest = transferRequest;
    }

    public DeleteRequestType getDeleteRequest() {
        return deleteRequest;
    }

    public void setDeleteRequest(DeleteRequestType deleteRequest) {
        this.deleteRequest = deleteRequest;
    }

    public Calendar getInitialTerminationTime() {
        return initialTerminationTime;
    }

    public void setInitialTerminationTime(Calendar initialTerminationTime) {
        this.initialTerminationTime = initialTerminationTime;
    }
}
