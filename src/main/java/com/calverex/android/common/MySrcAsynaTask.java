package com.calverex.android.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads an image from its address and shows it as the view's picture.
 */
public class MySrcAsynaTask extends AsyncTask<Void, Void, Bitmap> {

	private final String url;
	private final ImageView imageView;

	public MySrcAsynaTask(String url, ImageView imageView) {
		this.url = url;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return MyBackAsynaTask.load(url);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
