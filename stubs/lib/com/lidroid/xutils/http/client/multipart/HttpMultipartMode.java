// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    /**
     * xUtils 2 also has STRICT.
     */
    BROWSER_COMPATIBLE
}
