package org.globus.wsrf.impl;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.globus.wsrf.NoSuchResourceException;
import org.globus.wsrf.Resource;
import org.globus.wsrf.ResourceKey;

/**
 * Stand-in for the Globus Toolkit 4 Java WS Core container: a resource home keeps the resources of one service by key. The container configures the
 * resource class and the key name; here the host sets them.
 */
public class ResourceHomeImpl {
    protected QName keyTypeName;
    private Class resourceClass;
    private final Map<ResourceKey, Resource> resources = new HashMap<ResourceKey, Resource>();

    public void setResourceClass(Class resourceClass) {
        this.resourceClass = resourceClass;
    }

    public void setResourceKeyName(QName keyTypeName) {
        this.keyTypeName = keyTypeName;
    }

    protected Resource createNewInstance() throws Exception {
        return (Resource) resourceClass.newInstance();
    }

    protected synchronized void add(ResourceKey key, Resource resource) {
        resources.put(key, resource);
    }

    public synchronized Resource find(ResourceKey key) throws NoSuchResourceException {
        Resource resource = resources.get(key);
        if (resource == null) {
            throw new NoSuchResourceException("No resource for key " + key);
        }
        return resource;
    }
}
