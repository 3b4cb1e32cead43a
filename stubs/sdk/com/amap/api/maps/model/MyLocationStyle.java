// Stand-in for the AMap 3D map SDK's MyLocationStyle. A plain stand-in: keeps the style (fluent), draws nothing.
package com.amap.api.maps.model;

public final class MyLocationStyle {

	private BitmapDescriptor mIcon;
	private int mStrokeColor;
	private float mStrokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		mStrokeColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		mStrokeWidth = width;
		return this;
	}
}
