package org.globus.rft.generated;

import org.apache.axis.description.TypeDesc;

/**
 * Stand-in for the RFT types of GT4 (not served): how many of a resource's transfers are pending,
 * active, finished and failed, and the fault of the last failure.
 */
public class OverallStatus {
    /**
     * Only the type description is given here; the Axis-generated bean also has equals, hashCode
     * and serializer and deserializer factories.
     */
    private static final TypeDesc TYPE_DESC = TypeDescs.type(OverallStatus.class, "OverallStatus");

    static {
        TypeDescs.element(TYPE_DESC, "transfersPending", TypeDescs.xsd("int"), false);
        TypeDescs.element(TYPE_DESC, "transfersActive", TypeDescs.xsd("int"), false);
        TypeDescs.element(TYPE_DESC, "transfersFinished", TypeDescs.xsd("int"), false);
        TypeDescs.element(TYPE_DESC, "transfersFailed", TypeDescs.xsd("int"), false);
        TypeDescs.element(TYPE_DESC, "fault", TypeDescs.rft("RFTFaultType"), false);
    }

    /**
     * No counts of restarted or cancelled transfers are kept here, though the RFT overall status
     * also reports them.
     */
    private int transfersPending;
    private int transfersActive;
    private int transfersFinished;
    private int transfersFailed;
    private RFTFaultType fault;

    public int getTransfersPending() {
        return transfersPending;
    }

    public void setTransfersPending(int transfersPending) {
        this.transfersPending = transfersPending;
    }

    public int getTransfersActive() {
        return transfersActive;
    }

    public void setTransfersActive(int transfersActive) {
        this.transfersActive = transfersActive;
    }

    public int getTransfersFinished() {
        return transfersFinished;
    }

    public void setTransfersFinished(int transfersFinished) {
        this.transfersFinished = transfersFinished;
    }

    public int getTransfersFailed() {
        return transfersFailed;
    }

    public void setTransfersFailed(int transfersFailed) {
        this.transfersFailed = transfersFailed;
    }

    public RFTFaultType getFault() {
        return fault;
    }

    public void setFault(RFTFaultType fault) {
        this.fault = fault;
    }

    public static TypeDesc getTypeDesc() {
        return TYPE_DESC;
    }
}
