/*
 * Base of the app's screens, which run inside SingleFragmentActivity. loadData calls overridable
 * hooks in a fixed order: preDataLoading, then canUseCachedData, and on a miss getRequestUrl,
 * tryParseData and updateControlsWithData. The base hooks do nothing, or return false or null.
 */
package com.prisalor.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.AppCore;
import com.prisalor.api.AppHttpUtils;
import com.prisalor.api.AsyncCallback;
import com.prisalor.api.Cacher;
import com.prisalor.api.ImageManager;
import com.prisalor.layout.R;

/**
 * Base of the app's screens. loadData() shows cached data when the screen can use it, and
 * otherwise fetches getRequestUrl() and shows what tryParseData() accepted.
 */
public abstract class CommonFragment extends Fragment {

	protected ViewGroup root;
	protected String bitmapUrl;

	protected void loadData() {
		// Taken once, so the callback fills the same activity that was current when loading began.
		final Activity activity = getActivity();
		preDataLoading(activity);
		if (canUseCachedData()) {
			updateControlsWithData(activity);
			return;
		}
		// The dialog appears only on the network path, because the cached path has already
		// returned.
		getHoldActivity().showProgressBar();
		AppHttpUtils.executeGetRequest(getRequestUrl(), new AsyncCallback<String>() {
			@Override
			public void onResult(String result) {
				// result is null when the request failed, so tryParseData must return false for
				// null. The dialog is stopped after both success and failure.
				if (tryParseData(result)) {
					updateControlsWithData(activity);
				} else {
					Toast.makeText(activity, R.string.data_loading_failure, Toast.LENGTH_SHORT).show();
				}
				getHoldActivity().stopProgressBar();
			}
		});
	}

	protected void preDataLoading(Activity holdActivity) {
	}

	protected boolean canUseCachedData() {
		return false;
	}

	protected String getRequestUrl() {
		return null;
	}

	protected boolean tryParseData(String dataToParse) {
		return false;
	}

	protected void updateControlsWithData(Activity holdActivity) {
	}

	protected Cacher cacher() {
		return AppCore.getInstance().getCacher();
	}

	protected ImageManager getImageManager() {
		return AppCore.getInstance().getImageManager();
	}

	protected SingleFragmentActivity getHoldActivity() {
		return (SingleFragmentActivity) getActivity();
	}

	protected Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

	protected void setCustomButtonStyle(Button button) {
		button.setBackgroundResource(R.drawable.button_blue);
		button.setTextColor(getResources().getColor(R.color.white));
	}
}
