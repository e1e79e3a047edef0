package org.globus.wsrf;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: marker of a WS-Resource. */
public interface Resource {
}
