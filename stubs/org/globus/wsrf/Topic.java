package org.globus.wsrf;

import javax.xml.namespace.QName;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: a notification topic that subscribers' callbacks listen to. */
public interface Topic {
    QName getName();

    void addListener(NotifyCallback listener);

    void removeListener(NotifyCallback listener);
}
