/*
 * A plain holder for a store's settings, with no logic beyond getters and setters. It keeps the
 * store's name; its service's API key, secret and domain; its background as both a URL and a
 * decoded drawable; the app code it belongs to; and credentials for two payment gateways.
 */
package com.prisalor.fragments.shoppingcart.entities;

import android.graphics.drawable.Drawable;

/**
 * A store of the shopping cart: its service and keys, payment gateways, the app code it was loaded
 * for and its background.
 */
public class Store {

	private String storeName;
	private String apiSecret;
	private String apikey;
	private String domain;
	private String backgroundURL;
	/**
	 * The decoded background kept beside backgroundURL; nothing in this class keeps the two in
	 * step.
	 */
	private Drawable backgroundDrawable;
	/**
	 * The app code the store was loaded for, kept apart from the code held in Cacher.
	 */
	private String appCode;
	/**
	 * This field and the three after it have setters only, so within this class they can be
	 * written but never read back.
	 */
	private String paypalApplicationID;
	private String paypalUsername;
	private String paypalPassword;
	private String paypalSignature;
	/**
	 * Merchant id and key for the checkout gateway; unlike the fields above, these have getters
	 * too.
	 */
	private String googleCheckoutMerchantID;
	private String googleCheckoutMerchantKey;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getApiSecret() {
		return apiSecret;
	}

	public void setApiSecret(String apiSecret) {
		this.apiSecret = apiSecret;
	}

	public String getApikey() {
		return apikey;
	}

	public void setApikey(String apikey) {
		this.apikey = apikey;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getBackgroundURL() {
		return backgroundURL;
	}

	public void setBackgroundURL(String backgroundURL) {
		this.backgroundURL = backgroundURL;
	}

	public Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}

	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setPaypalApplicationID(String paypalApplicationID) {
		this.paypalApplicationID = paypalApplicationID;
	}

	public void setPaypalUsername(String paypalUsername) {
		this.paypalUsername = paypalUsername;
	}

	public void setPaypalPassword(String paypalPassword) {
		this.paypalPassword = paypalPassword;
	}

	public void setPaypalSignature(String paypalSignature) {
		this.paypalSignature = paypalSignature;
	}

	public String getGoogleCheckoutMerchantID() {
		return googleCheckoutMerchantID;
	}

	public void setGoogleCheckoutMerchantID(String googleCheckoutMerchantID) {
		this.googleCheckoutMerchantID = googleCheckoutMerchantID;
	}

	public String getGoogleCheckoutMerchantKey() {
		return googleCheckoutMerchantKey;
	}

	public void setGoogleCheckoutMerchantKey(String googleCheckoutMerchantKey) {
		this.googleCheckoutMerchantKey = googleCheckoutMerchantKey;
	}
}
