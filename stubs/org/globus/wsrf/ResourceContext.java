package org.globus.wsrf;

/**
 * Stand-in for the Globus Toolkit 4 Java WS Core container: the resource of the call being served. The host sets it on the calling thread before it
 * calls the service.
 */
public class ResourceContext {
    private static final ThreadLocal<ResourceContext> CURRENT = new ThreadLocal<ResourceContext>();

    private final Resource resource;

    public ResourceContext(Resource resource) {
        this.resource = resource;
    }

    public static void setResourceContext(ResourceContext context) {
        CURRENT.set(context);
    }

    public static ResourceContext getResourceContext() {
        return CURRENT.get();
    }

    public Resource getResource() {
        return resource;
    }
}
