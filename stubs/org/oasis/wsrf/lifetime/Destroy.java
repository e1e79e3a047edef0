package org.oasis.wsrf.lifetime;

/** Stand-in for the WS-ResourceLifetime types of GT4: the destroy request. */
public class Destroy {
}
