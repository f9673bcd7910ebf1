/*
 * Wraps one shared Apache HttpClient for blocking GET and POST calls, file downloads and
 * callback-based background requests, plus helpers that build request bodies and split URL
 * queries. Entity builders produce form, string or multipart bodies that callers place in a
 * BeanHttpReq or an HttpPost. doHttp(BeanHttpReq) turns the bean into a GET or POST and passes it
 * to doHttp(HttpUriRequest), which returns the body of a 200 reply as a UTF-8 string.
 * AsynRequestTask runs that same call in AppAsyncTask's background step and reports to one of two
 * listeners. Both request paths abort their request once the reply has been read or has failed.
 */
package com.calverex.android.geecloud.Util.utilNet;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.calverex.android.geecloud.Util.AppAsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * http请求工具类
 */
@SuppressWarnings("deprecation")
public final class UtilHttpClient {

    /**
     * Built once in the static block and shared by all callers through a thread-safe connection
     * manager, so connections are pooled and reused across calls.
     */
    private static final HttpClient sHttpClient;

    static {
        /* 创建HttpParams以用来设置HTTP参数 */
        final HttpParams httpParams = new BasicHttpParams();
        /* 设置连接超时和 Socket 超时 */
        //设置http连接版本为HTTP/1.1
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        //设置连接的字符集
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
        // Expect: 100-continue lets the server refuse a POST before its body is sent.
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        // Three separate limits: 10 s to obtain a pooled connection, 10 s to connect, and 60 s of
        // silence while reading.
        ConnManagerParams.setTimeout(httpParams, 10 * 1000);
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000); //连接服务器的超时
        HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);  //获取数据的超时

        // 设置我们的HttpClient支持HTTP和HTTPS两种模式
        final SchemeRegistry schReg = new SchemeRegistry();
        // Default ports 80 and 443; https uses the library's default SSL socket factory.
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // 使用线程安全的连接管理来创建HttpClient
        final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);
        sHttpClient = new DefaultHttpClient(conMgr, httpParams);
    }

    /**
     * 创建content-type为application/x-www-form-urlencoded的HttpEntity
     *
     * @param nameValuePairs 交替传入的属性名与属性值
     */
    public static UrlEncodedFormEntity createFormEntity(final String... nameValuePairs) throws UnsupportedEncodingException {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Arguments alternate name and value, e.g. ("a","1","b","2") gives a=1&b=2; an odd count
        // reads past the array end and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValuePairs.length; i += 2) {
            params.add(new BasicNameValuePair(nameValuePairs[i], nameValuePairs[i + 1]));
        }
        return new UrlEncodedFormEntity(params, HTTP.UTF_8);
    }

    /**
     * 创建字符串内容的HttpEntity
     */
    public static StringEntity createStringEntity(final String stringReq) throws UnsupportedEncodingException {
        return new StringEntity(stringReq, HTTP.UTF_8);
    }

    /**
     * 创建content-type为multipart/form-data的HttpEntity (注："应保证不在UI线程创建")
     *
     * @param nameObjects 交替传入的属性名(String)与属性值(String/Bitmap/File)
     */
    public static MultipartEntity createMultipartEntity(final Object... nameObjects) throws IOException {
        final MultipartEntity httpEntity = new MultipartEntity();
        for (int i = 0; i < nameObjects.length; i += 2) {
            // Each even-position item must be a String or the cast throws ClassCastException; a
            // value that is null or of another type is skipped and adds no part.
            final String key = (String) nameObjects[i];
            final Object data = nameObjects[i + 1];
            if (data instanceof String) {
                final StringBody stringbody = new StringBody((String) data,
                        Charset.forName("UTF-8"));
                httpEntity.addPart(key, stringbody);
            }
            // A Bitmap is compressed to JPEG at quality 100 and named by the current epoch second.
            if (data instanceof Bitmap) {
                final Bitmap bitmap = (Bitmap) data;
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                final ByteArrayBody bab = new ByteArrayBody(
                        baos.toByteArray(), "image/jpeg",
                        System.currentTimeMillis() / 1000 + ".jpg");
                httpEntity.addPart(key, bab);
            }
            // A File is read one byte at a time through a buffer into memory and sent as
            // application/zip under its own file name.
            if (data instanceof File) {
                final File file = (File) data;
                final String filename = file.getName();
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                final FileInputStream fis = new FileInputStream(file);
                final BufferedInputStream bis = new BufferedInputStream(fis);
                int b;
                while ((b = bis.read()) != -1) {
                    baos.write(b);
                }
                final ByteArrayBody bab = new ByteArrayBody(
                        baos.toByteArray(), "application/zip", filename);
                httpEntity.addPart(key, bab);
                bis.close();
            }
        }
        return httpEntity;
    }


    /**
     * Describes one request: url is the target and postReq the body, and a null postReq makes
     * doHttp send a GET instead of a POST.
     */
    public static class BeanHttpReq {
        public final String url;
        public final String getReqMD5;
        public final HttpEntity postReq;

        public BeanHttpReq(final String _url, final String _getReqMD5, final HttpEntity _postReq) {
            this.url = _url;
            this.getReqMD5 = _getReqMD5;
            this.postReq = _postReq;
        }

        public BeanHttpReq(final String _url, final String _getReqMD5) {
            this(_url, _getReqMD5, null);
        }

        public BeanHttpReq(final String _url) {
            this(_url, null, null);
        }
    }

    public static String doHttp(final BeanHttpReq httpReqBean) throws Exception {
        final String resp;
        if (httpReqBean.postReq == null) {
            final HttpGet httpGet = new HttpGet(httpReqBean.url);
            resp = doHttp(httpGet);
        } else {
            final HttpPost httpPost = new HttpPost(httpReqBean.url);
            httpPost.setEntity(httpReqBean.postReq);
            resp = doHttp(httpPost);
        }
        return resp;
    }

    /**
     * http的get或者post请求接口
     *
     * @param request 请求对象
     */
    public static String doHttp(final HttpUriRequest request) throws Exception {
        // EntityUtils reads the whole body before the finally block runs, so the abort cannot cut
        // a successful reply short; on the non-200 path, where the body is never read, it frees
        // the connection.
        try {
            final HttpResponse httpResp = sHttpClient.execute(request);
            final int resp_code = httpResp.getStatusLine().getStatusCode();
            if (resp_code == HttpStatus.SC_OK) {
                return EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
            } else {
                // Any status other than 200, including other 2xx codes, throws with the code in
                // the message.
                throw new RuntimeException("HTTP响应码异常：resp_code=" + resp_code);
            }
        } finally {
            try {
                // Errors from abort are ignored so they cannot replace the result or the original
                // exception.
                request.abort();
            } catch (final Throwable t) {
            }
        }
    }



    /**
     * get下载
     */
    public static void doGetToDownload(String url, final OutputStream out) throws Exception {

        // The URL is trimmed before use; a null or blank URL throws before any request is made.
        if (url == null || (url = url.trim()).length() == 0) {
            throw new RuntimeException("入参非法：url为空");
        }
        if (out == null) {
            throw new RuntimeException("入参非法：输出流out为空");
        }

        final HttpGet httpGet = new HttpGet(url);
        try {
            final HttpResponse httpResp = sHttpClient.execute(httpGet);  //使用长连接的方式复用

            final int resp_code = httpResp.getStatusLine().getStatusCode();
            if (resp_code != HttpStatus.SC_OK) {
                throw new RuntimeException("HTTP响应码异常：resp_code=" + resp_code);
            }
            // Copies the body in 4 KB chunks, flushing after each so data reaches out as it
            // arrives.
            final InputStream in = httpResp.getEntity().getContent();
            final byte[] buf = new byte[4 * 1024];
            while (true) {
                final int len = in.read(buf);
                if (-1 == len) {
                    break;
                }
                out.write(buf, 0, len);
                out.flush();
            }

        } finally {
            try {
                httpGet.abort();
            } catch (final Throwable t) {
            }
            try {
                // out is closed on every path, success or failure, so the caller hands the stream
                // over and must not write to it afterwards.
                out.close();
            } catch (final Throwable t) {
            }
        }
    }

    /*------------------------------------------------异步请求---------------------------------------------------*/

    /**
     * 执行异步的http请求操作，请求成功与失败由回调进行通知
     * @param requestParams 请求参数
     * @param successListener 请求成功的监听
     * @param errorListener 请求出错的监听
     */
    public static void excuteRequestAsyn(final BeanHttpReq requestParams,
                                         OnHttpRequestSuccessListener successListener, OnHttpRequestErrorListener errorListener) {
        // Returns at once; the outcome arrives later through one of the listeners, and either
        // listener may be null.
        new AsynRequestTask(requestParams, successListener, errorListener).execute();
    }

    /**
     * 请求成功的接口回调
     */
    public interface OnHttpRequestSuccessListener {
        public void onHttpGetSuccess(BeanHttpReq requestParams, String resultStr);
    }

    /**
     * 请求失败的监听接口
     */
    public interface OnHttpRequestErrorListener {
        public void onHttpRequestError(BeanHttpReq requestParams, Exception e);
    }

    /**
     * http异步请求使用的AsyncTask
     */
    private static class AsynRequestTask extends AppAsyncTask<Void, Void, String> {

        private BeanHttpReq mRequestParams;
        private OnHttpRequestSuccessListener mSuccessListener;
        private OnHttpRequestErrorListener mErrorListener;
        /**
         * Set only by the background step and read in onPostExecute, where it decides which
         * listener fires.
         */
        private Exception mException;
        public AsynRequestTask(final BeanHttpReq requestParams,
                               OnHttpRequestSuccessListener successListener, OnHttpRequestErrorListener erroListener){
            mRequestParams = requestParams;
            mSuccessListener = successListener;
            mErrorListener = erroListener;
        }
        @Override
        protected String doInBackground(Void... params) {

            String resultStr = null;
            try {
                resultStr = doHttp(mRequestParams);
            } catch (Exception e) {
                // The exception is kept rather than thrown so onPostExecute can pass it to the
                // error listener; resultStr stays null.
                mException = e;
            }
            return resultStr;
        }
        @Override
        protected void onPostExecute(String resultStr) {
            super.onPostExecute(resultStr);
            // Success is judged only by the absence of an exception, and the success listener gets
            // whatever string doHttp returned.
            if(mException == null) {
                if(mSuccessListener != null) {
                    mSuccessListener.onHttpGetSuccess(mRequestParams, resultStr);
                }
            } else {
                if(mErrorListener != null) {
                    mErrorListener.onHttpRequestError(mRequestParams, mException);
                }
            }
        }

        @Override
        protected String myName() {
            return null;
        }
    }

    /**
     * 解析url参数
     *
     * @param url
     *            地址
     * @return 参数(key,value)
     */
    public static Bundle parseUrl(final String url) {
        try {
            final URL u = new URL(url);
            final Bundle b = new Bundle();
            final String[] keyValues = u.getQuery() == null ? new String[0] : u.getQuery().split("&");
            for (final String keyValue : keyValues) {
                final String[] indexKeyValue = keyValue.split("=", 2);
                if (indexKeyValue.length > 1) {
                    b.putString(URLDecoder.decode(indexKeyValue[0], "UTF-8"),
                            URLDecoder.decode(indexKeyValue[1], "UTF-8"));
                } else {
                    b.putString(URLDecoder.decode(indexKeyValue[0], "UTF-8"),
                            null);
                }
            }
            return b;
        } catch (final Exception e) {
            // A malformed URL or bad percent-encoding returns null rather than a partial Bundle.
            return null;
        }
    }

}
