/*
 * Stores one bus stop's title, position and its bus lines as a single String, with plain setters
 * and getters and no checks.
 */
package com.galdara.entity;

public class BusStation {

	private String id;
	private String title;
	private String titlePath;
	private double latitude;
	private double longitude;
	/**
	 * Kept as one unparsed String; any splitting into separate lines is up to the reader.
	 */
	private String busLines;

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

	public String getBusLines() {
		return busLines;
	}

	public void setBusLines(String busLines) {
		this.busLines = busLines;
	}
}
