// Stand-in for the AMap search SDK's BusStationItem (a station of a bus line).
// Part of the bus-line search replacement: name and position, read from the bus-line data.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * Holds only a name and a point; the search SDK's BusStationItem also gives the station's id and
 * the bus lines that call there.
 */
public class BusStationItem implements Parcelable {

	private final String mBusStationName;
	private final LatLonPoint mLatLonPoint;

	BusStationItem(String name, LatLonPoint point) {
		mBusStationName = name;
		mLatLonPoint = point;
	}

	public String getBusStationName() {
		return mBusStationName;
	}

	public LatLonPoint getLatLonPoint() {
		return mLatLonPoint;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mBusStationName);
		dest.writeDouble(mLatLonPoint.getLatitude());
		dest.writeDouble(mLatLonPoint.getLongitude());
	}

	public static final Parcelable.Creator<BusStationItem> CREATOR = new Parcelable.Creator<BusStationItem>() {
		@Override
		public BusStationItem createFromParcel(Parcel in) {
			String name = in.readString();
			double lat = in.readDouble();
			double lng = in.readDouble();
			return new BusStationItem(name, new LatLonPoint(lat, lng));
		}

		@Override
		public BusStationItem[] newArray(int size) {
			return new BusStationItem[size];
		}
	};
}
