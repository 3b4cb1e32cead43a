// Stand-in for the AMap 3D map SDK's BusLineOverlay (draws a bus line with its stations on a map).
// A plain stand-in: addToMap() puts one marker per station of the line on the AMap (title: the
// station's name, snippet: the line's name); no route line is drawn.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;

public class BusLineOverlay {

	private final AMap mAMap;
	private final BusLineItem mBusLine;

	public BusLineOverlay(Context context, AMap aMap, BusLineItem busLine) {
		mAMap = aMap;
		mBusLine = busLine;
	}

	public void addToMap() {
		for (BusStationItem station : mBusLine.getBusStations()) {
			// These markers carry no icon, unlike the SDK overlay, which draws its own bus-station
			// images.
			mAMap.addMarker(new MarkerOptions()
					.position(new LatLng(station.getLatLonPoint().getLatitude(), station.getLatLonPoint().getLongitude()))
					.title(station.getBusStationName())
					.snippet(mBusLine.getBusLineName()));
		}
	}
}
