package org.globus.wsrf;

import javax.xml.namespace.QName;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: a named resource property whose values are held by index. */
public interface ResourceProperty {
    QName getName();

    void add(Object value);

    Object get(int index);

    void set(int index, Object value);
}
