// Stand-in for the AMap search SDK's BusLineItem (one bus line in a search result).
// Part of the bus-line search replacement: a line read from the bus-line data (Parcelable, as the
// app passes it in a Bundle).
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Unlike the search SDK's BusLineItem, this one has no route coordinates, distance or company, and
 * it parcels only the six fields below.
 */
public class BusLineItem implements Parcelable {

	private final String mBusLineId;
	private final String mBusLineName;
	private final Date mFirstBusTime;
	private final Date mLastBusTime;
	private final float mTotalPrice;
	private final List<BusStationItem> mBusStations;

	BusLineItem(String id, String name, Date firstBusTime, Date lastBusTime, float totalPrice, List<BusStationItem> stations) {
		mBusLineId = id;
		mBusLineName = name;
		mFirstBusTime = firstBusTime;
		mLastBusTime = lastBusTime;
		mTotalPrice = totalPrice;
		mBusStations = stations;
	}

	public String getBusLineId() {
		return mBusLineId;
	}

	/** The full name, e.g. "49路(...--...)". */
	public String getBusLineName() {
		return mBusLineName;
	}

	public Date getFirstBusTime() {
		return mFirstBusTime;
	}

	public Date getLastBusTime() {
		return mLastBusTime;
	}

	public float getTotalPrice() {
		return mTotalPrice;
	}

	public List<BusStationItem> getBusStations() {
		return mBusStations;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mBusLineId);
		dest.writeString(mBusLineName);
		dest.writeLong(mFirstBusTime.getTime());
		dest.writeLong(mLastBusTime.getTime());
		dest.writeFloat(mTotalPrice);
		dest.writeTypedList(mBusStations);
	}

	public static final Parcelable.Creator<BusLineItem> CREATOR = new Parcelable.Creator<BusLineItem>() {
		@Override
		public BusLineItem createFromParcel(Parcel in) {
			String id = in.readString();
			String name = in.readString();
			Date first = new Date(in.readLong());
			Date last = new Date(in.readLong());
			float price = in.readFloat();
			ArrayList<BusStationItem> stations = in.createTypedArrayList(BusStationItem.CREATOR);
			return new BusLineItem(id, name, first, last, price, stations);
		}

		@Override
		public BusLineItem[] newArray(int size) {
			return new BusLineItem[size];
		}
	};
}
