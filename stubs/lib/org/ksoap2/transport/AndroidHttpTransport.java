/*
 * Replacement written for this project, standing in for ksoap2-android 2.x
 * (org.ksoap2.transport.AndroidHttpTransport). Posts the envelope over HttpURLConnection with the
 * SOAPAction header and a text/xml UTF-8 body, then parses the answer, including a SOAP fault sent
 * with an HTTP error status, into the envelope.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class AndroidHttpTransport extends Transport {

    public AndroidHttpTransport(String url) {
        super(url);
    }

    @Override
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        if (soapAction == null) {
            soapAction = "\"\"";
        }
        byte[] requestData = createRequestData(envelope);
        requestDump = debug ? new String(requestData, "UTF-8") : null;
        responseDump = null;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Only SOAPAction, Content-Type and the fixed length are set, whereas ksoap2 also
            // sends a User-Agent header of its own.
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setFixedLengthStreamingMode(requestData.length);
            OutputStream os = connection.getOutputStream();
            os.write(requestData);
            os.close();

            InputStream is;
            try {
                is = connection.getInputStream();
            } catch (IOException e) {
                // A SOAP fault comes with status 500; its envelope is in the error stream.
                is = connection.getErrorStream();
                if (is == null) {
                    throw e;
                }
            }
            try {
                if (debug) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = is.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                    byte[] responseData = bos.toByteArray();
                    responseDump = new String(responseData, "UTF-8");
                    is.close();
                    is = new ByteArrayInputStream(responseData);
                }
                parseResponse(envelope, is);
            } finally {
                is.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
