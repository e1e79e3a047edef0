package org.globus.wsrf.encoding;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.namespace.QName;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.client.AxisClient;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.utils.BeanPropertyDescriptor;
import org.xml.sax.InputSource;

/**
 * Stand-in for the Globus Toolkit 4 Java WS Core container: writes an object as an XML element with Axis's own serializers. Beans are written by their
 * Axis type description (getTypeDesc), as generated beans carry one. Axis shares the type mapping
 * between contexts, so one call at a time registers and serializes.
 */
public class ObjectSerializer {
    private static final QName ADDRESS = new QName("http://www.w3.org/2001/XMLSchema", "anyURI");

    /** The object as an XML element named name. */
    public static synchronized String toString(Object obj, QName name) throws SerializationException {
        try {
            MessageContext context = newContext(obj);
            StringWriter writer = new StringWriter();
            SerializationContext serializer = new SerializationContext(writer, context);
            serializer.setSendDecl(false);
            serializer.setDoMultiRefs(false);
            serializer.setPretty(true);
            serializer.serialize(name, null, obj, null, Boolean.TRUE, Boolean.TRUE);
            writer.close();
            return writer.toString();
        } catch (Exception e) {
            throw new SerializationException("Cannot serialize " + obj, e);
        }
    }

    /**
     * The object as an Axis element read back through a deserialization context, so that its
     * getValue and getValueAsType answer as they do for an element that came over the wire.
     */
    public static synchronized MessageElement toSOAPElement(Object obj, QName name) throws SerializationException {
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body>" + toString(obj, name) + "</soapenv:Body></soapenv:Envelope>";
        try {
            DeserializationContext deserializer = new DeserializationContext(new InputSource(
                    new StringReader(envelope)), newContext(obj), Message.REQUEST);
            deserializer.parse();
            return (MessageElement) deserializer.getEnvelope().getBody().getChildElements().next();
        } catch (Exception e) {
            throw new SerializationException("Cannot read back " + obj, e);
        }
    }

    private static MessageContext newContext(Object obj) {
        MessageContext context = new MessageContext(new AxisClient());
        context.setEncodingStyle("");
        register(context.getTypeMapping(), obj.getClass());
        return context;
    }

    /**
     * Registers a bean class, and the bean classes of its properties, by their type description.
     * An endpoint reference is written as its address.
     */
    private static void register(TypeMapping mapping, Class cls) {
        if (cls.isArray()) {
            register(mapping, cls.getComponentType());
            return;
        }
        if (cls == EndpointReferenceType.class) {
            // Only the address is written here; in GT4 an endpoint reference serializes as a full
            // WS-Addressing element.
            mapping.register(cls, ADDRESS, new SimpleSerializerFactory(cls, ADDRESS), null);
            return;
        }
        TypeDesc desc = TypeDesc.getTypeDescForClass(cls);
        if (desc == null || mapping.isRegistered(cls, desc.getXmlType())) {
            return;
        }
        QName type = desc.getXmlType();
        mapping.register(cls, type, new BeanSerializerFactory(cls, type),
                new BeanDeserializerFactory(cls, type));
        for (BeanPropertyDescriptor property : desc.getPropertyDescriptors()) {
            register(mapping, property.getType());
        }
    }
}
