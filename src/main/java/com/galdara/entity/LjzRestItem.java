/*
 * Plain bean for one entry with title, titlePath, address, phone, food type, level, price, a count
 * and coordinates; all values are stored and returned without checks.
 */
package com.galdara.entity;

public class LjzRestItem {

	private String id;
	private String title;
	private String titlePath;
	private String address;
	private String tel;
	private String foodType;
	/**
	 * level and price are Strings, not numbers, so sorting or comparing by them needs parsing by
	 * the caller, and non-numeric text is accepted.
	 */
	private String level;
	private String price;
	/**
	 * total reads 0 until set.
	 */
	private int total;
	/**
	 * Both coordinates read 0.0 until set, and nothing checks their range.
	 */
	private double latitude;
	private double longitude;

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

	public String getFoodType() {
		return foodType;
	}

	public void setFoodType(String foodType) {
		this.foodType = foodType;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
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
