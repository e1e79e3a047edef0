package org.globus.wsrf;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: the key a resource home finds a resource by. */
public interface ResourceKey {
}
