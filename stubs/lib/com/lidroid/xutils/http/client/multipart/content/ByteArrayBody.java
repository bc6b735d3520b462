// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
// The part is written by httpmime.
package com.lidroid.xutils.http.client.multipart.content;

/**
 * A file part (application/octet-stream) of a
 * {@link com.lidroid.xutils.http.client.multipart.MultipartEntity}.
 */
@SuppressWarnings("deprecation")
public class ByteArrayBody extends org.apache.http.entity.mime.content.ByteArrayBody {

    public ByteArrayBody(byte[] data, String filename) {
        super(data, filename);
    }
}
