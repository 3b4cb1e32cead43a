/*
 * Draws one bus line on an AMap map together with the device's location. onCreate reads the
 * BusLineItem and the line name from the arguments. onCreateView shows the name with a "路公交"
 * suffix. onActivityCreated initialises the MapView, adds the line overlay, sets the camera and
 * marker handling, and registers this fragment as the map's location source. Location fixes come
 * from the host activity's aLocation through a HomeActivity callback, which is cleared in
 * onDestroy. Each lifecycle step is forwarded to the MapView and paired with analytics page start
 * and end calls.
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
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.overlay.BusLineOverlay;
import com.amap.api.services.busline.BusLineItem;
import com.galdara.activity.HomeActivity;
import com.galdara.activity.R;
import com.umeng.analytics.MobclickAgent;

public class FragmtTrficDtl extends FgmntPc implements AMap.OnMarkerClickListener,LocationSource{
	
	/**
	 * The MapView needs every lifecycle call forwarded to it, which the overrides below do.
	 */
	private MapView mMapView;
	private AMap mAMap;
	private BusLineOverlay mOverLay;
	private TextView mTitle;
	/**
	 * Set by AMap through activate and cleared by deactivate; null means no consumer currently
	 * wants fixes.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private BusLineItem busLine;
	private String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Both arguments are read once here and used later, when the title and the overlay are
		// built.
		busLine=(BusLineItem)getArguments().getParcelable("busline");
		title=getArguments().getString("title");
	}
	
	@Override
	public View onCreateView(
		LayoutInflater		inflater,
		ViewGroup			container,
		Bundle				savedInstanceState
	){
		View view = inflater.inflate(R.layout.trafic_dtl,null);
		
		mTitle=(TextView)view.findViewById(R.id.tv_title);
		mMapView = (MapView)view.findViewById(R.id.map);
		
		// For example, a title of "12" displays as "12路公交".
		mTitle.setText(title + "路公交");
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// mMapView.onCreate must run before getMap and every other map call; the view itself was
		// bound in onCreateView.
		mMapView.onCreate(savedInstanceState);
		
		mAMap = mMapView.getMap();
		
		mOverLay = new BusLineOverlay(getActivity(), mAMap, busLine);
		mOverLay.addToMap();
		
		//禁用缩放放大按钮
		mAMap.getUiSettings().setZoomControlsEnabled(false);

		//地图中心
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.2334264536,121.5153121948), 14));
		
		mAMap.setOnMarkerClickListener(this);
		
		// Returning null from both methods leaves AMap to draw its default info window for a
		// marker.
		mAMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter(){

			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});

		// A custom icon marks the device position, and the accuracy circle gets a thin black
		// outline.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.strokeWidth(0.1f);
		mAMap.setMyLocationStyle(myLocationStyle);
		// AMap hands its listener over through activate(). The forwarder below is registered only
		// if mListener and mActivity are set at this point; it hands on every later fix.
		mAMap.setLocationSource(this);
		mAMap.setMyLocationEnabled(true);
		
		// If either reference is missing at this point, the method returns without a forwarder,
		// and the map receives no location fixes.
		if(null==mActivity)
			return;
		
		if(null==mListener)
			return;
		
		mActivity.setListener(new HomeActivity.LocationChanged(){
			@Override
			public void onLoactionChg() {
				// Rechecked on each fix, because deactivate can clear mListener and the activity
				// may not have a location yet.
				if(null==mListener)
					return;
				
				if(null==mActivity)
					return;
				
				if(null==mActivity.aLocation)
					return;
				
				mListener.onLocationChanged(mActivity.aLocation);
			}
		});
	}
	
	@Override
	public void onResume(){
	    super.onResume();
	    mMapView.onResume();
	    // The page name matches the onPageEnd call in onPause, so the analytics sessions stay
	    // paired.
	    MobclickAgent.onPageStart("FragmentTrficDtl");
	}

	@Override
	public void onPause(){
	    super.onPause();
	    mMapView.onPause();
	    MobclickAgent.onPageEnd("FragmentTrficDtl");
	}

	@Override
	public void onDestroy(){
	    super.onDestroy();
	    mMapView.onDestroy();
	    // Clears the forwarder so the activity stops calling into this destroyed fragment;
	    // mActivity must be non-null here.
	    mActivity.setListener(null);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // The map's state goes into the same bundle that onActivityCreated later passes to
	    // mMapView.onCreate.
	    mMapView.onSaveInstanceState(outState);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Each tap toggles the window: a marker showing its window hides it, and one not showing
		// it shows it.
		if (marker.isInfoWindowShown())
			marker.hideInfoWindow() ;
		else
			marker.showInfoWindow() ;
		// Returning true keeps AMap's default handling from showing the window again.
		return true;
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener=listener;
	}

	@Override
	public void deactivate() {
		mListener=null;
	}
}
