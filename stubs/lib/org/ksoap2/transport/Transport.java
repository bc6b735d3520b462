/*
 * Replacement written for this project, standing in for ksoap2-android 2.x
 * (org.ksoap2.transport.Transport). Base of the HTTP transports: turns an envelope into request bytes
 * and parses a response stream back into it; subclasses do the HTTP exchange in call().
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class Transport {

    /** The service URL requests are posted to. */
    protected String url;

    /** When true, call() keeps the request and response text in requestDump and responseDump. */
    public boolean debug;

    public String requestDump;

    public String responseDump;

    public Transport(String url) {
        this.url = url;
    }

    /** Sends the envelope's request with the given SOAPAction and parses the answer into the envelope. */
    public abstract void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException;

    /** The envelope written as UTF-8 XML. */
    protected byte[] createRequestData(SoapEnvelope envelope) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlSerializer writer = new KXmlSerializer();
        writer.setOutput(bos, "UTF-8");
        envelope.write(writer);
        writer.flush();
        return bos.toByteArray();
    }

    /** Reads a response envelope from the stream into the envelope's bodyIn. */
    protected void parseResponse(SoapEnvelope envelope, InputStream is) throws XmlPullParserException, IOException {
        XmlPullParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(is, null);
        envelope.parse(parser);
    }
}
