/*
 * Stores one place's title, position, address, price and type as a plain bean whose setters keep
 * arguments as given.
 */
package com.galdara.entity;

public class OtherTrafic {

	private String id;
	private String title;
	private String titlePath;
	/**
	 * Latitude and longitude are 0.0 until set.
	 */
	private double latitude;
	private double longitude;
	private String address;
	/**
	 * price is text and type is an unchecked String; neither is parsed or limited to a fixed set
	 * of values here.
	 */
	private String price;
	private String type;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
