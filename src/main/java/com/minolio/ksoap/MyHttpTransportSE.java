/*
 * Sends one SOAP request per call(): it serializes the envelope, posts it over a fresh connection
 * from getServiceConnection(), and buffers the whole reply before ksoap parses it back into the
 * same envelope. The connection is disconnected in every case, including failures.
 */
package com.minolio.ksoap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.Transport;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SOAP 1.1 over HTTP through the MyServiceConnection that getServiceConnection() returns, so a
 * subclass can hand out connections with its own settings (MyAndroidHttpTransport's timeouts).
 */
public class MyHttpTransportSE extends Transport {

	public MyHttpTransportSE(String url) {
		super(url);
	}

	/**
	 * Posts the envelope with the given SOAPAction and reads the reply into it. A reply with an
	 * error status is still parsed, so a SOAP fault is thrown as the SoapFault it carries.
	 */
	public void call(String soapAction, SoapEnvelope envelope)
			throws IOException, XmlPullParserException {
		// The request bytes are built before any connection opens, so a serialization error fails
		// before anything is sent.
		byte[] requestData = createRequestData(envelope);
		MyServiceConnection connection = getServiceConnection();
		// Headers and method must be set before connect(); HttpURLConnection rejects them once
		// connected.
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestMethod("POST");
		connection.connect();
		try {
			OutputStream os = connection.openOutputStream();
			os.write(requestData, 0, requestData.length);
			os.close();
			InputStream is;
			try {
				is = connection.openInputStream();
			} catch (IOException e) {
				is = connection.getErrorStream();
				// With no error body to parse either, the original IO failure propagates.
				if (is == null) {
					throw e;
				}
			}
			// Buffering the reply lets the debug dump and the parser share one copy of the bytes.
			byte[] responseData = readAll(is);
			if (debug) {
				requestDump = new String(requestData, "UTF-8");
				responseDump = new String(responseData, "UTF-8");
			}
			parseResponse(envelope, new ByteArrayInputStream(responseData));
		} finally {
			connection.disconnect();
		}
	}

	protected MyServiceConnection getServiceConnection() throws IOException {
		return new MyServiceConnectionSE(url);
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		is.close();
		return bos.toByteArray();
	}
}
