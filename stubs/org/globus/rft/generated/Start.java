package org.globus.rft.generated;

/** Stand-in for the RFT types of GT4 (not served): the request that starts a transfer resource's transfers. */
public class Start {
}
