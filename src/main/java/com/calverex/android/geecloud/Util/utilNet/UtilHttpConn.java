/*
 * Opens HTTP and HTTPS connections with java.net.HttpURLConnection and hands back the raw response
 * stream of a 200 reply. doGet and doPost fix 15 s connect and 30 s read timeouts and call doHttp.
 * doHttp validates the URL, applies the shared hostname verifier and TLS socket factory to HTTPS
 * connections, sends the optional POST body and checks the status. Failures come out as
 * RuntimeException carrying the last status code seen, and the caller owns and must close the
 * returned stream.
 */
package com.calverex.android.geecloud.Util.utilNet;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * http请求工具类(包含http和https)
 */
public final class UtilHttpConn {

    // 使用系统默认的域名校验
    private final static HostnameVerifier sHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * TLS is initialised with null key managers, trust managers and random source, so the platform
     * defaults apply; a failure aborts class loading.
     */
    private final static SSLSocketFactory sSSLSocketFactory;
    static {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslContext.init(null, null, null);
            sSSLSocketFactory = sslContext.getSocketFactory();
        }
        catch (final Exception e) {
            throw new RuntimeException("初始化https异常", e);
        }
    }

    private UtilHttpConn() {
    }

    /**
     * http的get请求接口(默认使用15s连接超时和30s读取数据超时)
     * 注意：该接口不能在UI线程中调用！
     *
     * @param url get请求页面地址
     * @return 原始输入流，注意在调用该方法的地方执行关闭操作
     */
    public static InputStream doGet(final String url) throws Exception {
        return doHttp(url, null, 15000, 30000, true);
    }

    /**
     * http的post请求接口(默认使用15s连接超时和30s读取数据超时)
     * 注意：该接口不能在UI线程中调用！
     *
     * @param url post请求页面地址
     * @param reqBodyBytes 请求体内容
     * @return 原始输入流，注意在调用该方法的地方执行关闭操作
     */
    public static InputStream doPost(final String url, final byte[] reqBodyBytes) throws Exception {
        return doHttp(url, reqBodyBytes, 15000, 30000, false);
    }

    /**
     * http的get或者post请求接口
     * 注意：该接口不能在UI线程中调用！
     *
     * @param url 请求页面地址
     * @param reqBodyBytes 请求体内容
     * @param connTimeout 连接超时（单位：毫秒）
     * @param readTimeout 读取数据超时（单位：毫秒）
     * @param isGet 是否是get请求
     * @return 原始输入流，注意在调用该方法的地方执行关闭操作
     */
    public static InputStream doHttp(final String url, final byte[] reqBodyBytes,
                                     final int connTimeout, final int readTimeout, final boolean isGet) throws Exception {
        if (url == null || url.trim().length() == 0) {
            throw new RuntimeException("入参非法：url为空");
        }
        // Only the "http" prefix decides the outcome, since every "https" URL also starts with it.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            throw new RuntimeException("入参非法：url非http或https地址");
        }
        // -444444444 marks that no status was read, e.g. when connecting fails before
        // getResponseCode returns.
        int respCode = -444444444;
        try {
            final HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection) {
                final HttpsURLConnection httpsConn = (HttpsURLConnection)conn;
                httpsConn.setHostnameVerifier(sHostnameVerifier);
                httpsConn.setSSLSocketFactory(sSSLSocketFactory);
            }
            conn.setRequestProperty("connection","keep-alive");
            conn.setConnectTimeout(connTimeout);  //设置连接超时
            conn.setReadTimeout(readTimeout);   //设置读取超时

            if (isGet) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                // A null or empty body sends the POST without writing anything, and doOutput stays
                // off.
                if (reqBodyBytes != null && reqBodyBytes.length > 0) {
                    conn.setDoOutput(true);
                    final OutputStream out = conn.getOutputStream();
                    out.write(reqBodyBytes);
                    out.flush();
                }
            }

            respCode = conn.getResponseCode();
            if ((HttpURLConnection.HTTP_OK) == respCode) {
                // The connection stays open so the caller can read from it; closing the returned
                // stream is the caller's job.
                return conn.getInputStream();
            }
            // Any other status drops the connection and falls through to the throw below, carrying
            // that code.
            conn.disconnect();
        }
        catch (final Throwable t) {
            // Wraps connect, write and read failures, and the RuntimeException a non-200 reply
            // raises, keeping the cause.
            throw new RuntimeException("UtilHttpConn.doPost报错：respCode="+respCode, t);
        }

        throw new RuntimeException("UtilHttpConn.doPost报错：respCode="+respCode);
    }

}
