package org.globus.rft.generated;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * Stand-in for the RFT types of GT4 (not served): a request to copy files, with its options and
 * the endpoint of the delegated credential (only kept).
 */
public class TransferRequestType extends BaseRequestType {
    private static final TypeDesc TYPE_DESC = TypeDescs.type(TransferRequestType.class, "TransferRequestType");

    static {
        TypeDescs.element(TYPE_DESC, "transfer", TypeDescs.rft("TransferType"), true);
        TypeDescs.element(TYPE_DESC, "rftOptions", TypeDescs.rft("RFTOptionsType"), false);
        TypeDescs.element(TYPE_DESC, "transferCredentialEndpoint", new QName(
                "http://schemas.xmlsoap.org/ws/2004/03/addressing", "EndpointReferenceType"), false);
    }

    /**
     * The RFT request type also has concurrency, allOrNone and maxAttempts fields, which are
     * absent here.
     */
    private TransferType[] transfer;
    private RFTOptionsType rftOptions;
    private EndpointReferenceType transferCredentialEndpoint;

    public TransferType[] getTransfer() {
        return transfer;
    }

    public void setTransfer(TransferType[] transfer) {
        this.transfer = transfer;
    }

    public RFTOptionsType getRftOptions() {
        return rftOptions;
    }

    public void setRftOptions(RFTOptionsType rftOptions) {
        this.rftOptions = rftOptions;
    }

    public EndpointReferenceType getTransferCredentialEndpoint() {
        return transferCredentialEndpoint;
    }

    public void setTransferCredentialEndpoint(EndpointReferenceType transferCredentialEndpoint) {
        this.transferCredentialEndpoint = transferCredentialEndpoint;
    }

    public static TypeDesc getTypeDesc() {
        return TYPE_DESC;
    }
}
