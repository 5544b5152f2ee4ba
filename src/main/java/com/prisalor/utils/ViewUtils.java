package com.prisalor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

public class ViewUtils {

	public static View loadLayout(Context context, int layoutId) {
		// With no parent, the layout parameters of the root in the XML are not applied until the
		// view is added somewhere.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	/**
	 * Opens Google Maps at the given point. The context may be an application context, so the
	 * activity starts in a new task.
	 */
	public static void openGoogleMap(Context context, double longitude, double latitude) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?q=" + latitude + "," + longitude));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
