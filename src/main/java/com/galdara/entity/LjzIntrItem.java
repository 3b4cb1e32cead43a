/*
 * Bean for one item with title, update time, address, contact, a count and a latitude/longitude
 * pair; each setter stores its argument and each getter returns it unchanged.
 */
package com.galdara.entity;

public class LjzIntrItem {

	private String id;
	private String title;
	/**
	 * updateTime is a plain String, so its format is whatever the source supplied, and nothing
	 * here parses or compares it.
	 */
	private String updateTime;
	private String titlePath;
	private String address;
	private String orgName;
	private String tel;
	private String competency;
	/**
	 * total defaults to 0 and accepts any int.
	 */
	private int total;
	/**
	 * Latitude and longitude default to 0.0, so an item never given a position reads as 0.0, 0.0.
	 */
	private double latitude;
	private double longitude;
	private String txt;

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

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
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

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setCompetency(String competency) {
		this.competency = competency;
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

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
