// Stand-in for the AMap 3D map SDK's LocationSource: what feeds a map its own position.
// A plain stand-in: the map activates it with a listener and deactivates it.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
