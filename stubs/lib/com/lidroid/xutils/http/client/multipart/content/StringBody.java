// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
// The part is written by httpmime.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;

/**
 * A text part of a {@link com.lidroid.xutils.http.client.multipart.MultipartEntity}.
 */
@SuppressWarnings("deprecation")
public class StringBody extends org.apache.http.entity.mime.content.StringBody {

    public StringBody(String text) throws UnsupportedEncodingException {
        super(text);
    }
}
