package org.globus.rft.generated;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/** Stand-in for the RFT types of GT4 (not served): builds the Axis type descriptions the beans here carry. */
class TypeDescs {
    static final String NS = "urn:globus:rft";
    static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** A type description named localPart in the RFT namespace. */
    static TypeDesc type(Class beanClass, String localPart) {
        TypeDesc desc = new TypeDesc(beanClass, true);
        desc.setXmlType(new QName(NS, localPart));
        return desc;
    }

    /** Adds an optional element for a field, named as the field, of the given XML type. */
    static void element(TypeDesc desc, String field, QName xmlType, boolean unbounded) {
        ElementDesc element = new ElementDesc();
        element.setFieldName(field);
        element.setXmlName(new QName("", field));
        element.setXmlType(xmlType);
        element.setMinOccurs(0);
        element.setNillable(!unbounded);
        element.setMaxOccursUnbounded(unbounded);
        desc.addFieldDesc(element);
    }

    static QName xsd(String localPart) {
        return new QName(XSD, localPart);
    }

    static QName rft(String localPart) {
        return new QName(NS, localPart);
    }
}
