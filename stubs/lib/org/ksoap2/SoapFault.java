/*
 * Replacement written for this project, standing in for ksoap2-android 2.x (org.ksoap2.SoapFault).
 * A SOAP 1.1 Fault from the response body; getResponse() throws it.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;
    public String faultactor;

    public SoapFault() {
    }

    /** Reads a Fault element: starts on its start tag and leaves the parser on its end tag. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Fault");
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("faultcode".equals(name)) {
                faultcode = readText(parser);
            } else if ("faultstring".equals(name)) {
                faultstring = readText(parser);
            } else if ("faultactor".equals(name)) {
                faultactor = readText(parser);
            } else {
                // Other children are skipped, detail included, so this stub has no detail field,
                // while ksoap2's SoapFault parses detail into a public Node.
                SoapEnvelope.skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, SoapEnvelope.ENV, "Fault");
    }

    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        return text.toString().trim();
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        // ksoap2's toString also appends the detail; this one ends at faultactor.
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "'";
    }
}
