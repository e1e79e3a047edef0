package org.apache.axis.message.addressing;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.utils.BeanPropertyDescriptor;

/**
 * Stand-in for the WS-Addressing types of GT4 (not served): an endpoint reference. The stand-in
 * services name each of their resources by a distinct address.
 */
public class EndpointReferenceType {
    private static final String WSA = "http://schemas.xmlsoap.org/ws/2004/03/addressing";

    /**
     * Lets Axis's BeanSerializer write a reference as an element holding its Address as text: the
     * one property, Address, is read through toString.
     */
    private static final TypeDesc TYPE_DESC = new TypeDesc(EndpointReferenceType.class, true) {
        private BeanPropertyDescriptor[] properties;

        public synchronized BeanPropertyDescriptor[] getPropertyDescriptors() {
            if (properties == null) {
                try {
                    properties = new BeanPropertyDescriptor[] { new BeanPropertyDescriptor(
                            new PropertyDescriptor("Address", EndpointReferenceType.class
                                    .getMethod("toString"), null)) };
                } catch (IntrospectionException e) {
                    throw new IllegalStateException(e);
                } catch (NoSuchMethodException e) {
                    throw new IllegalStateException(e);
                }
            }
            return properties;
        }

        public Map getPropertyDescriptorMap() {
            Map<String, BeanPropertyDescriptor> map = new HashMap<String, BeanPropertyDescriptor>();
            for (BeanPropertyDescriptor property : getPropertyDescriptors()) {
                map.put(property.getName(), property);
            }
            return map;
        }
    };

    static {
        TYPE_DESC.setXmlType(new QName(WSA, "EndpointReferenceType"));
        ElementDesc address = new ElementDesc();
        address.setFieldName("Address");
        address.setXmlName(new QName(WSA, "Address"));
        address.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        TYPE_DESC.addFieldDesc(address);
    }

    private Address address;

    public EndpointReferenceType() {
    }

    public EndpointReferenceType(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public static TypeDesc getTypeDesc() {
        return TYPE_DESC;
    }

    public String toString() {
        return String.valueOf(address);
    }
}
