package org.globus.wsrf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.container.ServiceHost;

/**
 * Stand-in for the Globus Toolkit 4 Java WS Core container: notification consumers run in this process. Each consumer callback is named by an
 * endpoint reference, which a producer's subscribe resolves back to the callback.
 */
public class NotificationConsumerManager {
    private static final Map<String, NotifyCallback> CONSUMERS = new ConcurrentHashMap<String, NotifyCallback>();

    private final List<String> created = new ArrayList<String>();

    public static NotificationConsumerManager getInstance() {
        return new NotificationConsumerManager();
    }

    public static NotificationConsumerManager getInstance(Map properties) {
        return new NotificationConsumerManager();
    }

    /**
     * Does nothing here, unlike GT4, where this starts the embedded container that receives
     * notifications.
     */
    public void startListening() {
    }

    /** Removes the consumers this manager made, so that no new subscription reaches them. */
    public synchronized void stopListening() {
        for (String address : created) {
            CONSUMERS.remove(address);
        }
        created.clear();
    }

    public synchronized EndpointReferenceType createNotificationConsumer(NotifyCallback callback) {
        String address = "https://localhost:" + ServiceHost.getPort()
                + "/wsrf/services/NotificationConsumerService?" + UUID.randomUUID();
        CONSUMERS.put(address, callback);
        created.add(address);
        return new EndpointReferenceType(new Address(address));
    }

    public static NotifyCallback getConsumer(EndpointReferenceType consumer) {
        return CONSUMERS.get(String.valueOf(consumer.getAddress()));
    }
}
