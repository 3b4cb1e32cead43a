// Stand-in for the AMap 3D map SDK's CameraUpdate. A plain stand-in: a value (target, zoom) the map keeps.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng mTarget;
	private final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	public LatLng getTarget() {
		return mTarget;
	}

	public float getZoom() {
		return mZoom;
	}
}
