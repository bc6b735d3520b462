/*
 * Supplies the SOAP transport with a connection whose connect and read timeouts share one value:
 * 60000 by default, or whatever the two-argument constructor is given. getServiceConnection builds
 * a new connection on each call.
 */
package com.minolio.ksoap;

import java.io.IOException;

public class MyAndroidHttpTransport extends MyHttpTransportSE {

    private int timeout = 60000;

    public MyAndroidHttpTransport(String url) throws IOException
    {
        super(url);
    }

    public MyAndroidHttpTransport(String url, int timeout) throws IOException
    {
        super(url);
        this.timeout = timeout;
    }

    /**
     * Each call returns a fresh MyServiceConnectionSE for the stored url. The same timeout is
     * applied to both the connect and the read phases.
     */
    @Override
    protected MyServiceConnection getServiceConnection() throws IOException {
        MyServiceConnectionSE c = new MyServiceConnectionSE(url);
        c.setConnectTimeOut(timeout);
        c.setReadTimeOut(timeout);
        return  c;
    }
}
