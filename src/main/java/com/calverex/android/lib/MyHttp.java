/*
 * Wraps one xUtils HttpUtils for sending requests and keeps the handler of the latest send.
 * Because of that, cancel stops only the most recent request, and calling it before any send does
 * nothing.
 */
package com.calverex.android.lib;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyHttp<T>{

	private HttpUtils httpUtils;
	private HttpHandler httpHandler;
	
	public MyHttp(){
		httpUtils = new HttpUtils();
	}
	
	public void cancel(){
		if(httpHandler != null){
			httpHandler.cancel();
		}
	}
	
	public void send(HttpRequest.HttpMethod method, String uri, RequestParams params,
			RequestCallBack<T> callBack) {
		httpHandler = httpUtils.send(method, uri, params, callBack);
	}
	
	/**
	 * Sends with a fresh, empty RequestParams.
	 */
	public void send(HttpRequest.HttpMethod method, String uri, RequestCallBack<T> callBack) {
		send(method, uri, new RequestParams(), callBack);
	}
	
	
}
