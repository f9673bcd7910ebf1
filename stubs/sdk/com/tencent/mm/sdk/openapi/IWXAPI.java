/* Plain stand-in for the WeChat open SDK (not served by any registry): the members the app calls. WeChat is never installed here: nothing opens and no payment completes (billing: never paid). */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** False: WeChat is not installed. */
    boolean registerApp(String appId);

    /** False: nothing is sent, so no answer ever comes. */
    boolean sendReq(BaseReq req);
}
