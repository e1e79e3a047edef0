package org.globus.wsrf;

import java.util.List;

import org.apache.axis.message.addressing.EndpointReferenceType;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: what a notification consumer is handed each notification through. */
public interface NotifyCallback {
    void deliver(List topicPath, EndpointReferenceType producer, Object message);
}
