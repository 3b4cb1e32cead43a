/*
 * Groups a bus line's display values with the BusLineItem from the AMap services SDK they belong
 * to; every accessor only stores or returns its field.
 */
package com.galdara.entity;

import com.amap.api.services.busline.BusLineItem;

public class Bus {

	private String name;
	/**
	 * Price is a float, unlike the String prices of the other entities, so arithmetic and
	 * formatting are left to the caller; it reads 0.0 until set.
	 */
	private float price;
	private String startTime;
	private String lastTime;
	private String totalName;
	private BusLineItem busLine;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getTotalName() {
		return totalName;
	}

	public void setTotalName(String totalName) {
		this.totalName = totalName;
	}

	public BusLineItem getBusLine() {
		return busLine;
	}

	public void setBusLine(BusLineItem busLine) {
		this.busLine = busLine;
	}
}
