package org.globus.rft.generated;

import org.apache.axis.description.TypeDesc;

/**
 * Stand-in for the RFT types of GT4 (not served): the options of a transfer request. The stand-in
 * service copies files on this machine and only keeps them.
 */
public class RFTOptionsType {
    private static final TypeDesc TYPE_DESC = TypeDescs.type(RFTOptionsType.class, "RFTOptionsType");

    static {
        TypeDescs.element(TYPE_DESC, "binary", TypeDescs.xsd("boolean"), false);
        TypeDescs.element(TYPE_DESC, "blockSize", TypeDescs.xsd("int"), false);
        TypeDescs.element(TYPE_DESC, "tcpBufferSize", TypeDescs.xsd("int"), false);
        TypeDescs.element(TYPE_DESC, "notpt", TypeDescs.xsd("boolean"), false);
        TypeDescs.element(TYPE_DESC, "ignoreFilePermErr", TypeDescs.xsd("boolean"), false);
    }

    /**
     * No parallel-streams or data-channel-authentication option is kept here, though the RFT
     * options type also has them.
     */
    private Boolean binary;
    private Integer blockSize;
    private Integer tcpBufferSize;
    private Boolean notpt;
    private Boolean ignoreFilePermErr;

    public Boolean getBinary() {
        return binary;
    }

    public void setBinary(Boolean binary) {
        this.binary = binary;
    }

    public Integer getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(Integer blockSize) {
        this.blockSize = blockSize;
    }

    public Integer getTcpBufferSize() {
        return tcpBufferSize;
    }

    public void setTcpBufferSize(Integer tcpBufferSize) {
        this.tcpBufferSize = tcpBufferSize;
    }

    public Boolean getNotpt() {
        return notpt;
    }

    public void setNotpt(Boolean notpt) {
        this.notpt = notpt;
    }

    public Boolean getIgnoreFilePermErr() {
        return ignoreFilePermErr;
    }

    public void setIgnoreFilePermErr(Boolean ignoreFilePermErr) {
        this.ignoreFilePermErr = ignoreFilePermErr;
    }

    public static TypeDesc getTypeDesc() {
        return TYPE_DESC;
    }
}
