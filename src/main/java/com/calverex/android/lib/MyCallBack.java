package com.calverex.android.lib;

import org.apache.http.HttpException;

/**
 * Subclasses must implement success and failure; onStart is optional and does nothing here.
 */
public abstract class MyCallBack {

	/**
	 * 成功时的回调
	 * @param responseInfo //请求解析成功后的信息
	 */
	public abstract void onSuccess(ResponseInfo responseInfo);
	
	/**
	 * 失败时回调
	 * @param httpException //错误信息
	 * @param strMsg //具体原因
	 */
	public abstract void onFailure(HttpException httpException, String strMsg);
	
	public void onStart(){}
	
	public class ResponseInfo{
		public String result;
	}
}
