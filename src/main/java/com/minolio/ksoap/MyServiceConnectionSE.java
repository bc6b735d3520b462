/*
 * Passes each MyServiceConnection call through to a single HttpURLConnection. An instance serves
 * one request and cannot be reopened after disconnect().
 */
package com.minolio.ksoap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * MyServiceConnection over one HttpURLConnection to the service URL, with settable connect and
 * read timeouts. Set the timeouts and request properties before connect().
 */
public class MyServiceConnectionSE implements MyServiceConnection {

	private HttpURLConnection connection;

	public MyServiceConnectionSE(String url) throws IOException {
		// Turns caching off, output on for the request body and input on for the reply; all three
		// must be set before connecting.
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
	}

	public void setRequestProperty(String key, String value) throws IOException {
		connection.setRequestProperty(key, value);
	}

	public void setRequestMethod(String method) throws IOException {
		connection.setRequestMethod(method);
	}

	public OutputStream openOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	public void connect() throws IOException {
		connection.connect();
	}

	public InputStream openInputStream() throws IOException {
		return connection.getInputStream();
	}

	public void disconnect() throws IOException {
		connection.disconnect();
	}

	/**
	 * Passes through HttpURLConnection's value, which is -1 when the reply gives no length.
	 */
	public int getContentLength() {
		return connection.getContentLength();
	}

	/**
	 * Null when the reply carried no error body; MyHttpTransportSE then rethrows the original
	 * exception.
	 */
	public InputStream getErrorStream() {
		return connection.getErrorStream();
	}

	/**
	 * In milliseconds; 0 means wait without limit.
	 */
	public void setConnectTimeOut(int timeout) {
		connection.setConnectTimeout(timeout);
	}

	public void setReadTimeOut(int timeout) {
		connection.setReadTimeout(timeout);
	}
}
