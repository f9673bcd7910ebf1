/* Plain stand-in for the WeChat open SDK (not served by any registry): the members the app calls. WeChat is never installed here: nothing opens and no payment completes (billing: never paid). */
package com.tencent.mm.sdk.modelbase;

/** A request to WeChat. */
public abstract class BaseReq {

    public String transaction;
}
