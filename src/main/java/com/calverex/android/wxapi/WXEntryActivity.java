/*
 * Inherits all behavior from the Umeng Weixin callback activity and adds nothing.
 */
package com.calverex.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
