/*
 * Every public entry point funnels into request, which runs load on a background pool and posts
 * the result back through a main-looper Handler. load sends a GET when params is null, and
 * otherwise a form-encoded UTF-8 POST. It reads the body and unwraps the JSON envelope into
 * ResponseData: code, datas as text, hasmore, login and special_name. The GET variants differ only
 * in name, and so do the POST variants.
 */
package com.calverex.android.handler;

import android.os.Handler;
import android.os.Looper;

import com.calverex.android.common.MyApp;
import com.calverex.android.model.ResponseData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the shop's server off the main thread and hands the reply's envelope to the callback on
 * the main thread. A reply that can't be read, or no reply, gives a code other than 200.
 */
public class RemoteDataHandler {

	public interface Callback {
		void dataLoaded(ResponseData data);
	}

	/**
	 * Shared by all calls: at most four requests run at once and the rest wait in the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void asyncGet2(String url, Callback callback) {
		request(url, null, callback);
	}

	public static void asyncGet3(String url, Callback callback) {
		request(url, null, callback);
	}

	public static void asyncStringGet(String url, Callback callback) {
		request(url, null, callback);
	}

	public static void asyncPost(String url, HashMap<String, String> params, Callback callback) {
		request(url, params, callback);
	}

	public static void asyncPost2(String url, HashMap<String, String> params, Callback callback) {
		request(url, params, callback);
	}

	/** Posts with the member's login key, added when the params lack one. */
	public static void asyncLoginPostDataString(String url, HashMap<String, String> params, MyApp app,
			Callback callback) {
		// Writes into the caller's map; a key already present is kept as it is.
		if (!params.containsKey("key")) {
			params.put("key", app.getLoginKey());
		}
		request(url, params, callback);
	}

	private static void request(final String url, final Map<String, String> params, final Callback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final ResponseData data = load(url, params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, so the callback may touch views.
						callback.dataLoaded(data);
					}
				});
			}
		});
	}

	/**
	 * The code starts as the HTTP status and is then replaced by the envelope's code. If anything
	 * throws after that, a code of 200 becomes 0 and other codes stay. For example, HTTP 200 with
	 * a body that is not JSON gives code 0 with the raw text as json, while an HTTP 404 keeps 404.
	 */
	static ResponseData load(String url, Map<String, String> params) {
		ResponseData data = new ResponseData();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (params != null) {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Pairs are joined with '&' in HashMap order, e.g. a=1 and b="x y" give
					// a=1&b=x+y, since URLEncoder turns a space into '+'.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.toString().getBytes("UTF-8"));
				}
			}
			int status = conn.getResponseCode();
			// Statuses of 400 or above are read from the error stream, which can be null, hence
			// the check below.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				try {
					byte[] b = new byte[8192];
					// read returns -1 at the end of the stream, and the loop stops there.
					for (int n; (n = in.read(b)) > 0;) {
						buf.write(b, 0, n);
					}
				} catch (IOException ex) {
					conn.disconnect();
					throw ex;
				} finally {
					in.close();
				}
			}
			String text = buf.toString("UTF-8");
			data.setCode(status);
			data.setJson(text);
			JSONObject envelope = new JSONObject(text);
			// A body without "code" throws here, so an HTTP 200 turns into 0.
			data.setCode(envelope.getInt("code"));
			Object datas = envelope.opt("datas");
			// json held the whole body until now; from here it holds only the datas text, or ""
			// when datas is missing or a JSON null.
			data.setJson(datas == null || datas == JSONObject.NULL ? "" : datas.toString());
			data.setHasMore(envelope.optBoolean("hasmore"));
			data.setLogin(envelope.optInt("login"));
			data.setSpecial_name(envelope.optString("special_name"));
		} catch (Exception e) {
			if (data.getCode() == 200) {
				data.setCode(0);
			}
		}
		return data;
	}
}
