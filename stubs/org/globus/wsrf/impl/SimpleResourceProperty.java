package org.globus.wsrf.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.globus.wsrf.ResourceProperty;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: a resource property that holds its values by index. */
public class SimpleResourceProperty implements ResourceProperty {
    private final QName name;
    private final List<Object> values = new ArrayList<Object>();

    public SimpleResourceProperty(QName name) {
        this.name = name;
    }

    public QName getName() {
        return name;
    }

    public synchronized void add(Object value) {
        values.add(value);
    }

    public synchronized Object get(int index) {
        return values.get(index);
    }

    public synchronized void set(int index, Object value) {
        values.set(index, value);
    }
}
