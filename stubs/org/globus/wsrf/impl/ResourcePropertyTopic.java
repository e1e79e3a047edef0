package org.globus.wsrf.impl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.namespace.QName;

import org.apache.axis.message.MessageElement;
import org.globus.wsrf.NotifyCallback;
import org.globus.wsrf.ResourceProperty;
import org.globus.wsrf.Topic;
import org.globus.wsrf.core.notification.ResourcePropertyValueChangeNotificationElementType;
import org.globus.wsrf.encoding.ObjectSerializer;
import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;

/**
 * Stand-in for the Globus Toolkit 4 Java WS Core container: a resource property that is also a topic. Every change of a value is delivered, in the
 * changing thread and so in order, to each subscriber's callback: the new value, and the old one
 * when setSendOldValue is on, each as an Axis element named after the property.
 */
public class ResourcePropertyTopic implements ResourceProperty, Topic {
    private final ResourceProperty property;
    private final List<NotifyCallback> listeners = new CopyOnWriteArrayList<NotifyCallback>();
    private boolean sendOldValue = false;

    public ResourcePropertyTopic(ResourceProperty property) {
        this.property = property;
    }

    public void setSendOldValue(boolean sendOldValue) {
        this.sendOldValue = sendOldValue;
    }

    public QName getName() {
        return property.getName();
    }

    public void addListener(NotifyCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(NotifyCallback listener) {
        listeners.remove(listener);
    }

    public void add(Object value) {
        property.add(value);
        notifyChange(null, value);
    }

    public Object get(int index) {
        return property.get(index);
    }

    public void set(int index, Object value) {
        Object oldValue = property.get(index);
        property.set(index, value);
        notifyChange(oldValue, value);
    }

    /**
     * Each change goes straight to every callback on the calling thread, with null as the
     * producer, instead of being sent as a Notify message to the consumer's endpoint as the GT4
     * container does.
     */
    private void notifyChange(Object oldValue, Object newValue) {
        if (listeners.isEmpty()) {
            return;
        }
        ResourcePropertyValueChangeNotificationType change = new ResourcePropertyValueChangeNotificationType(
                value(newValue), sendOldValue ? value(oldValue) : null);
        ResourcePropertyValueChangeNotificationElementType message = new ResourcePropertyValueChangeNotificationElementType(
                change);
        List topicPath = Collections.singletonList(getName());
        for (NotifyCallback listener : listeners) {
            listener.deliver(topicPath, null, message);
        }
    }

    private ResourcePropertyValueChangeNotificationType.Value value(Object value) {
        if (value == null) {
            return new ResourcePropertyValueChangeNotificationType.Value(new MessageElement[0]);
        }
        try {
            return new ResourcePropertyValueChangeNotificationType.Value(
                    new MessageElement[] { ObjectSerializer.toSOAPElement(value, getName()) });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
