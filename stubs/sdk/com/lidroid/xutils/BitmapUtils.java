/* Replacement for the xUtils 2 library (not served by any registry): the members the app calls, doing the work for real. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Shows images by address, handing the loading and caching on to Universal Image Loader. */
public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public <T extends View> void display(final T container, String uri) {
        if (container instanceof ImageView) {
            ImageLoader.getInstance().displayImage(uri, (ImageView) container);
            return;
        }
        ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                container.setBackground(new BitmapDrawable(container.getResources(), loadedImage));
            }
        });
    }
}
