package org.globus.wsrf.impl;

import javax.xml.namespace.QName;

import org.globus.wsrf.ResourceKey;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: a key made of its name and value; equal keys find the same resource. */
public class SimpleResourceKey implements ResourceKey {
    private final QName name;
    private final Object value;

    public SimpleResourceKey(QName name, Object value) {
        this.name = name;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof SimpleResourceKey && name.equals(((SimpleResourceKey) o).name)
                && value.equals(((SimpleResourceKey) o).value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
