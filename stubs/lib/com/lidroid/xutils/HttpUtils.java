// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests over HttpURLConnection on a background thread and reports to a
 * {@link RequestCallBack} on the main looper. A status of 300 or more is a failure with that code;
 * a request that got no answer fails with code 0.
 */
public class HttpUtils {

    private static final int TIMEOUT = 15 * 1000;
    private static final long LOADING_RATE = 1000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, so a request cannot be cancelled, unlike xUtils, whose send returns an
     * HttpHandler with a cancel method.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        mainHandler.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = open(url, method, params);
                if (params != null && params.hasBody() && method != HttpRequest.HttpMethod.GET) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", params.getBodyContentType());
                    byte[] body = params.getBody();
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                final int status = conn.getResponseCode();
                if (status >= 300) {
                    postFailure(callBack, new HttpException(status, conn.getResponseMessage()));
                    return;
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    copy(in, buf, -1, null, null);
                }
                final String result = new String(buf.toByteArray(), StandardCharsets.UTF_8);
                mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<String>(result, status)));
            } catch (IOException e) {
                postFailure(callBack, new HttpException(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * Downloads url into the file target. With autoResume, an existing partial file is continued
     * when the server answers the range request with 206.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final RequestCallBack<File> callBack) {
        mainHandler.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            HttpURLConnection conn = null;
            final File file = new File(target);
            try {
                conn = open(url, HttpRequest.HttpMethod.GET, null);
                long have = autoResume && file.isFile() ? file.length() : 0;
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                final int status = conn.getResponseCode();
                if (status >= 300) {
                    postFailure(callBack, new HttpException(status, conn.getResponseMessage()));
                    return;
                }
                boolean append = have > 0 && status == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    have = 0;
                }
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : have + length;
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    copy(in, out, total, callBack, have);
                }
                mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<File>(file, status)));
            } catch (IOException e) {
                postFailure(callBack, new HttpException(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    private static HttpURLConnection open(String url, HttpRequest.HttpMethod method, RequestParams params)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod(method.name());
        if (params != null) {
            for (NameValuePair header : params.getHeaders()) {
                conn.addRequestProperty(header.getName(), header.getValue());
            }
        }
        return conn;
    }

    /** Copies in to out; with a callback, reports progress at most once a LOADING_RATE and at the end. */
    private void copy(InputStream in, OutputStream out, long total, final RequestCallBack<?> callBack,
                      Long start) throws IOException {
        byte[] buf = new byte[8192];
        long current = start == null ? 0 : start;
        long lastReport = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            if (callBack != null && now - lastReport >= LOADING_RATE) {
                lastReport = now;
                postLoading(callBack, total, current);
            }
        }
        if (callBack != null) {
            postLoading(callBack, total, current);
        }
    }

    private void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
        mainHandler.post(() -> callBack.onLoading(total, current, false));
    }

    private void postFailure(final RequestCallBack<?> callBack, final HttpException e) {
        mainHandler.post(() -> callBack.onFailure(e, e.getMessage()));
    }
}
