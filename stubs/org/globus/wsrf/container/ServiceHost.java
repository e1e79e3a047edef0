package org.globus.wsrf.container;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: the container's port, the setting org.globus.wsrf.container.port, 8443 when unset. */
public class ServiceHost {
    public static int getPort() {
        return Integer.getInteger("org.globus.wsrf.container.port", 8443);
    }
}
