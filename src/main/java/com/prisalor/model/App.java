package com.prisalor.model;

import java.util.List;

/**
 * The app info a home tab shows: its background image, sub-tab shortcuts and locations.
 */
public class App {

	private String imageUrl;
	/**
	 * subTabs and locations stay null, not empty, until set.
	 */
	private List<Tab> subTabs;
	private List<LocationItem> locations;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<Tab> getSubTabs() {
		return subTabs;
	}

	public void setSubTabs(List<Tab> subTabs) {
		this.subTabs = subTabs;
	}

	public List<LocationItem> getLocations() {
		return locations;
	}

	public void setLocations(List<LocationItem> locations) {
		this.locations = locations;
	}
}
