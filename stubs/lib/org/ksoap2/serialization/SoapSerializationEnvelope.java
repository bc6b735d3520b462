/*
 * Replacement written for this project, standing in for ksoap2-android 2.x
 * (org.ksoap2.serialization.SoapSerializationEnvelope). Writes the SoapObject in bodyOut as a SOAP 1.1
 * request and reads the response body back into SoapObject / SoapPrimitive values.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * When true the request element declares its namespace as the default one, so its properties are
     * written in the method's namespace, which is where an ASP.NET service looks for them. When false
     * the properties are written in no namespace.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The first child of the response element (for a .NET service the XResult inside XResponse): a
     * SoapPrimitive when it holds only text, a SoapObject when it holds elements, null when it is nil
     * or absent. Throws the SoapFault the body held instead.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        // A missing response element, where bodyIn stays null, gives null here; ksoap2 calls
        // getPropertyCount on a null bodyIn and throws a NullPointerException.
        if (response == null || response.getPropertyCount() == 0) {
            return null;
        }
        return response.getProperty(0);
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut != null) {
            writeObject(writer, (SoapObject) bodyOut);
        }
    }

    private void writeObject(XmlSerializer writer, SoapObject obj) throws IOException {
        String namespace = obj.getNamespace() == null ? "" : obj.getNamespace();
        if (dotNet) {
            writer.setPrefix("", namespace);
        }
        writer.startTag(namespace, obj.getName());
        String propertyNamespace = dotNet ? namespace : "";
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            String name = obj.getPropertyName(i);
            Object value = obj.getProperty(i);
            if (value instanceof SoapObject) {
                writeObject(writer, (SoapObject) value);
                continue;
            }
            writer.startTag(propertyNamespace, name);
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else if (value instanceof Boolean) {
                writer.attribute(XSI, "type", "d:boolean");
                writer.text(value.toString());
            } else {
                // Every value other than a Boolean, numbers included, goes out as d:string via
                // toString, whereas ksoap2's default mappings type Integer and Long as int and
                // long.
                writer.attribute(XSI, "type", "d:string");
                writer.text(value.toString());
            }
            writer.endTag(propertyNamespace, name);
        }
        writer.endTag(namespace, obj.getName());
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
                SoapFault fault = new SoapFault();
                fault.parse(parser);
                bodyIn = fault;
            } else {
                // Unlike ksoap2, id/href multiRef references in the body are not resolved here, so
                // only the first element's own content becomes the response.
                Object response = readElement(parser);
                bodyIn = response instanceof SoapObject ? response
                        : new SoapObject(parser.getNamespace(), parser.getName());
            }
            // Anything after the first body element is not read.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                skipElement(parser);
            }
        }
    }

    /**
     * Reads the element the parser is on into a SoapObject (it has child elements, in order, as
     * properties), a SoapPrimitive (only text) or null (xsi:nil). Leaves the parser on its end tag.
     */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        String nil = parser.getAttributeValue(XSI, "nil");
        if ("true".equals(nil) || "1".equals(nil)) {
            skipElement(parser);
            return null;
        }
        SoapObject obj = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (obj == null) {
                    obj = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                obj.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        return obj != null ? obj : new SoapPrimitive(namespace, name, text.toString());
    }
}
