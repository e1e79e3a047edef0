package org.oasis.wsn;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.axis.client.Stub;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.oasis.wsrf.lifetime.Destroy;
import org.oasis.wsrf.lifetime.ResourceUnknownFaultType;

/**
 * Stand-in for the WS-BaseNotification service of GT4: subscriptions live in this process, each
 * named by an endpoint reference, and destroying one ends it.
 */
public class WSBaseNotificationServiceAddressingLocator {
    private static final Map<String, Runnable> SUBSCRIPTIONS = new ConcurrentHashMap<String, Runnable>();

    public static EndpointReferenceType addSubscription(Runnable unsubscribe) {
        String address = "https://localhost/wsrf/services/SubscriptionManagerService?" + UUID.randomUUID();
        SUBSCRIPTIONS.put(address, unsubscribe);
        return new EndpointReferenceType(new Address(address));
    }

    public SubscriptionManager getSubscriptionManagerPort(EndpointReferenceType subscription) {
        return new SubscriptionManagerPort(String.valueOf(subscription.getAddress()));
    }

    private static class SubscriptionManagerPort extends Stub implements SubscriptionManager {
        private final String address;

        SubscriptionManagerPort(String address) {
            this.address = address;
        }

        /**
         * This ends the subscription through the in-process map instead of a SOAP call to the
         * address, as the generated GT4 locator would make. A second destroy of the same
         * subscription finds nothing and faults.
         */
        public void destroy(Destroy request) throws ResourceUnknownFaultType {
            Runnable unsubscribe = SUBSCRIPTIONS.remove(address);
            if (unsubscribe == null) {
                throw new ResourceUnknownFaultType("No subscription " + address);
            }
            unsubscribe.run();
        }
    }
}
