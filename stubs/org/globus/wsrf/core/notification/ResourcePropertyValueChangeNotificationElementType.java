package org.globus.wsrf.core.notification;

import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: the message a subscriber to a resource property topic receives. */
public class ResourcePropertyValueChangeNotificationElementType {
    private final ResourcePropertyValueChangeNotificationType notification;

    public ResourcePropertyValueChangeNotificationElementType(
            ResourcePropertyValueChangeNotificationType notification) {
        this.notification = notification;
    }

    public ResourcePropertyValueChangeNotificationType getResourcePropertyValueChangeNotification() {
        return notification;
    }
}
