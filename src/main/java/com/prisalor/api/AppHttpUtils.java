package com.prisalor.api;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppHttpUtils {

	/**
	 * Fetches url off the UI thread and hands its body to callback on the UI thread: null when the
	 * request fails or the server does not answer 200.
	 */
	public static void executeGetRequest(final String url, final AsyncCallback<String> callback) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// Any status but 200, even another 2xx, is reported as null, the same as a
					// network failure.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					// The body is decoded as UTF-8, whatever charset the server declares.
					return new String(readAll(connection.getInputStream()), "UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				callback.onResult(result);
			}
		}.execute();
	}

	/**
	 * Reads to the end of the stream and always closes it, even when a read throws.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) != -1;) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
