package kgrid.kds.stubs.KDSFactory;

import org.apache.axis.message.addressing.EndpointReferenceType;

/** Stand-in for the Knowledge Directory Service (KDS): names the KDS instance the factory made. */
public class CreateResourceResponse {
    private final EndpointReferenceType endpointReference;

    public CreateResourceResponse(EndpointReferenceType endpointReference) {
        this.endpointReference = endpointReference;
    }

    public EndpointReferenceType getEndpointReference() {
        return endpointReference;
    }
}
