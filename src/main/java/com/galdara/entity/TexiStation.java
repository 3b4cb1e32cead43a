/*
 * Stores one station entry's title, coordinates, address, phone and company, each set and read
 * back unchanged.
 */
package com.galdara.entity;

public class TexiStation {

	private String id;
	private String title;
	private String titlePath;
	/**
	 * Latitude and longitude start at 0.0 and are not range-checked.
	 */
	private double latitude;
	private double longitude;
	private String address;
	/**
	 * tel is kept as a String so leading zeros and separators survive, and nothing checks that it
	 * is dialable.
	 */
	private String tel;
	/**
	 * company stays null if never set.
	 */
	private String company;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitlePath(String titlePath) {
		this.titlePath = titlePath;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
