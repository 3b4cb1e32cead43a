/*
 * Shows one address on a map. onCreate reads the address and coordinates from the arguments, and
 * onCreateView puts the address in the title. onActivityCreated creates the map, places a marker
 * there, centres on it, and turns on the my-location layer with this fragment as its
 * LocationSource. The current position comes from the hosting activity's aLocation. It is pushed
 * once in activate and again on each change through the listener registered with the activity,
 * which onDestroy clears. The MapView's lifecycle calls are forwarded from the matching fragment
 * callbacks.
 */
package com.galdara.fgmnt;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.galdara.activity.HomeActivity;
import com.galdara.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 位置详情：标题显示参数 "address"，地图上在 "latitude"/"longitude" 处标出这个地址，
 * 并通过 LocationSource 显示当前位置。
 */
public class FrgmtTficPstionDtl extends FgmntPc implements AMap.OnMarkerClickListener, LocationSource {

	private MapView mMapView;
	private AMap mAMap;
	private TextView mTitle;
	/**
	 * Set by the map in activate and cleared in deactivate. While it is null, position updates are
	 * skipped.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private String address;
	/**
	 * Read from the arguments; getDouble gives 0.0 when the key is absent.
	 */
	private double latitude;
	private double longitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		address = getArguments().getString("address");
		latitude = getArguments().getDouble("latitude");
		longitude = getArguments().getDouble("longitude");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trafic_dtl, null);

		mTitle = (TextView) view.findViewById(R.id.tv_title);
		mMapView = (MapView) view.findViewById(R.id.map);

		mTitle.setText(address);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The map view gets its onCreate here, before getMap is called.
		mMapView.onCreate(savedInstanceState);

		mAMap = mMapView.getMap();

		//禁用缩放放大按钮
		mAMap.getUiSettings().setZoomControlsEnabled(false);

		// 在地址的坐标处加标记，并以它为地图中心
		LatLng position = new LatLng(latitude, longitude);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(position);
		markerOptions.title(address);
		Marker marker = mAMap.addMarker(markerOptions);
		// The info window with the address opens right away.
		marker.showInfoWindow();
		// Centres on the marker at zoom level 16.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));

		mAMap.setOnMarkerClickListener(this);

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.strokeWidth(0.1f);
		mAMap.setMyLocationStyle(myLocationStyle);
		// This fragment supplies positions to the my-location layer through activate and
		// deactivate.
		mAMap.setLocationSource(this);
		mAMap.setMyLocationEnabled(true);

		// Without an activity, no change listener is registered.
		if (null == mActivity)
			return;

		// 定位变化时把当前位置交给地图
		mActivity.setListener(new HomeActivity.LocationChanged() {
			@Override
			public void onLoactionChg() {
				// Updates are skipped until the map has activated the source and a position
				// exists.
				if (null == mListener || null == mActivity || null == mActivity.aLocation)
					return;
				mListener.onLocationChanged(mActivity.aLocation);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onPageStart("FrgmtTficPstionDtl");
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPageEnd("FrgmtTficPstionDtl");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// Clears the activity's listener, so location changes no longer call into this fragment.
		mActivity.setListener(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Tapping the marker toggles its info window. Returning true marks the tap as handled.
		if (marker.isInfoWindowShown())
			marker.hideInfoWindow();
		else
			marker.showInfoWindow();
		return true;
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// 已有定位时立即显示
		if (null != mActivity && null != mActivity.aLocation)
			mListener.onLocationChanged(mActivity.aLocation);
	}

	@Override
	public void deactivate() {
		mListener = null;
	}
}
