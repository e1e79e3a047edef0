package org.globus.wsrf.impl.security.authorization;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: an authorization scheme a client descriptor names; the stand-in checks nothing. */
public interface Authorization {
}
