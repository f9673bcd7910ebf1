/* Replacement for the xUtils 2 library (not served by any registry): the members the app calls, doing the work for real. */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows images by address, handing the loading and caching on to Universal Image Loader. */
public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public void display(ImageView container, String uri) {
        ImageLoader.getInstance().displayImage(uri, container);
    }
}
