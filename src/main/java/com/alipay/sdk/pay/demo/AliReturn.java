/*
 * Abstract callback pair: subclasses supply success and failure handlers.
 */
package com.alipay.sdk.pay.demo;

public abstract class AliReturn {

	public abstract void callback();
	
	public abstract void failure();
}
