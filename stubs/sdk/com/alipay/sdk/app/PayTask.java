/* Plain stand-in for the Alipay SDK (not served by any registry): the members the app calls. No wallet opens and nothing is ever paid (billing: never paid): pay() answers at once with resultStatus 6001, which PayResult reads as not paid. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer of every payment: cancelled, no result. */
    static final String UNPAID = "resultStatus={6001};memo={支付未完成};result={}";

    public PayTask(Activity activity) {
    }

    /** Runs off the main thread, as the real one waits for the payer. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return UNPAID;
    }
}
