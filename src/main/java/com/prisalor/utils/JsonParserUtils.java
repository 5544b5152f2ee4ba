/*
 * Turns the server's JSON text into model objects. parseTabList reads the top-level "tabs" array,
 * and parseApp reads image_url, sub_tabs and locations. Both share parseTabs for the tab objects.
 * Missing keys never fail, because the opt* getters supply "", false or NaN instead. A
 * JSONException anywhere, such as malformed text or an array element that is not an object, throws
 * away the whole result: parseApp then gives null and parseTabList an empty list.
 */
package com.prisalor.utils;

import com.prisalor.model.App;
import com.prisalor.model.LocationItem;
import com.prisalor.model.Tab;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the app server's JSON: the tab list and the app info of a home tab.
 */
public class JsonParserUtils {

	/**
	 * Returns the app info in data, or null when data is not a JSON object.
	 */
	public static App parseApp(String data) {
		// Returns early because the JSONObject constructor cannot take null.
		if (data == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(data);
			App app = new App();
			app.setImageUrl(object.optString("image_url"));
			// A missing sub_tabs array makes optJSONArray return null, and parseTabs turns that
			// into an empty list, so getSubTabs is never null here.
			app.setSubTabs(parseTabs(object.optJSONArray("sub_tabs")));
			List<LocationItem> locations = new ArrayList<LocationItem>();
			JSONArray locationArray = object.optJSONArray("locations");
			for (int i = 0; locationArray != null && i < locationArray.length(); i++) {
				// getJSONObject throws for a non-object element. For example, "locations": [1]
				// makes the whole parseApp call return null, not just skip that entry.
				JSONObject locationObject = locationArray.getJSONObject(i);
				LocationItem location = new LocationItem();
				location.setTelephone(locationObject.optString("telephone"));
				location.setCity(locationObject.optString("city"));
				location.setState(locationObject.optString("state"));
				// optDouble gives NaN when the key is absent or not numeric. The location
				// {"telephone": "5125550199", "city": "Austin"} therefore has NaN coordinates.
				location.setLatitude(locationObject.optDouble("latitude"));
				location.setLongitude(locationObject.optDouble("longitude"));
				locations.add(location);
			}
			app.setLocations(locations);
			return app;
		} catch (JSONException e) {
			// Any partly built App is discarded.
			return null;
		}
	}

	/**
	 * Returns the tabs of the app server's tab list, or an empty list when data holds none.
	 */
	public static List<Tab> parseTabList(String data) {
		// An empty list rather than null, so callers can iterate without a check.
		if (data == null) {
			return new ArrayList<Tab>();
		}
		try {
			// Input with no "tabs" key yields an empty list through parseTabs.
			return parseTabs(new JSONObject(data).optJSONArray("tabs"));
		} catch (JSONException e) {
			return new ArrayList<Tab>();
		}
	}

	private static List<Tab> parseTabs(JSONArray tabArray) throws JSONException {
		List<Tab> tabs = new ArrayList<Tab>();
		// A null array stops the loop at once, giving an empty list.
		for (int i = 0; tabArray != null && i < tabArray.length(); i++) {
			JSONObject tabObject = tabArray.getJSONObject(i);
			Tab tab = new Tab();
			tab.setId(tabObject.optString("id"));
			tab.setTabId(tabObject.optString("tab_id"));
			tab.setLabel(tabObject.optString("label"));
			tab.setUrl(tabObject.optString("url"));
			tab.setItemId(tabObject.optString("item_id"));
			tab.setSectionId(tabObject.optString("section_id"));
			tab.setViewController(tabObject.optString("view_controller"));
			tab.setActive(tabObject.optBoolean("active"));
			tab.setTabLabelTextColor(tabObject.optString("tab_label_text_color"));
			tab.setTabImageUrl(tabObject.optString("tab_image_url"));
			tab.setCallButton(tabObject.optBoolean("call_button"));
			tab.setDirectionButton(tabObject.optBoolean("direction_button"));
			tab.setTellFriendButton(tabObject.optBoolean("tell_friend_button"));
			tabs.add(tab);
		}
		return tabs;
	}
}
