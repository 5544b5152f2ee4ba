/*
 * Startup screen: it fetches the tab list for the app code held in string resources, parses it,
 * and opens the first active tab in SingleFragmentActivity before closing itself. The cache
 * receives the app code before the request and the tab list only once an active tab is found.
 */
package com.prisalor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.prisalor.api.AppCore;
import com.prisalor.api.AppHttpUtils;
import com.prisalor.api.AsyncCallback;
import com.prisalor.api.Cacher;
import com.prisalor.layout.R;
import com.prisalor.model.Tab;
import com.prisalor.utils.JsonParserUtils;
import com.prisalor.utils.StringUtils;

import java.util.List;

/**
 * The app's start: loads the tab list, keeps it in the cache and opens the first active tab.
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Cacher cacher = AppCore.getInstance().getCacher();
		// This must come before the request below, which reads the code back from the cache to
		// build its URL.
		cacher.setAppCode(getString(R.string.code_name));
		AppHttpUtils.executeGetRequest("http://appbuilder.example/iphone/tabs.php?app_code=" + cacher.getAppCode(),
				new AsyncCallback<String>() {
			@Override
			public void onResult(String result) {
				List<Tab> tabs = JsonParserUtils.parseTabList(result);
				// Tabs are checked in parsed order, and the first active one wins. When none is
				// active, or the list is empty, the loop falls through to the failure text.
				for (Tab tab : tabs) {
					if (tab.isActive()) {
						cacher.setTabList(tabs);
						openTab(tab);
						return;
					}
				}
				TextView failureView = new TextView(LauncherActivity.this);
				failureView.setText(R.string.tab_loading_failure);
				setContentView(failureView);
			}
		});
	}

	private void openTab(Tab tab) {
		Intent intent = new Intent(getApplicationContext(), SingleFragmentActivity.class);
		if (StringUtils.isNotEmpty(tab.getUrl())) {
			intent.putExtra("URL", tab.getUrl());
		}
		intent.putExtra("TAB_UNIQUE_ID", tab.getId());
		intent.putExtra("TAB_LABEL", tab.getLabel());
		intent.putExtra("TAB_SPECIAL_ID", tab.getTabId());
		intent.putExtra("ITEMID", tab.getItemId());
		intent.putExtra("SECTIONID", tab.getSectionId());
		intent.putExtra("TAB_FRAGMENT", tab.getViewController());
		intent.putExtra("TAB", tab);
		startActivity(intent);
		// Finishing takes the launcher off the back stack, so Back from the tab does not return to
		// it.
		finish();
	}
}
