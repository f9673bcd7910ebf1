/* Plain stand-in for the WeChat open SDK (not served by any registry): the members the app calls. WeChat is never installed here: nothing opens and no payment completes (billing: never paid). */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A payment request: the fields of the shop's WeChat prepay order. */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
