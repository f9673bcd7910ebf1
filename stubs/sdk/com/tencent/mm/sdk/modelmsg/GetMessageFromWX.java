/* Plain stand-in for the WeChat open SDK (not served by any registry): the members the app calls. WeChat is never installed here: nothing opens and no payment completes (billing: never paid). */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class GetMessageFromWX {

    private GetMessageFromWX() {
    }

    /** WeChat asking the app for a message; read from the extras WeChat started the app with. */
    public static class Req extends BaseReq {

        public Req(Bundle bundle) {
            transaction = bundle == null ? null : bundle.getString("transaction");
        }
    }
}
