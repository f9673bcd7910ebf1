/* Plain stand-in for the WeChat open SDK (not served by any registry): the members the app calls. WeChat is never installed here: nothing opens and no payment completes (billing: never paid). */
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request (the stand-in never sends one). */
public abstract class BaseResp {
}
