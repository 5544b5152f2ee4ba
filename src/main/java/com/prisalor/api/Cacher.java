package com.prisalor.api;

import com.prisalor.model.Tab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what the app loaded once for the screens that follow: its code, its tab list and the data
 * each screen saved under its own key.
 */
public class Cacher {

	private String appCode;
	/**
	 * Starts empty rather than null, so reads before the tabs load see no tabs.
	 */
	private List<Tab> tabList = new ArrayList<Tab>();
	private final Map<String, Object> data = new HashMap<String, Object>();

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public List<Tab> getTabList() {
		return tabList;
	}

	public void setTabList(List<Tab> tabList) {
		// Keeps the given list itself, so later changes the caller makes to that list show here.
		this.tabList = tabList;
	}

	public Object getData(String key) {
		return data.get(key);
	}

	/**
	 * Returns true once value is stored, false when there is nothing to store.
	 */
	public boolean saveData(String key, Object value) {
		// A null value is refused, so an existing entry under key stays rather than being erased.
		if (value == null) {
			return false;
		}
		data.put(key, value);
		return true;
	}
}
