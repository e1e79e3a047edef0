package org.globus.wsrf.impl.security.authorization;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: host authorization; kept on the descriptor as given, with no check. */
public class HostAuthorization implements Authorization {
    private static final HostAuthorization INSTANCE = new HostAuthorization();

    public static HostAuthorization getInstance() {
        return INSTANCE;
    }
}
