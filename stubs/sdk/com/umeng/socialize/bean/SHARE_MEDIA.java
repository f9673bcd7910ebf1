/* Plain stand-in for the UMeng social share SDK (not served by any registry): the members the app calls. */
package com.umeng.socialize.bean;

/** The share platforms the app offers. */
public enum SHARE_MEDIA { QQ, WEIXIN, WEIXIN_CIRCLE }
