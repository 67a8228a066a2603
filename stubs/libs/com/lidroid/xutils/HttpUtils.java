/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no package registry serves.
 * Written from this app's callers: send (GET or POST) and download, over HttpURLConnection, which
 * honours the JVM's http.proxyHost/http.proxyPort. Each request runs on a worker thread and every
 * callback is posted to the main looper. Each instance keeps its own cookie store, so a server
 * session cookie carries from call to call, and may trust its own certificates for https.
 * Nothing is cached.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;
    private static final int CHUNK = 8192;

    /** Worker threads for all instances; daemons, so they never keep the process alive. */
    static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xutils-stand-in");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final CookieManager cookies = new CookieManager();
    private SSLSocketFactory sslSocketFactory;

    /** The factory for https connections, e.g. one that trusts the app's own certificates. */
    public HttpUtils configSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
        return this;
    }

    /** The stand-in caches nothing, so every request reaches the server whatever the expiry. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    /**
     * Returns nothing here, unlike xUtils 2, whose send returns an HttpHandler that can cancel the
     * request; here no request can be cancelled.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /** GET puts the params' body parameters into the query string; POST sends them as the body. */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        run(callBack, new Request<String>() {
            @Override
            public String perform() throws IOException {
                String target = url;
                String query = params == null ? "" : params.getQueryString();
                if (method == HttpRequest.HttpMethod.GET && query.length() > 0) {
                    // A url that already has a query gets the params after an ampersand, e.g.
                    // "a?x=1" with "y=2" becomes "a?x=1&y=2".
                    target += (url.indexOf('?') < 0 ? "?" : "&") + query;
                }
                HttpURLConnection conn = open(target, method.name(), params);
                try {
                    if (method == HttpRequest.HttpMethod.POST) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        String type = params == null ? null : params.writeBody(body);
                        if (type != null) {
                            conn.setRequestProperty("Content-Type", type);
                        }
                        upload(conn, body.toByteArray(), callBack);
                    }
                    InputStream in = response(conn);
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    copy(in, text, -1, null);
                    return text.toString(charset(conn.getContentType()));
                } finally {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * Fetches url into the file target. The file is always fetched whole under the given name:
     * autoResume and autoRename change nothing here.
     */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
            final RequestCallBack<File> callBack) {
        run(callBack, new Request<File>() {
            @Override
            public File perform() throws IOException {
                HttpURLConnection conn = open(url, "GET", null);
                try {
                    InputStream in = response(conn);
                    File file = new File(target);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // When the server sends no length, getContentLength gives -1, and every
                        // progress report then has total -1.
                        copy(in, out, conn.getContentLength(), callBack);
                    } finally {
                        out.close();
                    }
                    return file;
                } finally {
                    conn.disconnect();
                }
            }
        });
    }

    private interface Request<T> {
        T perform() throws IOException;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <T> void run(final RequestCallBack<T> callBack, final Request<T> request) {
        // onStart comes before anything the transfer reports: at once when called on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.onStart();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                // A failed request is not retried here; xUtils 2 retries by default, as
                // configRequestRetryCount sets.
                try {
                    final T result = request.perform();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } catch (final IOException e) {
                    final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(msg, e), msg);
                        }
                    });
                }
            }
        });
    }

    private HttpURLConnection open(String url, String method, RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setUseCaches(false);
        if (sslSocketFactory != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
        }
        if (params != null) {
            for (String[] header : params.getHeaders()) {
                conn.addRequestProperty(header[0], header[1] == null ? "" : header[1]);
            }
        }
        Map<String, List<String>> cookieHeaders = cookies.get(uri(conn), conn.getRequestProperties());
        for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
            for (String value : entry.getValue()) {
                conn.addRequestProperty(entry.getKey(), value);
            }
        }
        return conn;
    }

    /** Sends the body in chunks, reporting the progress as an upload. */
    private static void upload(HttpURLConnection conn, byte[] body, final RequestCallBack<?> callBack)
            throws IOException {
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            for (int sent = 0; sent < body.length;) {
                int n = Math.min(CHUNK, body.length - sent);
                out.write(body, sent, n);
                sent += n;
                loading(callBack, body.length, sent, true);
            }
        } finally {
            out.close();
        }
    }

    /** Stores the reply's cookies and returns its body, or throws for a status that is not 2xx. */
    private InputStream response(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        cookies.put(uri(conn), conn.getHeaderFields());
        if (code < 200 || code >= 300) {
            throw new IOException(code + " " + conn.getResponseMessage());
        }
        return conn.getInputStream();
    }

    /** Copies in to out; with a callBack, reports the progress as a download of total bytes. */
    private static void copy(InputStream in, OutputStream out, long total, RequestCallBack<?> callBack)
            throws IOException {
        byte[] buffer = new byte[CHUNK];
        long current = 0;
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
            current += n;
            if (callBack != null) {
                loading(callBack, total, current, false);
            }
        }
        in.close();
    }

    private static void loading(final RequestCallBack<?> callBack, final long total, final long current,
            final boolean isUploading) {
        // Every 8192-byte chunk posts its own onLoading here, with no rate limit such as the one
        // xUtils 2 applies through the callback's rate.
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    private static URI uri(HttpURLConnection conn) throws IOException {
        try {
            return conn.getURL().toURI();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }
}
