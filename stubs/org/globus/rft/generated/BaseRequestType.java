package org.globus.rft.generated;

/** Stand-in for the RFT types of GT4 (not served): what a transfer or a delete request have in common. */
public abstract class BaseRequestType {
}
