/*
 * A value object for one popup row, holding an id, a title, a temperature text and an icon. Only
 * the title, temperature and icon have getters.
 */
package com.galdara.popupmenu;

import android.graphics.drawable.Drawable;

/**
 * QuickAction中的一项：标题、温度和图标
 */
public class ActionItem {
	private int actionId;
	private String title;
	private String temperature;
	private Drawable icon;

	public ActionItem(int actionId, String title, String temperature, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.temperature = temperature;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public String getTemperature() {
		return temperature;
	}

	public Drawable getIcon() {
		return icon;
	}
}
