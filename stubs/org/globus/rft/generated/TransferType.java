package org.globus.rft.generated;

import org.apache.axis.description.TypeDesc;

/** Stand-in for the RFT types of GT4 (not served): one file to copy, from a source URL to a destination URL. */
public class TransferType {
    private static final TypeDesc TYPE_DESC = TypeDescs.type(TransferType.class, "TransferType");

    static {
        TypeDescs.element(TYPE_DESC, "sourceUrl", TypeDescs.xsd("string"), false);
        TypeDescs.element(TYPE_DESC, "destinationUrl", TypeDescs.xsd("string"), false);
    }

    private String sourceUrl;
    private String destinationUrl;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    public void setDestinationUrl(String destinationUrl) {
        this.destinationUrl = destinationUrl;
    }

    public static TypeDesc getTypeDesc() {
        return TYPE_DESC;
    }
}
