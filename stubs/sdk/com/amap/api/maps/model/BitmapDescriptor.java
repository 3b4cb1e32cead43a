// Stand-in for the AMap 3D map SDK's BitmapDescriptor (a marker image).
// A plain stand-in: keeps the drawable resource id it was made from; nothing is decoded or drawn.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}
}
