package org.globus.rft.generated;

import org.apache.axis.description.TypeDesc;

/** Stand-in for the RFT types of GT4 (not served): why a transfer failed, as its overall status carries it. */
public class RFTFaultType {
    private static final TypeDesc TYPE_DESC = TypeDescs.type(RFTFaultType.class, "RFTFaultType");

    static {
        TypeDescs.element(TYPE_DESC, "description", TypeDescs.xsd("string"), false);
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static TypeDesc getTypeDesc() {
        return TYPE_DESC;
    }

    public String toString() {
        return description;
    }
}
