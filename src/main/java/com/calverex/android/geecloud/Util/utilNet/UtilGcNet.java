/*
 * Sends one encrypted API call to the server at URL_GC and returns its JSON reply. The two shorter
 * doPost overloads delegate to the five-argument one. That method may first swap the host name in
 * URL_GC for its numeric address. It then wraps module, action, parameters, a timestamp, the login
 * token and shared device fields into JSON, encrypts that text natively with APPSECRET and posts
 * it with the app key, as multipart when there is an upload and as a plain UTF-8 body otherwise.
 * Transport goes through UtilHttpClient.doHttp; posting errors, non-200 codes and non-JSON replies
 * end in a null result rather than an exception.
 */
package com.calverex.android.geecloud.Util.utilNet;

import android.graphics.Bitmap;

import com.geecloud.geeencrypt.GeeEncryptNative;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.AppInitError;
import com.calverex.android.geecloud.Util.HashUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * 访问geecloud通用封装
 */
public final class UtilGcNet {
    public static String URL_GC = "http://we.example/app/Api/index.php"; //服务器的地址
    public static String URL_GC_Static = "http://we.example/app/Static/";
    public static String URL_CALVEREX_COMMON  ="http://m.example/acdsite/?p=";
    private static final GeeEncryptNative ENCRYPT_JNI = new GeeEncryptNative();    //加密解密工具

    private static final String APPSECRET = "YOUR_APP_SECRET"; //加密密钥

    /**
     * Common device fields, filled once in the static block and embedded as "commpre" into every
     * request; the same instance is shared by all calls.
     */
    private static final JSONObject sBaseJsobj = new JSONObject();

    static {
        try {
            //零碎的信息
            sBaseJsobj.put("dnm", "");//设备名称
            sBaseJsobj.put("did", ""); //设备的ID
            sBaseJsobj.put("src", "应用商店");//设备来源
            sBaseJsobj.put("ver", 1.0); //应该是版本
            sBaseJsobj.put("dtp", "android");//android
            sBaseJsobj.put("dver", 1.0);
            sBaseJsobj.put("lang", "zh");

        } catch (final Throwable t) {
            // Any failure while filling the shared fields aborts class initialisation with
            // AppInitError.
            throw new AppInitError("获得公用信息json参数报错", t);
        }
    }

    /**
     * 最常用的Post
     *
     * @param module 数据Module命令
     * @param action 数据action操作
     * @param para 请求参数，为空时，可传空，或者null
     */
    public static JSONObject doPost(final String module, final String action, final JSONObject para) throws Throwable {
        return doPost(module, action, para, null);
    }

    /**
     * 文件上传(file)
     *
     * @param module 数据Module命令
     * @param action 数据action操作
     * @param para 请求参数，为空时，可传空，或者null
     */
    public static JSONObject doPost(final String module, final String action, final JSONObject para, final File file) throws Throwable {
        return doPost(module, action, para, file, false);
    }

