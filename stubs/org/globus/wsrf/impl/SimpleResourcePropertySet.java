package org.globus.wsrf.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.globus.wsrf.ResourceProperty;
import org.globus.wsrf.ResourcePropertySet;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: the resource properties of one resource, by name. */
public class SimpleResourcePropertySet implements ResourcePropertySet {
    private final QName name;
    private final Map<QName, ResourceProperty> properties = new LinkedHashMap<QName, ResourceProperty>();

    /**
     * The name is unused here; GT4 uses it as the property document's root element.
     */
    public SimpleResourcePropertySet(QName name) {
        this.name = name;
    }

    public boolean add(ResourceProperty property) {
        return properties.put(property.getName(), property) == null;
    }
}
