package org.globus.wsrf;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: a resource that holds a resource property set. */
public interface ResourceProperties {
    ResourcePropertySet getResourcePropertySet();
}
