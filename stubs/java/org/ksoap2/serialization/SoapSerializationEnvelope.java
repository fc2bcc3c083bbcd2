/*
 * Stand-in for kSOAP2's SoapSerializationEnvelope (kSOAP2 is served by no registry reached here).
 * Writes the output SoapObject as the body's element, each property an element named by its
 * PropertyInfo in the method's namespace (strings as text, KvmSerializable values such as lists
 * property by property, null as i:nil). Reads the answer's body element into a new instance of the
 * class mapped to its namespace and name: each child element goes to the property whose
 * PropertyInfo has its name, as a string, an int or a nested KvmSerializable of the property's
 * type; a Vector takes each child as its next item.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public boolean dotNet;
    public boolean avoidExceptionForUnknownProperty;

    private SoapObject bodyOut;
    private final Map<String, Class> mappings = new HashMap<String, Class>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class type) {
        mappings.put("{" + namespace + "}" + name, type);
    }

    @Override
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Body");
        if (dotNet) {
            // .NET style: the method's namespace is the default one, so its properties share it.
            writer.setPrefix("", bodyOut.getNamespace());
        }
        writeElement(writer, bodyOut.getNamespace(), bodyOut.getName(), bodyOut);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    private void writeElement(XmlSerializer writer, String namespace, String name, Object value)
            throws IOException {
        writer.startTag(namespace, name);
        if (value == null) {
            writer.attribute(XSI, "nil", "true");
        } else if (value instanceof KvmSerializable) {
            KvmSerializable object = (KvmSerializable) value;
            for (int i = 0; i < object.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                object.getPropertyInfo(i, null, info);
                writeElement(writer, namespace, info.name, object.getProperty(i));
            }
        } else {
            writer.text(value.toString());
        }
        writer.endTag(namespace, name);
    }

    @Override
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName())) {
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            throw new IOException("SOAP Fault: " + skip(parser).trim());
        }
        Class type = mappings.get("{" + parser.getNamespace() + "}" + parser.getName());
        if (type == null) {
            throw new XmlPullParserException("Unexpected answer " + parser.getName(), parser, null);
        }
        bodyIn = read(parser, type);
    }

    private Object read(XmlPullParser parser, Class type) throws IOException, XmlPullParserException {
        if ("true".equals(parser.getAttributeValue(XSI, "nil"))) {
            skip(parser);
            return null;
        }
        if (!KvmSerializable.class.isAssignableFrom(type)) {
            String text = skip(parser);
            if (type == int.class) {
                try {
                    return Integer.valueOf(text.trim());
                } catch (NumberFormatException e) {
                    throw new XmlPullParserException("Not a number: " + text, parser, e);
                }
            }
            return text;
        }
        KvmSerializable object;
        try {
            object = (KvmSerializable) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new XmlPullParserException("Cannot create " + type.getName(), parser, e);
        }
        PropertyInfo info = new PropertyInfo();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            int index = propertyIndex(object, parser.getName(), info);
            if (index >= 0) {
                object.setProperty(index, read(parser, (Class) info.type));
            } else if (avoidExceptionForUnknownProperty) {
                skip(parser);
            } else {
                throw new XmlPullParserException("Unknown property " + parser.getName(), parser, null);
            }
        }
        return object;
    }

    /** The index of the property named name, leaving its PropertyInfo in info; -1 if none. */
    private static int propertyIndex(KvmSerializable object, String name, PropertyInfo info) {
        if (object instanceof Vector) {
            int next = ((Vector<?>) object).size();
            return describes(object, next, name, info) ? next : -1;
        }
        for (int i = 0; i < object.getPropertyCount(); i++) {
            if (describes(object, i, name, info)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean describes(KvmSerializable object, int index, String name, PropertyInfo info) {
        info.name = null;
        info.type = PropertyInfo.STRING_CLASS;
        object.getPropertyInfo(index, null, info);
        return name.equals(info.name);
    }

    /** Reads to the end of the current element and returns the text within it. */
    private static String skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        for (int depth = 1; depth > 0; ) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG: depth++; break;
                case XmlPullParser.END_TAG: depth--; break;
                case XmlPullParser.TEXT: text.append(parser.getText()); break;
                case XmlPullParser.END_DOCUMENT: throw new XmlPullParserException("Unexpected end", parser, null);
                default: break;
            }
        }
        return text.toString();
    }
}
