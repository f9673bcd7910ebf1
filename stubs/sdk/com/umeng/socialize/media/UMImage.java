/* Plain stand-in for the UMeng social share SDK (not served by any registry): the members the app calls. */
package com.umeng.socialize.media;

import android.content.Context;

/** The picture of a share, by URL. */
public class UMImage {

    public UMImage(Context context, String url) {
    }
}
