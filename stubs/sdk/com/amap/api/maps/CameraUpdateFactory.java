// Stand-in for the AMap 3D map SDK's CameraUpdateFactory. A plain stand-in: makes CameraUpdate values.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}
}
