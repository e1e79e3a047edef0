package org.globus.wsrf;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: the resource properties of one resource. */
public interface ResourcePropertySet {
    boolean add(ResourceProperty property);
}
