// Stand-in for the AMap location SDK's AMapLocation (a device-side location fix).
// A plain stand-in: an android.location.Location copied from the fix Android's LocationManager gave.
package com.amap.api.location;

import android.location.Location;

/**
 * Unlike the SDK's AMapLocation, this one carries no address details such as city or district.
 */
public class AMapLocation extends Location {

	public AMapLocation(Location fix) {
		super(fix);
	}
}
