/*
 * Holds one forecast entry: text values as Strings plus day and night Bitmaps, each stored by
 * reference exactly as passed.
 */
package com.galdara.entity;

import android.graphics.Bitmap;

public class ForecastData {

	private String date;
	private String dayurl;
	private String nighturl;
	/**
	 * Temperature is text, not a number, so it is shown exactly as given.
	 */
	private String temperature;
	private String weather;
	private String wind;
	/**
	 * The Bitmaps are only held here, not loaded; the URL fields and these images have separate
	 * setters, so one can be present without the other.
	 */
	private Bitmap bitmapday;
	private Bitmap bitmapnight;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDayurl(String dayurl) {
		this.dayurl = dayurl;
	}

	public void setNighturl(String nighturl) {
		this.nighturl = nighturl;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public Bitmap getBitmapday() {
		return bitmapday;
	}

	public void setBitmapday(Bitmap bitmapday) {
		this.bitmapday = bitmapday;
	}

	public void setBitmapnight(Bitmap bitmapnight) {
		this.bitmapnight = bitmapnight;
	}
}
