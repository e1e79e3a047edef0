package org.globus.wsrf.impl.security.descriptor;

import org.globus.wsrf.impl.security.authorization.Authorization;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: the client's security settings, kept on the stub as given; no checks. */
public class ClientSecurityDescriptor {
    private Integer gsiTransport;
    private Authorization authz;

    public void setGSITransport(Integer gsiTransport) {
        this.gsiTransport = gsiTransport;
    }

    public void setAuthz(Authorization authz) {
        this.authz = authz;
    }
}
