/*
 * Plain holder for one entry of the locations array that JsonParserUtils.parseApp fills. Nothing
 * is checked on set, so the strings may be empty and the coordinates may be NaN when the JSON
 * lacks those keys.
 */
package com.prisalor.model;

/**
 * One of the app's locations: its phone number, city, state and map point.
 */
public class LocationItem {

	private String telephone;
	private String city;
	private String state;
	/**
	 * Latitude and longitude are kept in this order here. ViewUtils.openGoogleMap takes longitude
	 * first, so callers must swap them when passing. The map URL then puts latitude first, for
	 * example q=30.2672,-97.7431.
	 */
	private double latitude;
	private double longitude;

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
