/*
 * Abstracts one HTTP exchange for the SOAP transport. Implementations take request properties, the
 * method and timeouts, expose a body to write, then connect. After that they provide the response
 * stream, its length or an error stream, and disconnect.
 */
package com.minolio.ksoap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface MyServiceConnection {

    void setRequestProperty(String key, String value) throws IOException;

    void setRequestMethod(String method) throws IOException;

    OutputStream openOutputStream() throws IOException;

    void connect() throws IOException;

    InputStream openInputStream() throws IOException;

    void disconnect() throws IOException;

    int getContentLength();

    InputStream getErrorStream();

    void setConnectTimeOut(int timeout);

    void setReadTimeOut(int timeout);
}
