/*
 * Stand-in for the app builder's app server and its cart service: answers the app's tab list, the
 * app info of a home tab, and a MyCart store's stores, categories and products, from the app's data
 * file stubs/data/apps/<app code>.json.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class AppServer {

	/**
	 * Returns the JSON body for the page at hostAndPath, or null when there is no such page or the
	 * app or tab has no data for it.
	 */
	static String answer(String hostAndPath, Map<String, String> query) throws IOException, JSONException {
		JSONObject app = StubServers.readJson(new File(StubServers.DATA, "apps/" + query.get("app_code") + ".json"));
		String tabId = query.get("tab_id");
		if (app == null) {
			return null;
		}
		if (hostAndPath.equals("appbuilder.example/iphone/tabs.php")) {
			return new JSONObject().put("tabs", app.getJSONArray("tabs")).toString();
		} else if (hostAndPath.equals("appbuilder.example/iphone/home.php")) {
			JSONObject home = app.getJSONObject("homes").optJSONObject(String.valueOf(tabId));
			return home == null ? null : homeInfo(app, home).toString();
		} else if (hostAndPath.equals("cart-service.example/iphone/cart_get_stores.php")) {
			JSONObject stores = app.getJSONObject("stores").optJSONObject(String.valueOf(tabId));
			return stores == null ? null : stores.toString();
		} else if (hostAndPath.equals("cart-service.example/iphone/cart_get_category.php")) {
			JSONArray categories = StubServers.array(app.getJSONObject("categories"), String.valueOf(tabId));
			return response("Catagories", categories);
		} else if (hostAndPath.equals("appbuilder.example/iphone/cart_get_product.php")) {
			JSONArray products = new JSONArray();
			JSONArray tabProducts = StubServers.array(app.getJSONObject("products"), String.valueOf(tabId));
			for (int i = 0; i < tabProducts.length(); i++) {
				if (tabProducts.getJSONObject(i).getString("catid").equals(query.get("cat_id"))) {
					products.put(tabProducts.getJSONObject(i));
				}
			}
			return response("Products", products);
		}
		return null;
	}

	/**
	 * The home tab's info with its sub-tabs taken from the app's tab list by tab_id.
	 */
	private static JSONObject homeInfo(JSONObject app, JSONObject home) throws JSONException {
		JSONArray subTabs = new JSONArray();
		JSONArray subTabIds = home.getJSONArray("sub_tab_ids");
		JSONArray tabs = app.getJSONArray("tabs");
		for (int i = 0; i < subTabIds.length(); i++) {
			for (int j = 0; j < tabs.length(); j++) {
				if (tabs.getJSONObject(j).getString("tab_id").equals(subTabIds.getString(i))) {
					subTabs.put(tabs.getJSONObject(j));
				}
			}
		}
		return new JSONObject().put("image_url", home.getString("image_url"))
				.put("locations", home.getJSONArray("locations")).put("sub_tabs", subTabs);
	}

	private static String response(String key, JSONArray values) throws JSONException {
		return new JSONObject().put("response", new JSONObject().put(key, values)).toString();
	}
}
