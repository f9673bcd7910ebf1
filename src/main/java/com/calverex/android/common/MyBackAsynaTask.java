/*
 * Downloads a bitmap on a background thread and, back on the UI thread, sets it as the view's
 * background drawable. The static load helper is shared with the image-source task. Any failure
 * while opening or decoding gives null, and a null result leaves the view unchanged.
 */
package com.calverex.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from its address and sets it as the view's background.
 */
public class MyBackAsynaTask extends AsyncTask<String, Void, Bitmap> {

	private final String url;
	private final ImageView imageView;

	public MyBackAsynaTask(String url, ImageView imageView) {
		this.url = url;
		this.imageView = imageView;
	}

	public MyBackAsynaTask(String url, ImageView imageView, Context context) {
		this(url, imageView);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return load(url);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setBackground(new BitmapDrawable(imageView.getResources(), bitmap));
		}
	}

	static Bitmap load(String url) {
		// Try-with-resources closes the stream even when decoding throws; decodeStream returns
		// null for data it cannot decode.
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
