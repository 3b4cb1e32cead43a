// Stand-in for the AMap 3D map SDK's UiSettings. A plain stand-in: keeps the settings, draws nothing.
package com.amap.api.maps;

public class UiSettings {

	private boolean mZoomControlsEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return mZoomControlsEnabled;
	}
}
