/* Replacement for the xUtils 2 library (not served by any registry): the members the app calls, doing the work for real. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One request: sent off the main thread; its callback is told on the main thread unless cancelled. */
public class HttpHandler<T> implements Runnable {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.callBack = callBack;
    }

    public void start() {
        if (callBack != null) {
            callBack.onStart();
        }
        executor.execute(this);
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        String address = url;
        try {
            StringBuilder query = new StringBuilder();
            for (String[] p : params.query) {
                query.append(query.length() == 0 ? "" : "&").append(enc(p[0])).append('=').append(enc(p[1]));
            }
            if (query.length() > 0) {
                address += (address.contains("?") ? "&" : "?") + query;
            }
            boolean get = method == HttpRequest.HttpMethod.GET;
            String cached = get ? HttpUtils.sHttpCache.get(address) : null;
            final String result = cached != null ? cached : fetch(address);
            if (get && cached == null) {
                HttpUtils.sHttpCache.put(address, result);
            }
            deliver(result, null);
        } catch (HttpException e) {
            deliver(null, e);
        } catch (Exception e) {
            deliver(null, new HttpException(e.toString(), e));
        }
    }

    private String fetch(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod(method.name());
        if (method != HttpRequest.HttpMethod.GET && method != HttpRequest.HttpMethod.HEAD && !params.body.isEmpty()) {
            conn.setDoOutput(true);
            boolean multipart = false;
            for (Object v : params.body.values()) {
                multipart |= v instanceof File;
            }
            String boundary = "----xutils" + System.nanoTime();
            conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, Object> e : params.body.entrySet()) {
                    if (!multipart) {
                        form.append(form.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=')
                                .append(enc(String.valueOf(e.getValue())));
                    } else if (e.getValue() instanceof File) {
                        File f = (File) e.getValue();
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                                .getBytes("UTF-8"));
                        try (InputStream in = new FileInputStream(f)) {
                            copy(in, out);
                        }
                        out.write("\r\n".getBytes("UTF-8"));
                    } else {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                }
                out.write((multipart ? "--" + boundary + "--\r\n" : form.toString()).getBytes("UTF-8"));
            }
        }
        int status = conn.getResponseCode();
        if (status >= 300) {
            throw new HttpException(conn.getResponseMessage(), null);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            copy(in, buf);
        }
        return buf.toString("UTF-8");
    }

    /**
     * Only onSuccess or onFailure is posted to the callback, and only once the whole reply has
     * been read; onLoading is never called in this stub, unlike xUtils, which reports transfer
     * progress through onLoading while a request runs.
     */
    @SuppressWarnings("unchecked")
    private void deliver(final String result, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || callBack == null) {
                    return;
                }
                if (error == null) {
                    callBack.onSuccess(new ResponseInfo<T>((T) result));
                } else {
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
    }
}
