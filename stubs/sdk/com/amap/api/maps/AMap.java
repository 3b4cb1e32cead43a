// Stand-in for the AMap 3D map SDK's AMap (the map controller; the real one drives a GL renderer).
// A plain stand-in: it keeps what it is given (markers, listeners, info-window adapter, camera,
// traffic flag, location source and the location it passes on) and draws nothing. A marker tap or
// an info-window tap is the registered listener's call on a kept marker: see the getters below.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private OnMarkerDragListener mOnMarkerDragListener;
	private OnMapLoadedListener mOnMapLoadedListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private CameraUpdate mCamera;
	private boolean mTrafficEnabled;
	private MyLocationStyle mMyLocationStyle;
	private LocationSource mLocationSource;
	private boolean mMyLocationEnabled;
	private Location mMyLocation;
	private Marker mInfoWindowMarker;
	private View mInfoWindowView;

	/** Handed to the LocationSource on activate(); keeps the location it is given, as the blue dot. */
	private final LocationSource.OnLocationChangedListener mLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			mMyLocation = location;
		}
	};

	AMap() {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	/**
	 * The listener is only stored and never called here, whereas the real map calls it while a
	 * draggable marker is dragged.
	 */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		mOnMarkerDragListener = listener;
	}

	/**
	 * The listener is only stored and never called here, whereas the real map calls onMapLoaded
	 * once the map has finished loading.
	 */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mOnMapLoadedListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/**
	 * The update is only stored, and nothing moves; the real map moves its rendered camera to the
	 * target and zoom.
	 */
	public void moveCamera(CameraUpdate update) {
		mCamera = update;
	}

	public void setTrafficEnabled(boolean enabled) {
		mTrafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return mTrafficEnabled;
	}

	/**
	 * The style is stored but never used here, whereas the real map uses it to draw the
	 * my-location icon.
	 */
	public void setMyLocationStyle(MyLocationStyle style) {
		mMyLocationStyle = style;
	}

	/** A new source replaces the old one; while my-location is on, the old is deactivated and the new activated. */
	public void setLocationSource(LocationSource source) {
		if (source == mLocationSource)
			return;
		if (mMyLocationEnabled && mLocationSource != null)
			mLocationSource.deactivate();
		mLocationSource = source;
		if (mMyLocationEnabled && mLocationSource != null)
			mLocationSource.activate(mLocationListener);
	}

	/** Turning my-location on activates the LocationSource with the map's listener; off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == mMyLocationEnabled)
			return;
		mMyLocationEnabled = enabled;
		if (mLocationSource == null)
			return;
		if (enabled)
			mLocationSource.activate(mLocationListener);
		else
			mLocationSource.deactivate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		mMarkers.add(marker);
		return marker;
	}

	/** Removes every marker (and the info window shown). */
	public void clear() {
		mMarkers.clear();
		mInfoWindowMarker = null;
		mInfoWindowView = null;
	}

	// ---- kept state, for runs and tests ----

	/** The markers now on the map, in the order added (a copy). */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(mMarkers);
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return mOnMarkerClickListener;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return mOnInfoWindowClickListener;
	}

	/** The last camera update moved to (target and zoom), or null. */
	public CameraUpdate getCameraUpdate() {
		return mCamera;
	}

	public LocationSource getLocationSource() {
		return mLocationSource;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	/** The last location the active LocationSource passed to the map, or null. */
	public Location getMyLocation() {
		return mMyLocation;
	}

	/**
	 * The view the InfoWindowAdapter gave for the info window now shown (getInfoWindow, else
	 * getInfoContents), or null when none is shown or the adapter left it to the map's default window.
	 */
	public View getInfoWindowView() {
		return mInfoWindowView;
	}

	// ---- called by Marker ----

	/** Shows the marker's info window (one at a time), built by the InfoWindowAdapter as a map does. */
	public void showInfoWindow(Marker marker) {
		if (!mMarkers.contains(marker))
			return;
		mInfoWindowMarker = marker;
		mInfoWindowView = null;
		if (mInfoWindowAdapter != null) {
			View view = mInfoWindowAdapter.getInfoWindow(marker);
			if (view == null)
				view = mInfoWindowAdapter.getInfoContents(marker);
			// The adapter may have shown another window meanwhile.
			if (mInfoWindowMarker == marker)
				mInfoWindowView = view;
		}
	}

	public void hideInfoWindow(Marker marker) {
		if (mInfoWindowMarker != marker)
			return;
		mInfoWindowMarker = null;
		mInfoWindowView = null;
	}

	public boolean isInfoWindowShown(Marker marker) {
		return mInfoWindowMarker == marker;
	}

	public void removeMarker(Marker marker) {
		hideInfoWindow(marker);
		mMarkers.remove(marker);
	}
}
