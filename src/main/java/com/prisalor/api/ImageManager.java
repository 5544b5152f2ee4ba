package com.prisalor.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches images over HTTP off the UI thread and shows them on the UI thread.
 */
public class ImageManager {

	/**
	 * Nothing in this class removes entries, so cached bitmaps stay for the life of this object.
	 */
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	/**
	 * Shows the image at url in imageView. With useCache, the bitmap is kept and later calls for
	 * the same url show it without a fetch.
	 */
	public void download(final String url, final ImageView imageView, final boolean useCache) {
		if (useCache && bitmaps.containsKey(url)) {
			imageView.setImageBitmap(bitmaps.get(url));
			return;
		}
		// Two calls for one url before the first fetch finishes both fetch, and the later result
		// replaces the cached entry.
		new BitmapTask(url) {
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// On failure the view keeps what it showed before, such as a placeholder.
				if (bitmap != null) {
					if (useCache) {
						bitmaps.put(url, bitmap);
					}
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	/**
	 * Never cached, so each call fetches again.
	 */
	public void downloadBgUrl(String url, final ViewGroup view) {
		new BitmapTask(url) {
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
				}
			}
		}.execute();
	}

	private static class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;

		BitmapTask(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				return BitmapFactory.decodeStream(new URL(url).openStream());
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
