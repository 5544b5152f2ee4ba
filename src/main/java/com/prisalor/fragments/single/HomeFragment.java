/*
 * Home screen for a tab, built on CommonFragment's load hooks. preDataLoading takes the tab id
 * from the activity intent, and the cache check, request URL and parse-and-save all depend on that
 * id. App info comes from the cache under a key built from that id, or else from the parsed
 * response. updateControlsWithData then sets the background, shows or hides the call, directions
 * and tell-friend buttons, and builds a grid of sub-tab buttons. Call and directions act at once
 * for a single location and otherwise offer a dialog listing locations. Sub-tab buttons start
 * SingleFragmentActivity with extras taken from the matching cached tab.
 */
package com.prisalor.fragments.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.AppCore;
import com.prisalor.fragments.CommonFragment;
import com.prisalor.fragments.utils.TellFriendDelegate;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;
import com.prisalor.layout.adapters.ListItemHolder;
import com.prisalor.model.App;
import com.prisalor.model.LocationItem;
import com.prisalor.model.Tab;
import com.prisalor.utils.JsonParserUtils;
import com.prisalor.utils.StringUtils;
import com.prisalor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends CommonFragment {
	
	/**
	 * Taken from the TAB_SPECIAL_ID extra and used in both the cache key and the request URL.
	 */
	private String tabId;
	private Button callUsButton;
	private Button directionButton;
	private Button tellFriendButton;
	private ViewGroup tellFriendContentView;
	private App appInfo;
	private GridView gallery;
	
	/**
	 * Views built by addTabButtons, which AppsAdapter hands out unchanged.
	 */
	private List<View> buttonList = new ArrayList<View>();
	private ViewGroup homeLayoutContainer;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.home_layout, null);
		homeLayoutContainer = (ViewGroup) root.findViewById(R.id.home_layout_container);
		initViews();
		initListeners();
		loadData();
		return root;
	}

	
	@Override
	protected boolean canUseCachedData() {
		// The key is "APP_INFO_PROPERTY" plus the tab id (tab "12" gives "APP_INFO_PROPERTY12"),
		// the same key tryParseData saves under. It also assigns appInfo, which
		// updateControlsWithData reads.
		appInfo = (App) cacher().getData("APP_INFO_PROPERTY" + tabId);
		return appInfo != null;
	}
	
	@Override
	protected void preDataLoading(Activity holdActivity) {
		tabId = holdActivity.getIntent().getStringExtra("TAB_SPECIAL_ID");
	}
	
	@Override
	protected String getRequestUrl() {
		// The cacher's app code and the tab id fill the two placeholders in order.
		return String.format("http://appbuilder.example/iphone/home.php?app_code=%s&version=4&tab_id=%s",
				cacher().getAppCode(), tabId);
	}

	@Override
	protected boolean tryParseData(String dataToParse) {
		// Returns whether the save succeeded. The parsed appInfo stays in the field either way.
		appInfo = JsonParserUtils.parseApp(dataToParse);
		return cacher().saveData("APP_INFO_PROPERTY" + tabId, appInfo);
	}

	@Override
	protected void updateControlsWithData(Activity holdActivity) {
		setBackgrounds();
		
		// Without a TAB extra the three buttons keep the visibility set in the layout.
		Tab tab = (Tab) holdActivity.getIntent().getSerializableExtra("TAB");
		if (tab != null) {
			callUsButton.setVisibility(tab.hasCallButton() ? View.VISIBLE : View.GONE);
			directionButton.setVisibility(tab.hasDirectionButton() ? View.VISIBLE : View.GONE);
			tellFriendButton.setVisibility(tab.hasTellFriendButton() ? View.VISIBLE : View.GONE);
		}
		
		if (appInfo.getSubTabs() != null) {
			addTabButtons(holdActivity);
		}
	}
	
	private void setBackgrounds() {
		// The URL goes into the inherited bitmapUrl field and is also stored in the UI settings as
		// the home background.
		bitmapUrl = appInfo.getImageUrl();
		if (StringUtils.isNotEmpty(bitmapUrl)) {
			try {
				getImageManager().downloadBgUrl(bitmapUrl, homeLayoutContainer);
				AppCore.getInstance().getUiSettings().setHomeBgUrl(bitmapUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews() {
		gallery = (GridView) root.findViewById(R.id.home_tab_gallery_view);
        
        // A fresh progress dialog is set on the activity and made non-cancelable.
        getHoldActivity().setProgressBar(new ProgressDialog(getHoldActivity()));
		getHoldActivity().getProgressBar().setCancelable(false);
		
		tellFriendContentView = (ViewGroup) root.findViewById(R.id.tell_friends_content);
		
		callUsButton = (Button) root.findViewById(R.id.call_us_button);
		directionButton = (Button) root.findViewById(R.id.direction_button);
		tellFriendButton = (Button) root.findViewById(R.id.tell_friend_button);
		
		setCustomButtonStyle(callUsButton);
		setCustomButtonStyle(directionButton);
		setCustomButtonStyle(tellFriendButton);
		
		TellFriendDelegate.initTellFriends(getHoldActivity(), tellFriendContentView);
	}

	private void initListeners() {
		callUsButton.setOnClickListener(getOnClickListener());
		directionButton.setOnClickListener(getOnClickListener());
		tellFriendButton.setOnClickListener(getOnClickListener());
	}
	
	private View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves all three buttons and picks the action by comparing the
				// clicked view.
				if (callUsButton.equals(v)) {
					callUs();
				} else if (directionButton.equals(v)) {
					showDirections();
				} else if (tellFriendButton.equals(v)) {
					openFriendContent();
				}
			}
		};
	}
	
	private void openFriendContent() {
		// Only a hidden panel is shown and animated, so taps while it is visible do nothing.
		if (tellFriendContentView.getVisibility() == View.GONE) {
			tellFriendContentView.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_tell_friends_dialog);
			tellFriendContentView.startAnimation(animation);
		}
	}

	private void callUs() {
		showMultipleDialog(R.string.branch_call_title, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LocationItem item = (LocationItem) parent.getAdapter().getItem(position);
				makeCall(item.getTelephone());
			}
		}, true);
	}
	
	private void showDirections() {
		showMultipleDialog(R.string.branch_directions_title, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LocationItem item = (LocationItem) parent.getAdapter().getItem(position);
				showMap(item);
			}
		}, false);
	}
	
	private void showMultipleDialog(int dialogTitle,  
			AdapterView.OnItemClickListener listener, boolean makeCall) {
		List<LocationItem> locations = appInfo.getLocations();
		
		// A single location skips the dialog and dials or maps directly, depending on makeCall.
		if (locations.size() == 1 && locations.get(0) != null) {
			if (makeCall) {
				makeCall(locations.get(0).getTelephone());
			} else {
				showMap(locations.get(0));
			}
			
			return;
		}
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getHoldActivity());
		ViewGroup listViewRoot =  (ViewGroup) ViewUtils.loadLayout(
				getApplicationContext(), R.layout.multiple_item_dialog);
		ListView listView = (ListView) listViewRoot.findViewById(R.id.list_view);
		listView.setItemsCanFocus(false);
		// With no locations, the dialog opens with an empty list.
		if (locations != null && locations.size() > 0) {
			MulitipleItemAdapter adapter = new MulitipleItemAdapter(getHoldActivity().getApplicationContext(), locations);
			listView.setAdapter(adapter);
		}
		
		listView.setOnItemClickListener(listener);
		alertBuilder.setView(listViewRoot);
		alertBuilder.setMessage(dialogTitle);
    	alertBuilder.show();
	}

	private void makeCall(String tel) {
		if (StringUtils.isNotEmpty(tel)) {
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself. Empty or null numbers are ignored.
			String numberToDial = "tel:" + tel;
			getHoldActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(numberToDial)));
		}
	}
	
	private void showMap(LocationItem location) {
		// A null location does nothing.
		if (location != null) {
			ViewUtils.openGoogleMap(getApplicationContext(),
					location.getLongitude(), location.getLatitude());
		}
	}
	
	private void addTabButtons(final Activity holdActivity) {
		List<Tab> subTabs = appInfo.getSubTabs();
		// Cleared so that a repeated data update does not duplicate the buttons.
		buttonList.clear();
		if (subTabs != null && subTabs.size() > 0) {
			for (final Tab tab : subTabs) {
				// Only active tabs whose id is not "0" get a button.
				if (tab.isActive() && !tab.getTabId().equalsIgnoreCase("0")) {
					ViewGroup view = (ViewGroup) ViewUtils.loadLayout(
										  		holdActivity.getApplicationContext(), 
										  		R.layout.sub_tab_layout);
					ImageView button =  (ImageView) view.findViewById(R.id.sub_home_image);
					TextView textView = (TextView) view.findViewById(R.id.sub_home_text); 
					// The color is stored without '#', so "FF0000" becomes "#FF0000".
					// Color.parseColor throws IllegalArgumentException on malformed text.
					int textColor =	Color.parseColor("#" + tab.getTabLabelTextColor());
					textView.setTextColor(textColor);
					textView.setText(tab.getLabel());
					
					getImageManager().download(tab.getTabImageUrl(), button, true);
					
					button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Finds the cached tab with the same id, compared case-insensitively.
							// If none matches, the click does nothing.
							Tab tabToUse = null; 
							List<Tab> tabList = cacher().getTabList();
							for (Tab item : tabList) {
								if (item.getTabId().equalsIgnoreCase(tab.getTabId())) {
									tabToUse = item;
									break;
								}
							}
							
							if (tabToUse != null) {
								Intent intent = new Intent(holdActivity.getApplicationContext(), SingleFragmentActivity.class);
								if (StringUtils.isNotEmpty(tabToUse.getUrl())) {
									intent.putExtra("URL", tabToUse.getUrl());
								}
								intent.putExtra("TAB_UNIQUE_ID", tabToUse.getId());
								intent.putExtra("TAB_LABEL", tabToUse.getLabel());
								intent.putExtra("TAB_SPECIAL_ID", tabToUse.getTabId());
								intent.putExtra("ITEMID", tabToUse.getItemId());
								intent.putExtra("SECTIONID", tabToUse.getSectionId());
								// The fragment name and the TAB object come from the sub-tab
								// itself, while the other extras come from the matched cached tab.
								intent.putExtra("TAB_FRAGMENT", tab.getViewController());
								intent.putExtra("TAB", tab);
								startActivity(intent);
							}
						}
					});
					button.setClickable(true);
					
					buttonList.add(view);
				}
			}
			
			// The grid gets an adapter only when at least one button was built.
			if (buttonList.size() > 0) {
				gallery.setAdapter(new AppsAdapter());
			}
		}
	}
	
	/**
	 * Serves the prebuilt sub-tab views, ignoring convertView, and uses the position as the id.
	 */
	public class AppsAdapter extends BaseAdapter {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			return buttonList.get(position);
		}

		@Override
		public final int getCount() {
			return buttonList.size();
		}

		@Override
		public final Object getItem(int position) {
			return buttonList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * One row per location, showing the city with ",state" appended when a state is present, e.g.
	 * "Austin,TX".
	 */
	public class MulitipleItemAdapter extends AbstractAdapter<LocationItem> {

		public MulitipleItemAdapter(Context context, List<LocationItem> items) {
			super(context, items, R.layout.multiple_row);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final LocationItem item = items.get(position);
			
			ListItemHolder.CommonItem holder;
			
			// New rows keep their text view in a holder in the view tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(layoutItemResourceId, null);
				holder = new ListItemHolder.CommonItem();
				holder.setTextViewTitle((TextView) convertView.findViewById(R.id.simple_text_view));
				
				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder.CommonItem) convertView.getTag();
			}
			
			// A null item leaves the recycled row's previous text in place.
			if (item != null) {
				String city = item.getCity();
				String state = item.getState();
				if (StringUtils.isNotEmpty(state)) {
					city = city + "," + state;
				}
				holder.getTextViewTitle().setText(city);
			}
			
			return convertView;
		}
	}
}
