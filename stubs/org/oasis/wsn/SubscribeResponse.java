package org.oasis.wsn;

import org.apache.axis.message.addressing.EndpointReferenceType;

/** Stand-in for the WS-BaseNotification types of GT4: names the subscription made. */
public class SubscribeResponse {
    private EndpointReferenceType subscriptionReference;

    public SubscribeResponse(EndpointReferenceType subscriptionReference) {
        this.subscriptionReference = subscriptionReference;
    }

    public EndpointReferenceType getSubscriptionReference() {
        return subscriptionReference;
    }
}
