/*
 * Each download() starts its own AsyncTask that fetches the URL on a background thread, decodes
 * the bytes into a Bitmap and, back on the UI thread, sets it on the given view. Nothing is
 * cached, so the same URL is fetched again on every call.
 */
package com.minolio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from a URL off the UI thread and shows it in an ImageView. Call download() on
 * the UI thread.
 */
public class ImageDownloader {

	public ImageDownloader(Context context) {
	}

	public void download(String url, ImageView imageView) {
		new DownloadTask(imageView).execute(url);
	}

	private static class DownloadTask extends AsyncTask<String, Integer, Bitmap> {

		private final ImageView imageView;

		DownloadTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			HttpURLConnection conn = null;
			try {
				// params[0] is the single URL passed to execute().
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
				// Ten-second connect and read limits keep a stalled server from holding the task
				// indefinitely.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream is = conn.getInputStream();
				// decodeStream returns null when the bytes are not an image, and a null result
				// leaves the view unchanged.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				Log.e("ImageDownloader", "download " + params[0] + ": " + e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return bitmap;
		}

		// A failed download leaves the view as it was.
		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				imageView.setImageBitmap(result);
			}
		}
	}
}
