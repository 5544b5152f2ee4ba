/*
 * Describes one tab as JsonParserUtils.parseTabs builds it, both for the top-level tab list and
 * for a home tab's sub_tabs. It is Serializable so that a whole Tab can travel as an Intent extra;
 * LauncherActivityTest reads it back with getSerializableExtra("TAB"). Every field comes straight
 * from the JSON with no checks. Missing strings arrive as empty strings and missing flags as
 * false.
 */
package com.prisalor.model;

import java.io.Serializable;

/**
 * One tab of the app, as the tab list and the home sub-tabs describe it.
 */
public class Tab implements Serializable {

	/**
	 * Fixed so that the serialized form keeps the same version id when fields are added. Without
	 * it, Java would compute an id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Kept apart from id because the server sends both. The tests show tab_id is the value carried
	 * as TAB_SPECIAL_ID, for example "12" for the Shop tab, while TAB_UNIQUE_ID carries "2".
	 */
	private String tabId;
	private String label;
	private String url;
	private String itemId;
	private String sectionId;
	private String viewController;
	/**
	 * Inactive sub tabs get no shortcut on the home screen. HomeFragmentTest shows the "Events"
	 * tab dropped for this reason.
	 */
	private boolean active;
	/**
	 * Left as the raw JSON string, for example "FF0000", with no parsing into a colour here.
	 */
	private String tabLabelTextColor;
	private String tabImageUrl;
	/**
	 * These three flags use has* getters rather than is*. The Home tab has callButton set in the
	 * launcher data.
	 */
	private boolean callButton;
	private boolean directionButton;
	private boolean tellFriendButton;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getViewController() {
		return viewController;
	}

	public void setViewController(String viewController) {
		this.viewController = viewController;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getTabLabelTextColor() {
		return tabLabelTextColor;
	}

	public void setTabLabelTextColor(String tabLabelTextColor) {
		this.tabLabelTextColor = tabLabelTextColor;
	}

	public String getTabImageUrl() {
		return tabImageUrl;
	}

	public void setTabImageUrl(String tabImageUrl) {
		this.tabImageUrl = tabImageUrl;
	}

	public boolean hasCallButton() {
		return callButton;
	}

	public void setCallButton(boolean callButton) {
		this.callButton = callButton;
	}

	public boolean hasDirectionButton() {
		return directionButton;
	}

	public void setDirectionButton(boolean directionButton) {
		this.directionButton = directionButton;
	}

	public boolean hasTellFriendButton() {
		return tellFriendButton;
	}

	public void setTellFriendButton(boolean tellFriendButton) {
		this.tellFriendButton = tellFriendButton;
	}
}
