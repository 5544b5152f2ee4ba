package com.prisalor.api;

/**
 * Look settings that the screens share, such as the home tab's background.
 */
public class UiSettings {

	private String homeBgUrl;

	/**
	 * Stored as given, without any check.
	 */
	public void setHomeBgUrl(String homeBgUrl) {
		this.homeBgUrl = homeBgUrl;
	}
}
