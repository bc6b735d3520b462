// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
// The multipart body itself is written by httpmime.
package com.lidroid.xutils.http.client.multipart;

/**
 * A multipart/form-data entity for Apache HttpClient requests.
 */
@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public MultipartEntity(HttpMultipartMode mode) {
        super(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()));
    }
}
