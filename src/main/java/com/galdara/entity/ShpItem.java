/*
 * Plain mutable bean for one entry with title, titlePath, address, phone, rate, price, coordinates
 * and text; nothing is validated or computed.
 */
package com.galdara.entity;

public class ShpItem {

	private String title;
	private String titlePath;
	private String address;
	private String tel;
	/**
	 * rate and price arrive and leave as Strings, so their format is whatever the producer set.
	 */
	private String rate;
	private String price;
	/**
	 * Coordinates are doubles that default to 0.0 until set.
	 */
	private double latitude;
	private double longitude;
	/**
	 * txt holds free text as given and is null if never set.
	 */
	private String txt;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitlePath() {
		return titlePath;
	}

	public void setTitlePath(String titlePath) {
		this.titlePath = titlePath;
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

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