    /**
     * 精细封装
     *
     * @param module 数据Module命令
     * @param action 数据action操作
     * @param para 请求参数，为空时，可传空，或者null
     * @param uploadObj 上传的内容，仅Bitmap和File会被处理
     * @param cacheable 是否计算本次请求的缓存键
     */
    public static JSONObject doPost(final String module, final String action, final JSONObject para, final Object uploadObj,
                                    final boolean cacheable) throws Throwable {
        // 初始化精简域名一次
        if (URL_GC.charAt(8) > '9' || URL_GC.charAt(8) < '0') {
            synchronized (APPSECRET) {
                if (URL_GC.charAt(8) > '9' || URL_GC.charAt(8) < '0') {
                    final String ip;
                    final String theDomain;
                    try {
                        // The host is the text between "//" and the next '/', e.g. "we.example"
                        // for the default URL; a URL with no '/' after the host makes e -1 and
                        // substring throws.
                        final int st = URL_GC.indexOf("//") + 2;
                        final int e = URL_GC.indexOf('/', st);  //第三个杠开始的地方
                        theDomain = URL_GC.substring(st, e);
                        // 1. ip
                        final InetAddress ad = InetAddress.getByName(theDomain);
                        ip = ad.getHostAddress();  //获取地址的信息
                    } catch (final Exception e1) {
                        // A lookup failure is rethrown, so unlike HTTP errors it escapes doPost as
                        // an exception.
                        throw e1;
                    }

                    // 2. 数字ip校验，并保存替换原文中url
                    String ipTrim = ip;
                    if (ipTrim != null) {
                        ipTrim = ipTrim.trim();
                        if (ipTrim.length() != 0) {
                            // Any character other than a digit or '.', such as ':' in an IPv6
                            // address, discards the address and keeps the host name.
                            for (int i = ipTrim.length() - 1; i > -1; i--) {
                                final char c = ipTrim.charAt(i);
                                if (c != '.' && (c > '9' || c < '0')) { // 非纯数字ip地址
                                    ipTrim = null;
                                    break;
                                }
                            }
                            // 3. 使用精简domain url
                            if (ipTrim != null) {
                                // replaceFirst treats theDomain as a regular expression, in which
                                // each '.' matches any single character.
                                UtilGcNet.URL_GC = URL_GC.replaceFirst(theDomain, ipTrim);   //将域名的信息转换成地址的信息
                            }
                        }
                    }
                }
            }

        }

        final JSONObject jrequestJson = new JSONObject();
        jrequestJson.put("commpre", sBaseJsobj); //commpre发送的
        jrequestJson.put("m", module);
        jrequestJson.put("a", action);
        jrequestJson.put("para", (para == null) ? new JSONObject() : para);
        jrequestJson.put("t", System.currentTimeMillis());
        String userToken = MyApp.getInstance().getLoginKey();
        jrequestJson.put("usertoken",userToken);
        // The whole request JSON, token included, is encrypted as one string; only that result and
        // the app key travel in clear.
        final String sign = ENCRYPT_JNI.Encrypt(jrequestJson.toString(), APPSECRET);  //加密的信息
        final JSONObject jrequest = new JSONObject();
        jrequest.put("data", sign);
        jrequest.put("appkey", "YOUR_APP_KEY");

        final HttpEntity reqEntity;
        if (uploadObj == null) {
            reqEntity = new StringEntity(jrequest.toString(), "UTF-8"); //如果为空，就创建一个Entity对象就行了，要不就拿到File
        } else {
            final MultipartEntity multipart = new MultipartEntity();
            reqEntity = multipart;
            final StringBody stringBody = new StringBody(jrequest.toString(), Charset.forName("UTF-8")); //加密的数据
            // The encrypted JSON goes in part "input" and the file or image in part "Filedata"; an
            // upload that is neither File nor Bitmap sends only "input".
            multipart.addPart("input", stringBody);

            if (uploadObj instanceof File) {
                final File f = (File) uploadObj; //开始拿文件的数据了
                // The whole file is read into memory in 4 KB chunks before sending and is always
                // labelled application/zip whatever its real type.
                ByteArrayOutputStream boutput = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024 * 4];
                FileInputStream fs = null;
                try {
                    fs = new FileInputStream(f);
                    int len = 0;
                    while (-1 != (len = fs.read(buffer))) {
                        boutput.write(buffer, 0, len);
                    }
                } finally {
                    if (fs != null) {
                        fs.close();
                    }
                }
                ByteArrayBody ba = new ByteArrayBody(boutput.toByteArray(), "application/zip",
                        f.getName());            //单一个文件的上传
                multipart.addPart("Filedata", ba);
            }
            if (uploadObj instanceof Bitmap)
            {
                final Bitmap bitmap = (Bitmap)uploadObj;  //要将取到的图片进行压缩
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 JPEG; the part name is the current epoch second plus ".jpg", e.g.
                // "1500000000.jpg".
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                final ByteArrayBody ba = new ByteArrayBody(baos.toByteArray(), "image/jpeg", System.currentTimeMillis() / 1000L + ".jpg");
                multipart.addPart("Filedata", ba);
            }
        }

        String responseStr = null;
        try {
            final HttpPost httpPost = new HttpPost(URL_GC);
            httpPost.setEntity(reqEntity);
            final String entity = UtilHttpClient.doHttp(httpPost);
            // 只接受JSON格式的返回值
            if (entity != null && entity.startsWith("{")) {
                responseStr = entity;
            }
        } catch (final Throwable t) {
            t.printStackTrace();
        }
        if (cacheable) //计算本次请求的MD5

        {
            // With module "user", action "login" and no para the key is "m=user&a=login"; with a
            // para it gains "#" plus the para JSON, and URL_GC plus "?" plus the key is then
            // hashed with MD5.
            final String md5Key;  //para为空时不拼接参数
            if (para == null) {
                md5Key = new StringBuilder().append("m=").append(module).append("&a=").append(action).toString();
            } else {
                md5Key = new StringBuilder().append("m=").append(module).append("&a=").append(action).append("#").append(para.toString()).toString();
            }
            final String thisDataMd5 = HashUtils.getMD5(new StringBuilder().append(URL_GC).append("?").append(md5Key).toString());

        }

        if (responseStr != null) {
            boolean parseErr = false;
            JSONObject respJsobj = null;  //获得source那个JSONObject的数据
            try {
                // A reply that starts with '{' but fails to parse as JSON ends in a null result.
                respJsobj = new JSONObject(responseStr);
                return respJsobj;
            } catch (final Exception e) {
                e.printStackTrace();
                if (parseErr && respJsobj.optInt("result", -444444444) == 1 && cacheable) {
                    return respJsobj;
                }
            }
        }
        return null;
    }
}
