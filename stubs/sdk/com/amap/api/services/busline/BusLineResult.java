// Stand-in for the AMap search SDK's BusLineResult.
// Part of the bus-line search replacement: the lines of the page asked for.
package com.amap.api.services.busline;

import java.util.List;

public class BusLineResult {

	private final List<BusLineItem> mBusLines;

	BusLineResult(List<BusLineItem> busLines) {
		mBusLines = busLines;
	}

	public List<BusLineItem> getBusLines() {
		return mBusLines;
	}
}
