package org.globus.transfer.reliable.service;

import javax.xml.namespace.QName;

/** Stand-in for the RFT service constants of GT4 (not served): the names of a transfer resource's properties. */
public class RFTConstants {
    public static final QName OVERALL_STATUS_RESOURCE = new QName("urn:globus:rft", "overallStatus");
}
