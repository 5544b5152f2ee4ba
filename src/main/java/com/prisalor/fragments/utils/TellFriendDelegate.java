/*
 * Attaches click handlers to a panel's share and cancel buttons. The panel must contain both
 * button ids. The activity supplies the strings, starts the share intent and loads the hide
 * animation.
 */
package com.prisalor.fragments.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.prisalor.layout.R;

/**
 * Wires the tell-a-friend panel: share by email, or cancel to hide the panel.
 */
public class TellFriendDelegate {

	public static void initTellFriends(final Activity activity, final ViewGroup panel) {
		panel.findViewById(R.id.share_by_email_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.check_out_app));
				// The chooser lists every app that accepts plain-text sends, not only mail apps.
				activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_by_email)));
			}
		});
		panel.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.hide_tell_friends_dialog));
				// The hide animation is started first, and then the panel is set to GONE.
				panel.setVisibility(View.GONE);
			}
		});
	}
}
