package org.globus.rft.generated;

/** Stand-in for the RFT types of GT4 (not served): a request to delete files (not served by the stand-in factory). */
public class DeleteRequestType extends BaseRequestType {
}
