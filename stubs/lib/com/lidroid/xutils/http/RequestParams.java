// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Headers and form fields of a request sent by {@link com.lidroid.xutils.HttpUtils}.
 */
public class RequestParams {

    private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    /**
     * Only text fields can be added, so the body is always url-encoded; xUtils 2 also takes files
     * here and then sends multipart.
     */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getHeaders() {
        return headers;
    }

    public boolean hasBody() {
        return !bodyParams.isEmpty();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The form fields, url-encoded in UTF-8. */
    public byte[] getBody() {
        return URLEncodedUtils.format(bodyParams, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
    }
}
