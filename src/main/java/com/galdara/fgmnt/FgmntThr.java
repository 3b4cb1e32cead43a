/*
 * Shows a map screen with four point layers (bus stations, taxi stands, parking lots and other
 * transport points), a live-traffic toggle and a list view that can replace the map. The first tap
 * on a layer button starts an AsyncTask that fetches that layer's items through ComTool. Once the
 * data arrives, the items become cached MarkerOptions, and the markers are added only while the
 * layer's switch is on. Info windows and list rows look items up from the same fetched lists. The
 * bus list is filled row by row by BusTask, which runs bus line searches. The mLastClick button
 * and the shared data list together decide what the list shows and how a tapped row is read. A
 * weather forecast is also fetched when the view is first inflated and shown in a text view with a
 * popup.
 */
package com.galdara.fgmnt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.galdara.activity.HomeActivity;
import com.galdara.activity.R;
import com.galdara.entity.Bus;
import com.galdara.entity.BusStation;
import com.galdara.entity.ForecastData;
import com.galdara.entity.OtherTrafic;
import com.galdara.entity.ParkLots;
import com.galdara.entity.TexiStation;
import com.galdara.popupmenu.ActionItem;
import com.galdara.popupmenu.WeatherQuickAction;
import com.galdara.tool.ComTool;
import com.galdara.tool.OperTool;
import com.galdara.tool.StringFormatTool;
import com.galdara.tool.ToastTool;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Each map callback interface is registered on the AMap in setupMap, so this one object handles
 * marker clicks, info windows, drags, map load and the location source.
 */
public class FgmntThr extends FgmntPc implements AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener,
		View.OnClickListener, AMap.InfoWindowAdapter, LocationSource {

	/**
	 * A tap clears the flag as soon as it starts a load, so repeated taps do not start a second
	 * fetch. The task's failure branch sets it back to true, so a later tap tries again.
	 */
	private boolean shouldLoadBSData = true;// 定义用于加载数据用标识，true表示还没有加载过此类信息数据
	private boolean shouldLoadTSData = true;
	private boolean shouldLoadPLData = true;
	private boolean shouldLoadOTData = true;
	/**
	 * Switch states of the list, the button panel and the layers. onResume redraws layers from
	 * them through refreshMarkers.
	 */
	private boolean mListIsShowing = false;
	/**
	 * True while the right-hand button panel is visible; onImgBtnMapClick flips it together with
	 * the panel's visibility.
	 */
	private boolean mExpend = true;
	// 定义左右边按钮的开关状态
	private boolean mBusOn = false;
	private boolean mTexiOn = false;
	private boolean mParkOn = false;
	private boolean mOthersOn = false;
	/**
	 * Read both by the status button and by refreshMarkers, so the traffic layer comes back after
	 * the map is cleared on resume.
	 */
	private boolean mStatusOn = false;
	/**
	 * In the shown code this switch only changes the direction button's background.
	 */
	private boolean mDirectionOn = false;

	private LayoutInflater mLayoutInflater;
	private AMap mAMap;
	/**
	 * Given by the map through activate and cleared by deactivate. The listener that onResume
	 * registers forwards the activity's location only while this is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;

	private ImageButton mImgBtnBus, mImgBtnTexi, mImgBtnPark,
			mImgBtnOthers, mImgBtnMap, mImgBtnStatus, mImgBtnDirection,
			mImgBtnLstMapSwitch;
	private ListView mContentList;
	private ProgressDialog mPrgDialg;
	private ScrollView mBtnsContainer;
	private LinearLayout mMapSetBtnsContainer;
	// 以下封装了标记的LinkedList容器
	private LinkedList<MarkerOptions> mlistBus = null,mlistTexi = null, mlistPark = null,mlistOthers = null;
	// 以下封装了从服务器端返回的封装的数据的容器
	private LinkedList<BusStation> mBSList;
	/**
	 * These lists are written on a worker thread by the Load tasks and read on the UI thread by
	 * getInfoWindow, the adapter builders and the list click handler. Each stays null until its
	 * load succeeds.
	 */
	private LinkedList<TexiStation> mTSList;
	private LinkedList<ParkLots> mPLotsList;
	private LinkedList<OtherTrafic> mOthersList;
	/**
	 * Created in initViews, filled when the forecast arrives, and shown by onLinearLayoutClick
	 * when the forecast text is tapped.
	 */
	private WeatherQuickAction quickAction = null;// 建立天气按钮响应
	// 定义一个封装所有Marker并用于显示信息窗口列表用数组
	private LinkedList<Marker> mBusMarkers = new LinkedList<Marker>(), 
							   mTexiMarkers = new LinkedList<Marker>(),
							   mParkMarkers = new LinkedList<Marker>(),
							   mOtherMarkers = new LinkedList<Marker>();
	/**
	 * Shared backing list for every list adapter. getParkAdapter, getTexiAdapter, getOtherAdapter
	 * and the bus branch clear it, so only the most recently built adapter's rows are valid at any
	 * time.
	 */
	private List<HashMap<String, Object>> data = new LinkedList<HashMap<String, Object>>();
	/**
	 * The adapter last chosen by the list switch. BusTask pushes new rows through it, and BusTask
	 * does no searching when it is null.
	 */
	private SimpleAdapter mAdapter;
	/**
	 * Set in onActivityCreated and read in onResume to obtain the AMap.
	 */
	private SupportMapFragment mMapFragment;

	/**
	 * fgmnt生命周期函数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The one progress dialog is shared by every load task and by BusTask. Only BusTask makes
		// it cancelable, and cancelling it cancels a running BusTask.
		mPrgDialg = new ProgressDialog(mActivity);
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage(getResources().getString(R.string.loading));
		mPrgDialg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelability is turned off again right away, so the dialog shown later for the
				// Load tasks cannot be dismissed by the user.
				mPrgDialg.setCancelable(false);
				if (mBusTask != null && mBusTask.getStatus() != AsyncTask.Status.FINISHED) {
					mBusTask.cancel(true);
				}
			}
		});
		mPrgDialg.setCancelable(false);// 默认不可取消
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A new map fragment is placed into fl_amap each time the activity is created. onResume
		// reads the map from it, so mMapFragment must be set before onResume.
		mMapFragment = SupportMapFragment.newInstance();
		getChildFragmentManager().beginTransaction().replace(R.id.fl_amap, mMapFragment)
				.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated and its widgets wired only once; later calls reuse it. A View can
		// have only one parent, so the old parent must release it before it is returned again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fgmnt_traffic, null);
			// Kept for getInfoWindow, which inflates the info window layouts with it.
			mLayoutInflater = getLayoutInflater(savedInstanceState);
			initViews();
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	private void initViews() {
		mContentList = (ListView) mView.findViewById(R.id.lv_content);
		mBtnsContainer = (ScrollView) mView.findViewById(R.id.btns_container);
		mMapSetBtnsContainer = (LinearLayout) mView.findViewById(R.id.left_map_btns_lay);
		mImgBtnMap = (ImageButton) mView.findViewById(R.id.img_btn_map);
		mImgBtnBus = (ImageButton) mView.findViewById(R.id.img_btn_bus);
		mImgBtnTexi = (ImageButton) mView.findViewById(R.id.img_btn_texi);
		mImgBtnPark = (ImageButton) mView.findViewById(R.id.img_btn_park);
		mImgBtnStatus = (ImageButton) mView.findViewById(R.id.img_btn_status);
		mImgBtnOthers = (ImageButton) mView.findViewById(R.id.img_btn_others);
		mImgBtnDirection = (ImageButton) mView.findViewById(R.id.img_btn_direction);
		mImgBtnLstMapSwitch = (ImageButton) mView.findViewById(R.id.imgbtnlstmapswitch);
		// Set OnClickListener
		mImgBtnMap.setOnClickListener(onImgBtnMapClick);
		mImgBtnBus.setOnClickListener(onImgBtnBusClick);
		mImgBtnTexi.setOnClickListener(onImgBtnTexiClick);
		mImgBtnPark.setOnClickListener(onImgBtnParkClick);
		mImgBtnStatus.setOnClickListener(onImgBtnStatusClick);
		mImgBtnOthers.setOnClickListener(onImgBtnOthersClick);
		mImgBtnDirection.setOnClickListener(onImgBtnDirectionClick);
		mImgBtnLstMapSwitch.setOnClickListener(onImgBtnLstMapSwitchClick);
		mContentList.setOnItemClickListener(onListItemClick);
		quickAction = new WeatherQuickAction(mView.getContext());
	    // Because initViews runs only when mView is null, the forecast is fetched once for each
	    // inflated view, not on every onCreateView.
	    new RetriveDataTask().execute();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, this sets the support Fragment's private mChildFragmentManager field to
		// null by reflection. If the library has no field by that name, the checked exception is
		// rethrown unchecked and detach fails.
		try {// detach时通过反射将子FragmentManager置空
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} 
		catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} 
		catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the location callback that onResume registered, so the activity stops calling
		// into this fragment after it is destroyed.
		mActivity.setListener(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing that onResume starts. Both calls must use the same page name.
		MobclickAgent.onPageEnd("FragmentThr");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentThr");// 页面统计
		// Relies on onActivityCreated having placed mMapFragment. setupMap runs before
		// refreshMarkers because refreshMarkers draws on the map object fetched here.
		mAMap = mMapFragment.getMap();// 首先获取AMap对象
		setupMap();
		refreshMarkers();
		if (mActivity != null) {
			// A new LocationChanged listener replaces any earlier one on each resume. It feeds the
			// activity's latest location to the map's location listener.
			mActivity.setListener(new HomeActivity.LocationChanged() {
				@Override
				public void onLoactionChg() {
					if (mListener != null && mActivity != null
							&& mActivity.aLocation != null) {
						mListener.onLocationChanged(mActivity.aLocation); // 显示系统小蓝点
					}
				}
			});
		}
	}

	private void setupMap() {
		// Runs on every resume, so the camera is reset each time to the fixed point at zoom 14 and
		// all the listeners are registered again.
		mAMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放按钮
		// 相机位置移动到指定位置
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.2334264536, 121.5153121948), 14f));
		mAMap.setOnMarkerDragListener(this);
		mAMap.setOnMapLoadedListener(this);
		mAMap.setOnMarkerClickListener(this); // 绑定 Marker 点击事件
		mAMap.setOnInfoWindowClickListener(this);// 绑定 infoWindow 点击事件
		mAMap.setInfoWindowAdapter(this);// 绑定 infoWindow adapter
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);// 设置边框的颜色
		myLocationStyle.strokeWidth(0.1f);
		mAMap.setMyLocationStyle(myLocationStyle);
		// The location source is set before my-location is enabled, so the map can hand its
		// listener to activate.
		mAMap.setLocationSource(this);// 设置定位资源
		mAMap.setMyLocationEnabled(true);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// 配置数据标记，准备数据
	private void getBusMarkers() {
		// Appends one option per station to the cached list, which is created on first use and not
		// cleared here. Null stations and stations whose latitude is exactly 0 are skipped. Called
		// from the load task's success path, which runs at most once per successful load.
		if (mlistBus == null) {
			mlistBus = new LinkedList<MarkerOptions>();
		}
		if (mBSList != null) {
			for (int i = 0; i < mBSList.size(); i++) {
				BusStation item = mBSList.get(i);
				if (item == null || item.getLatitude() == 0)
					continue;
				MarkerOptions makerOptions = new MarkerOptions();
				makerOptions.position(new LatLng(item.getLatitude(), 
								item.getLongitude()));
				makerOptions.title(item.getTitle());
				// The snippet is a type tag, not display text: getInfoWindow reads it to choose
				// which list to search and which layout to inflate.
				makerOptions.snippet("bus");
				makerOptions.perspective(true);
				makerOptions.draggable(true);
				makerOptions.icon(BitmapDescriptorFactory.fromResource(
													R.drawable.bus_sta_bg));
				mlistBus.add(makerOptions);	
			}
		}
	}
	
	private void getTexiMarkers() {
		// Same steps as getBusMarkers, for taxi stands, with the tag "texi".
		if (mlistTexi == null) {
			mlistTexi = new LinkedList<MarkerOptions>();
		}
		if (mTSList != null) {
			for (int i = 0; i < mTSList.size(); i++) {
				TexiStation item = mTSList.get(i);
				if (item == null || item.getLatitude() == 0)
					continue;
				MarkerOptions makerOptions = new MarkerOptions();
				makerOptions.position(new LatLng(item.getLatitude(),item.getLongitude()));
				makerOptions.title(item.getTitle());
				makerOptions.snippet("texi");
				makerOptions.perspective(true);
				makerOptions.draggable(true);
				makerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.texi_sta_bg));
				mlistTexi.add(makerOptions);	
			}
		}
	}

	private void getParkMarkers() {
		// Same steps as getBusMarkers, for parking lots, with the tag "park".
		if (mlistPark == null) {
			mlistPark = new LinkedList<MarkerOptions>();
		}
		if (mPLotsList != null) {
			for (int i = 0; i < mPLotsList.size(); i++) {
				ParkLots item = mPLotsList.get(i);
				if (item == null || item.getLatitude() == 0)
					continue;
				MarkerOptions makerOptions = new MarkerOptions();
				makerOptions.position(new LatLng(item.getLatitude(),
								item.getLongitude()));
				makerOptions.title(item.getTitle());
				makerOptions.snippet("park");
				makerOptions.perspective(true);
				makerOptions.draggable(true);
				makerOptions.icon(BitmapDescriptorFactory.fromResource(
													R.drawable.park_sta_bg));
				mlistPark.add(makerOptions);
			}
		}
	}
	
	private void getOthersMarkers() {
		// Same steps as getBusMarkers, for the other points, with the tag "other". The icon
		// depends on the item's type.
		if (mlistOthers == null) {
			mlistOthers = new LinkedList<MarkerOptions>();
		}
		if (mOthersList != null) {
			for (int i = 0; i < mOthersList.size(); i++) {
				OtherTrafic item = mOthersList.get(i);
				if (item == null || item.getLatitude() == 0)
					continue;
				MarkerOptions makerOptions = new MarkerOptions();
				makerOptions.position(new LatLng(item.getLatitude(),
								item.getLongitude()));
				makerOptions.title(item.getTitle());
				makerOptions.snippet("other");
				makerOptions.perspective(true);
				makerOptions.draggable(true);
				// Only an exact match of the type against this fixed string gets the sub_sta_bg
				// icon; every other type, including null, gets ferry_sta_bg.
				if ("地铁".equals(item.getType())) {
					makerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.sub_sta_bg));
				} else {
					makerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ferry_sta_bg));
				}
				mlistOthers.add(makerOptions);
			}
		}
	}
	//标记点击事件
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Toggles the info window. Returning true keeps the map's default handling from showing
		// it again.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		return true;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null leaves the whole window to getInfoWindow.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The marker is matched to its item by title, and the first item whose title equals the
		// marker's title is used. The item is stored on the marker with setObject so that
		// onInfoWindowClick can act on it later.
		View infoWindow = null;
		String type = marker.getSnippet();
		String name = marker.getTitle();
		if ("bus".equals(type))// marker是否是公交车
		{
			for (BusStation item : mBSList) {
				if (!name.equals(item.getTitle()))
					continue;
				infoWindow = mLayoutInflater.inflate(R.layout.busst_info, null);
				TextView title = (TextView) infoWindow.findViewById(R.id.tv_station_name);
				TextView content = (TextView) infoWindow.findViewById(R.id.tv_buses);
				title.setText(item.getTitle());
				content.setText(item.getBusLines());
				marker.setObject(item);
				return infoWindow;
			}
		}

		// Reached for taxi, park and other markers, and also for a bus marker whose title matched
		// no station. When no item matches, the texts keep the layout's defaults and no object is
		// stored on the marker.
		infoWindow = mLayoutInflater.inflate(R.layout.other_info, null);
		TextView title = (TextView) infoWindow.findViewById(R.id.tv_title);
		TextView addr = (TextView) infoWindow.findViewById(R.id.tv_addr);
		TextView price = (TextView) infoWindow.findViewById(R.id.tv_price);
		if ("texi".equals(type)) {
			for (TexiStation item : mTSList) {
				if (!name.equals(item.getTitle()))
					continue;
				title.setText(item.getTitle());
				addr.setText(item.getAddress());
				// The taxi price line is a fixed text, the same for every stand, not read from the
				// item.
				price.setText("起步价15元，加4元每公里");
				marker.setObject(item);
				break;
			}
		} 
		else if ("park".equals(type)) {
			for (ParkLots item : mPLotsList) {
				if (!name.equals(item.getTitle()))
					continue;
				title.setText(item.getTitle());
				addr.setText(item.getAddress());
				price.setText(item.getAmount() + "元/小时");
				marker.setObject(item);
				break;
			}
		} 
		else if ("other".equals(type)) {
			for (OtherTrafic item : mOthersList) {
				if (!name.equals(item.getTitle()))
					continue;
				title.setText(item.getTitle());
				addr.setText(item.getAddress());
				price.setText(item.getPrice() + "元");
				marker.setObject(item);
				break;
			}
		}
		return infoWindow;
	}

	/**
	 * 监听点击infowindow窗口事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Branches on the object stored by getInfoWindow. A marker with no stored object does
		// nothing. For a bus station, the busLines text is split on commas, so "11,12路" becomes
		// ["11", "12路"], and a FgmntBus screen opens with those lines.
		Object obj = marker.getObject();
		if (obj instanceof BusStation) {
			mLastClick = mImgBtnBus;
			BusStation item = (BusStation) obj;
			FgmntPc fBus = new FgmntBus();
			String[] lines = item.getBusLines().split(",");
			Bundle args = new Bundle();
			args.putStringArray("lines", lines);
			args.putString("title", marker.getTitle());
			fBus.setArguments(args);
			mActivity.pushFragments("trfc", fBus, false, true);
		}
		if (obj instanceof TexiStation) {
			// mLastClick is set first so that a tap on a list row casts the row's "obj" entry to
			// the type that was just listed.
			mLastClick = mImgBtnTexi;
			TexiStation item = (TexiStation) obj;
			// The tapped stand is moved to the top of the list, which then opens over the map with
			// the map buttons still visible.
			mContentList.setAdapter(getTexiAdapter(item));
			mContentList.setVisibility(View.VISIBLE);
			mImgBtnLstMapSwitch.setBackgroundResource(R.drawable.map_view);
			mListIsShowing = true;
			mMapSetBtnsContainer.setVisibility(View.VISIBLE);
		}
		if (obj instanceof ParkLots) {
			mLastClick = mImgBtnPark;
			ParkLots item = (ParkLots) obj;
			mContentList.setAdapter(getParkAdapter(item));
			mContentList.setVisibility(View.VISIBLE);
			mImgBtnLstMapSwitch.setBackgroundResource(R.drawable.map_view);
			mListIsShowing = true;
			mMapSetBtnsContainer.setVisibility(View.VISIBLE);
		}
		if (obj instanceof OtherTrafic) {
			mLastClick = mImgBtnOthers;
			OtherTrafic item = (OtherTrafic) obj;
			mContentList.setAdapter(getOtherAdapter(item));
			mContentList.setVisibility(View.VISIBLE);
			mImgBtnLstMapSwitch.setBackgroundResource(R.drawable.map_view);
			mListIsShowing = true;
			mMapSetBtnsContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {

	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	// 清除地图并更新所有图标
	private void refreshMarkers() {
		// clear() removes every overlay, so the Marker lists are emptied to match. Only layers
		// whose switch is on are then re-added, from the cached MarkerOptions.
		mAMap.clear();// 清除地图上所有覆盖物
		mBusMarkers.clear();
		mTexiMarkers.clear();
		mParkMarkers.clear();
		mOtherMarkers.clear();
		if (mBusOn && mlistBus != null) 
		{
			for (MarkerOptions options : mlistBus) 
			{
				mBusMarkers.add(mAMap.addMarker(options));
			}
		}
		if (mTexiOn && mlistTexi != null) {
			for (MarkerOptions options : mlistTexi) {
				mTexiMarkers.add(mAMap.addMarker(options));
			}
		}
		if (mOthersOn && mlistOthers != null) {
			for (MarkerOptions options : mlistOthers) {
				mOtherMarkers.add(mAMap.addMarker(options));
			}
		}
		if (mParkOn && mlistPark != null) {
			for (MarkerOptions options : mlistPark) {
				mParkMarkers.add(mAMap.addMarker(options));
			}
		}
		// Needed because the map may have lost its traffic state; the layer is restored from the
		// flag on every refresh.
		if (mStatusOn) {
			mAMap.setTrafficEnabled(true);
		} 
		else {
			mAMap.setTrafficEnabled(false);
		}
	}

	// 通过Hashmap和simpleadapter初始化listview的显示效果
	// 以下重新排序，将点击后的条目放到列表最前面

	private SimpleAdapter getParkAdapter(ParkLots selected) {
		// Rebuilds data from all parking lots. The tapped item (matched by id) is moved to the
		// front and the rest keep their order. For example, A,B,C with selected = B gives B,A,C.
		// When selected is null, the order is unchanged.
		data.clear();
		// Each row keeps the item itself under "obj" for onListItemClick. The distance is the
		// OperTool result, in whole meters with the 米 suffix, measured from the item to the
		// activity's last latitude and longitude.
		for (ParkLots item : mPLotsList) 
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("totalpoint",item.getParingSpace());
			map.put("address", item.getAddress());
			map.put("price", item.getAmount());
			map.put("name", item.getTitle());
			int distance = OperTool.getDistance(item.getLatitude(),item.getLongitude(),mActivity.latitude ,mActivity.longitude);
			map.put("distance", distance + "米");
			map.put("obj", item);
			// Items are matched by id. If several items share the selected id, each is inserted at
			// index 0, so they end up in reverse order at the top.
			if (selected != null && item.getId() == selected.getId()) {
				data.add(0, map);
				continue;
			}
			data.add(map);
		}
	    String[] from = { "totalpoint", "address", "price", "name", "distance" };
	    // The adapter wraps the shared data list itself. A later clear by another builder
	    // therefore changes this adapter's rows as well.
	    SimpleAdapter adapter = new SimpleAdapter(this.getActivity(),
				    		data, R.layout.traffic_list_item, from,
				    		new int[] { R.id.park_point_left, R.id.parklot_addr, R.id.park_price, R.id.parklot_name, R.id.tv_distance });
	    return adapter;
	}
	
	private SimpleAdapter getTexiAdapter(TexiStation selected) {
		// Same reordering as getParkAdapter. Here the address, phone number and distance go
		// through the StringFormatTool formatters before they are shown.
		data.clear();
		for (TexiStation item : mTSList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", item.getTitle());
			map.put("address", StringFormatTool.addrFormat(item.getAddress()));
			map.put("company", item.getCompany());
			map.put("tel", StringFormatTool.telFormat(item.getTel()));
			int distance = OperTool.getDistance(item.getLatitude(),item.getLongitude(), mActivity.latitude, mActivity.longitude);
			map.put("distance", StringFormatTool.distanceFormat(distance+""));
			map.put("obj", item);
			if (selected != null && item.getId() == selected.getId()) {
				data.add(0, map);
				continue;
			}
			data.add(map);
		}
		String[] from = { "title", "company", "address", "tel", "distance" };
		SimpleAdapter adapter = new SimpleAdapter(this.getActivity(), data,
				R.layout.texi_list_item, from, new int[] { R.id.tv_name,
						R.id.tv_company_name, R.id.tv_addr, R.id.tv_tel,
						R.id.tv_distance });
		return adapter;
	}
	
	private SimpleAdapter getOtherAdapter(OtherTrafic selected) {
		data.clear();
		for (OtherTrafic item : mOthersList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// In these rows the "title" key holds the item's type and "totalname" holds its title,
			// to match the other_item layout's views.
			map.put("title", item.getType());
			map.put("address", item.getAddress());
			map.put("totalname", item.getTitle());
			map.put("price", item.getPrice() + "元");
			int distance = OperTool.getDistance(item.getLatitude(), item.getLongitude(), mActivity.latitude, mActivity.longitude);
			map.put("distance", distance + "米");
			map.put("obj", item);
			if (selected != null && item.getId() == selected.getId()) {
				data.add(0, map);
				continue;
			}
			data.add(map);
		}
		String[] from = { "title", "totalname", "address", "price", "distance" };
		SimpleAdapter adapter = new SimpleAdapter(this.getActivity(), data,
				R.layout.other_item, from, new int[] { R.id.tv_name,
						R.id.tv_total_name, R.id.tv_addr,R.id.tv_price, R.id.tv_distance });
		return adapter;
	}
	
	private TreeSet<String> busLineNames;
	private LinkedList<Bus> busList;
	private List<HashMap<String, Object>> busDataTemp = new LinkedList<HashMap<String, Object>>();
	private BusTask mBusTask;
	private View mLastClick;
	
	private SimpleAdapter getBusAdapter() {
		// Collects the distinct line names from all stations' comma-separated busLines. One
		// trailing 路 is stripped, so "12路" and "12" merge into "12". The TreeSet keeps the names
		// in string order, so "10" comes before "9". BusTask later searches each name in that
		// order.
		busLineNames = new TreeSet<String>();
	    if (mBSList != null) {
	    	
    	for (BusStation station : mBSList) {
    		String[] lines = station.getBusLines().split(",");
    		try {
    			busLineNames.addAll(Arrays.asList(lines));
    		} 
    		catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	// 去掉线路名末尾的“路”字
    	TreeSet<String> set = new TreeSet<String>();
    	for(String str : busLineNames){
    		if(str.endsWith("路"))
    			str = str.substring(0, str.length()-1);
    		set.add(str);
    	}
    	busLineNames = set;
    	
		// The keys match the maps that BusTask.onProgressUpdate builds. The returned adapter is
		// backed by the shared data list, which the caller clears right after. When mBSList is
		// null, null is returned and the list gets no adapter.
		String[] from = { "name", "completeName", "first", "last", "price" };
		SimpleAdapter adapter = new SimpleAdapter(this.getActivity(), data,
				R.layout.bus_line_item, from, new int[] { R.id.tv_line_name,
						R.id.tv_complete_name, R.id.tv_start, R.id.tv_end,
						R.id.tv_price });
		return adapter;
	    }
	    return null;
	}

	/**
	 * For each collected line name, this runs a search by name. It then searches by the id of the
	 * first match to get one full line item with its times, price and full name. Each bus found is
	 * published at once, so rows appear one by one. onListItemClick indexes busList by row
	 * position.
	 */
	private class BusTask extends AsyncTask<Void, Bus, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPrgDialg.show();
			// The dialog is cancelable only while this task runs. Cancelling it reaches
			// mBusTask.cancel(true) through the listener set in onCreate.
			mPrgDialg.setCancelable(true);
			// Reset on each run, so busList holds only the buses found by the latest run.
			busList = new LinkedList<Bus>();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mPrgDialg.dismiss();
			mPrgDialg.setCancelable(false);
			if (result) {
				super.onPostExecute(result);
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled run cached only some of the lines, so the next list opening searches
			// them all again.
			busDataTemp.clear();
		}
		
		@Override
		protected void onProgressUpdate(Bus... values) {
			// The dialog is dismissed at the first result, so the list can be read while later
			// lines are still loading.
			mPrgDialg.dismiss();
			Bus item = values[0];
		    HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", item.getName());
			map.put("first", item.getStartTime());
			map.put("last", item.getLastTime());
			map.put("price", item.getPrice());
			map.put("completeName", item.getTotalName());
			// Every result goes into the cache, but it is added to the visible list only when the
			// bus button is still the last tapped one. This keeps bus rows out of a taxi, park or
			// other list.
			busDataTemp.add(map);	//后台已经加载的临时数据	
			if (mLastClick!=null && mLastClick.getId() == R.id.img_btn_bus) {
				data.add(map);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Without an adapter the task returns false before any search, so onPostExecute skips
			// its super call.
			if(mAdapter==null)
				return false;
			try {
				// Looper.prepare throws if this pool thread already has a looper, for example from
				// an earlier run. That exception is caught, so the run goes on.
				Looper.prepare();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			for (String line : busLineNames) {
				try {
					Bus bus = new Bus();
					// The first query asks for up to 10 lines matching the name. The "021"
					// argument is the city code passed unchanged to both queries.
					BusLineQuery query = new BusLineQuery(line,BusLineQuery.SearchType.BY_LINE_NAME, "021");
					query.setPageSize(10);
					query.setPageNumber(0);
					BusLineSearch busLineSearch = new BusLineSearch(getActivity(), query);
					Log.d("time", "bus start");
					BusLineResult busLR = busLineSearch.searchBusLine();
					// Cancellation is checked after each name search, so a cancelled task returns
					// false before the id search and before publishing.
					if(isCancelled())
						return false;
					Log.d("time", "aa");
					List<BusLineItem> lists = busLR.getBusLines();
					if (lists != null && lists.size() > 0) {
						query = new BusLineQuery(lists.get(0).getBusLineId(),BusLineQuery.SearchType.BY_LINE_ID, "021");
						query.setPageSize(1);
						query.setPageNumber(0);
						busLineSearch = new BusLineSearch(getActivity(), query);
						lists = busLineSearch.searchBusLine().getBusLines();
						// The first and last bus times are formatted as hours and minutes, for
						// example 05:30.
						SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
						if (lists != null && lists.size() > 0) {
							bus.setName(line);
							bus.setPrice(lists.get(0).getTotalPrice());
							bus.setStartTime(fmt.format(lists.get(0).getFirstBusTime()));
							bus.setLastTime(fmt.format(lists.get(0).getLastBusTime()));
							bus.setTotalName(lists.get(0).getBusLineName());
							bus.setBusLine(lists.get(0));
							busList.add(bus);
							publishProgress(bus);	//这里进行后台任务进展的更新
						}
					}
				} catch (Exception e) {
					// A line whose search fails is skipped; the other lines are still searched.
					e.printStackTrace();
				}
			}
			Log.d("time", "bus end");
			return true;
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The map calls this after setMyLocationEnabled(true) in setupMap. From then on, the
		// listener from onResume can draw the location dot.
		mListener = listener;
	}

	@Override
	public void deactivate() {
		mListener = null;
	}

	/**
	 * 异步装载公交站点数据，datastruc:BusStation
	 */
	private class LoadBusStationsTask extends AsyncTask<Void, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike BusTask, this task leaves the dialog non-cancelable, so the user waits for
			// the fetch to end.
			mPrgDialg.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mPrgDialg.dismiss();
			if (result) {
				// The layer was switched on by the tap that started this load, often before any
				// MarkerOptions existed. So the markers are added here once the data arrives, if
				// the layer is still on.
				getBusMarkers();
				if (mBusOn && mlistBus != null) {
					for (MarkerOptions options : mlistBus) {
						mBusMarkers.add(mAMap.addMarker(options));
					}
				} 
			} else {
				// On failure, the flag is reset so the next tap on the bus button fetches again.
				// The layer switch stays as the tap left it.
				shouldLoadBSData = true;
				ToastTool.show(mActivity, "加载失败");
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on a worker thread. A null result from ComTool counts as a failure.
			mBSList = ComTool.getBusStationList();
			return mBSList == null ? false : true;
		}
	}
	
	/**
	 * 异步装载出租车站点数据，datastruc:TexiStation
	 */
	private class LoadTexiStationsTask extends
			AsyncTask<Void, String, Boolean> {
		@Override
		protected void onPreExecute() {
			mPrgDialg.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mPrgDialg.dismiss();
			if (result) {
				// Same as the bus task: options are built once from the fetched list, and markers
				// go on the map only if the taxi layer is still on.
				getTexiMarkers();
				if (mTexiOn && mlistTexi != null) {
					for (MarkerOptions options : mlistTexi) {
						mTexiMarkers.add(mAMap.addMarker(options));
					}
				}
			} else {
				shouldLoadTSData = true;
				ToastTool.show(mActivity, "加载失败");
			}
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			mTSList = ComTool.getTexiStationList();
			return mTSList == null ? false : true;
		}
	}

	/**
	 * 异步装载停车位数据，datastruc:ParkLots
	 */
	private class LoadParklotsTask extends AsyncTask<Void, String, Boolean> {

		@Override
		protected void onPreExecute() {
			mPrgDialg.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mPrgDialg.dismiss();
			if (result) {
				// Same pattern for parking lots: build the options, then add markers only while
				// the park layer is on.
				getParkMarkers();
				if (mParkOn && mlistPark != null) {
					for (MarkerOptions options : mlistPark) {
						mParkMarkers.add(mAMap.addMarker(options));
					}
				}
			} else {
				shouldLoadPLData = true;
				ToastTool.show(mActivity, "加载失败");
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			mPLotsList = ComTool.getParkLotsList();
			return mPLotsList == null ? false : true;
		}
	}

	/**
	 * 异步装载其它数据，datastruc:OtherTrafic
	 */
	private class LoadOthersTask extends AsyncTask<Void, String, Boolean> {
		@Override
		protected void onPreExecute() {
			mPrgDialg.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mPrgDialg.dismiss();
			if (result) {
				// Same pattern for the other points: build the options, then add markers only
				// while that layer is on.
				getOthersMarkers();
				if (mOthersOn && mlistOthers != null) {
					for (MarkerOptions options : mlistOthers) {
						mOtherMarkers.add(mAMap.addMarker(options));
					}
				}
			} else {
				shouldLoadOTData = true;
				ToastTool.show(mActivity, "加载失败");
			}
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			mOthersList = ComTool.getOtherTraficList();
			return mOthersList == null ? false : true;
		}
	}

	/**
	 * 点击listview列表事件回调
	 */
	private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			try {
				// With no layer button tapped yet, a row tap is ignored.
				if (mLastClick == null || mImgBtnBus == null || mImgBtnTexi==null || mImgBtnPark==null || mImgBtnOthers==null)
					return;
				String title = null;
				// Bus rows map to busList by position. The bus detail screen gets the line name
				// and the BusLineItem that BusTask stored.
				if (busList != null && mLastClick.getId() == mImgBtnBus.getId()) {
					Bus bus = busList.get(position);
					FgmntPc fragment = new FragmtTrficDtl();
					Bundle args = new Bundle();
					args.putString("title",bus.getName());
					args.putParcelable("busline", bus.getBusLine());
					fragment.setArguments(args);
					mActivity.pushFragments("trfc", fragment, false, true);
				} else {
					// The other rows are read from the shared data list at the tapped position.
					// The cast matches the type only because mLastClick and the last adapter
					// builder agree on it.
					Double lat = 0.0, lng = 0.0;
					if (mLastClick.getId() == mImgBtnTexi.getId()) {
						TexiStation item = (TexiStation) data.get(position).get("obj");
						title = item.getAddress();
						lat = item.getLatitude();
						lng = item.getLongitude();
					}
					else if (mLastClick.getId() == mImgBtnPark.getId()) {
						ParkLots item = (ParkLots) data.get(position).get("obj");
						title = item.getAddress();
						lat = item.getLatitude();
						lng = item.getLongitude();
					}
					else if (mLastClick.getId() == mImgBtnOthers.getId()) {
						OtherTrafic item = (OtherTrafic) data.get(position).get("obj");
						title = item.getAddress();
						lat = item.getLatitude();
						lng = item.getLongitude();
					}
					// title stays null when mLastClick matches none of the three buttons, and then
					// nothing opens.
					if (title != null) 
					{
						FgmntPc fragment = new FrgmtTficPstionDtl();
						Bundle args = new Bundle();
						args.putString("address", title);
						args.putDouble("latitude", lat);
						args.putDouble("longitude", lng);
						fragment.setArguments(args);
						mActivity.pushFragments("trfc", fragment, false, true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 点击事件，车站按钮
	 */
	private View.OnClickListener onImgBtnBusClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The first tap starts the fetch, and the same tap also turns the layer on. When there
			// is no data yet, the markers are added later by the task's onPostExecute.
			if(shouldLoadBSData){
				new LoadBusStationsTask().execute();
				shouldLoadBSData = false;
			}
			// Turning the layer off destroys its live markers, but the cached MarkerOptions stay,
			// so turning it on again adds them with no new fetch.
			if (mBusOn) {
				mLastClick = mImgBtnBus;
				mBusOn = false;
				mImgBtnBus.setBackgroundDrawable(getResources().getDrawable(R.drawable.bus_bg));
				for (Marker marker : mBusMarkers) {
					marker.destroy();
				}
				mBusMarkers.clear();
			} 
			else {
				mBusOn = true;
				mLastClick = v;
				mImgBtnBus.setBackgroundDrawable(getResources().getDrawable(R.drawable.bus_bg_on));
				if (mlistBus != null) {
					for (MarkerOptions options : mlistBus) {
						mBusMarkers.add(mAMap.addMarker(options));
					}
				}
			}
		}
	};

	private View.OnClickListener onImgBtnTexiClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same flow as the bus button, for taxi stands.
			if(shouldLoadTSData){
				new LoadTexiStationsTask().execute();
				shouldLoadTSData = false;
			}
			if (mTexiOn) {
				mLastClick = mImgBtnBus;
				mTexiOn = false;
				mImgBtnTexi.setBackgroundDrawable(getResources().getDrawable(R.drawable.texi_bg));
				for (Marker marker : mTexiMarkers) {
					marker.destroy();
				}	
				mTexiMarkers.clear();
			} 
			else {
				mTexiOn = true;
				mLastClick = v;
				mImgBtnTexi.setBackgroundDrawable(getResources().getDrawable(R.drawable.texi_bg_on));
				if (mlistTexi != null) {
					for (MarkerOptions options : mlistTexi) {
						mTexiMarkers.add(mAMap.addMarker(options));
					}
				}
			}
		}
	};

	private View.OnClickListener onImgBtnParkClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same flow as the bus button, for parking lots.
			if(shouldLoadPLData){
				new LoadParklotsTask().execute();
				shouldLoadPLData = false;
			}
			if (mParkOn) {
				mLastClick = mImgBtnBus;
				mParkOn = false;
				mImgBtnPark.setBackgroundDrawable(getResources().getDrawable(R.drawable.parklot_bg));
				for (Marker marker : mParkMarkers) {
					marker.destroy();
				}
				mParkMarkers.clear();
			} 
			else {
				mParkOn = true;
				mLastClick = v;
				mImgBtnPark.setBackgroundDrawable(getResources().getDrawable(R.drawable.parklot_bg_on));
				if (mlistPark != null) {
					for (MarkerOptions options : mlistPark) {
						mParkMarkers.add(mAMap.addMarker(options));
					}
				}
			}
		}
	};

	private View.OnClickListener onImgBtnStatusClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips the traffic layer directly on the map and records the state in mStatusOn,
			// which refreshMarkers reads.
			if (mStatusOn) {
				mStatusOn = false;
				mImgBtnStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffs_bg));
				mAMap.setTrafficEnabled(false);
			} 
			else {
				mImgBtnStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffs_bg_on));
				mStatusOn = true;
				mAMap.setTrafficEnabled(true);
			}
		}
	};

	private View.OnClickListener onImgBtnOthersClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same flow as the bus button, for the other points.
			if(shouldLoadOTData){
				new LoadOthersTask().execute();
				shouldLoadOTData = false;
			}
			if (mOthersOn) {
				mLastClick = mImgBtnBus;
				mOthersOn = false;
				mImgBtnOthers.setBackgroundDrawable(getResources().getDrawable(R.drawable.others_bg));
				for (Marker marker : mOtherMarkers) {
					marker.destroy();
				}
				mOtherMarkers.clear();
			} 
			else {
				mOthersOn = true;
				mLastClick = v;
				mImgBtnOthers.setBackgroundDrawable(getResources().getDrawable(R.drawable.others_bg_on));
				if (mlistOthers != null) {
					for (MarkerOptions options : mlistOthers) {
						mOtherMarkers.add(mAMap.addMarker(options));
					}
				}
			}
		}
	};

	/**
	 * 地图收缩与展开事件触发函数
	 */
	private View.OnClickListener onImgBtnMapClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {// 收缩时隐藏按钮栏，展开时显示
			if (mExpend) {
				// INVISIBLE hides the panel but keeps its space in the layout.
				mBtnsContainer.setVisibility(View.INVISIBLE);
				mExpend = false;
			} 
			else {
				mBtnsContainer.setVisibility(View.VISIBLE);
				mExpend = true;
			}
		}
	};

	/**
	 * ListView to mapView 开关设置事件定义
	 */
	private View.OnClickListener onImgBtnLstMapSwitchClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListIsShowing) {
				// Back to the map: the list is removed from layout, the blurred background is
				// cleared with resource 0, and the map buttons come back.
				mImgBtnLstMapSwitch.setBackgroundResource(R.drawable.listview);
				mContentList.setVisibility(View.GONE);
				mView.setBackgroundResource(0);
				mMapSetBtnsContainer.setVisibility(View.VISIBLE);
				mListIsShowing = false;
			} 
			else {
				mImgBtnLstMapSwitch.setBackgroundResource(R.drawable.map_view);
				mContentList.setVisibility(View.VISIBLE);
				mView.setBackgroundResource(R.drawable.blur_bg);
				mListIsShowing = true;
				mMapSetBtnsContainer.setVisibility(View.GONE);//按钮的隐藏
				try {
					// The list content depends on which layer button was tapped last. Without a
					// tapped layer, or before its data has loaded, the catch below leaves the list
					// empty.
					switch (mLastClick.getId()) {
					case R.id.img_btn_bus:
						mAdapter = getBusAdapter();
						// data is cleared after the bus adapter is built, so the adapter starts
						// empty. Cached rows from an earlier run are copied back; otherwise a new
						// BusTask is started.
						data.clear();
						if(busDataTemp.isEmpty()){
							mBusTask = new BusTask();
							// THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing
							// it behind other AsyncTasks on the default serial executor.
							mBusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		//后台执行BusTask请求任务
						}
						else{
							data.addAll(busDataTemp);
						}
						break;
					case R.id.img_btn_texi:
						mAdapter = getTexiAdapter(null);
						break;
					case R.id.img_btn_park:
						mAdapter = getParkAdapter(null);
						break;
					case R.id.img_btn_others:
						mAdapter = getOtherAdapter(null);
						break;
					// For any other button id, mAdapter keeps its previous value and is set on the
					// list again.
					default:
						break;
					}
					mContentList.setAdapter(mAdapter);//在这之前一定要把mAdapter准备好
				} 
				catch (Exception e) {
					// Reached, for example, when mLastClick is still null. The list is then shown
					// with no adapter.
					mContentList.setAdapter(null);
					e.printStackTrace();
				}
			}
		}
	};
	// 开启方向指引事件定义
	private View.OnClickListener onImgBtnDirectionClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the button's background changes with this switch.
			if (mDirectionOn) {
				mImgBtnDirection.setBackgroundDrawable(getResources().getDrawable(R.drawable.direction_bg));
				mDirectionOn = false;
			} 
			else {
				mImgBtnDirection.setBackgroundDrawable(getResources().getDrawable(R.drawable.direction_bg_on));
				mDirectionOn = true;
			}
		}
	};
	
	/*
	 * 用于返回天气数据类
	 */
	public class RetriveDataTask extends AsyncTask<String, Void, ForecastData[]> {

        /**
         * The forecast address comes from ComTool.
         */
        static final String url = ComTool.FORECAST_URL;
        
        @Override
        protected ForecastData[] doInBackground(String... arg0) {
                // Fetches the forecast with one GET and parses the body with
                // ComTool.getForecastData. If the request fails, null is returned. The connection
                // manager is shut down in both cases.
                ForecastData[] forecastdata = null;
                HttpGet httpget = new HttpGet(url);
                HttpClient httpclient = new DefaultHttpClient();
                try {
                        String result = "";
                        HttpResponse response = httpclient.execute(httpget);
                        HttpEntity entity = response.getEntity();
                        try {
                                InputStream is = entity.getContent();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                String line;
                                // Lines are joined with no separator, so a body of "a\nb" becomes
                                // "ab". If reading fails partway, the part read so far is still
                                // parsed.
                                while ((line = reader.readLine()) != null)
                                     result += line;

                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                    	forecastdata = ComTool.getForecastData(result);
                    } 
                catch (Exception e) 
                    {
                            e.printStackTrace();
                    }
              httpclient.getConnectionManager().shutdown();
              return forecastdata;
        }

        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(ForecastData[] result) {
				// A missing or empty forecast leaves the weather text view unchanged.
				if(result==null||result.length == 0){	  
	        		return;
	        	}
				else{
					TextView tempforecast = (TextView)mView.findViewById(R.id.text_forecast);				
					BitmapDrawable drawable_forecast = new BitmapDrawable(null,result[0].getBitmapday());
					// setCompoundDrawables draws with the drawable's own bounds, so the icon is
					// given a 30 by 30 size first.
					drawable_forecast.setBounds(0, 0, 30, 30);
					tempforecast.setCompoundDrawables(drawable_forecast, null, null, null);
					tempforecast.setInputType(InputType.TYPE_NULL);
					tempforecast.setText(result[0].getTemperature());
					// Tapping the temperature text opens the forecast popup built below.
					tempforecast.setOnClickListener(new onLinearLayoutClick());
					// Entry 0 becomes the popup's top item as well as the text view's content.
					quickAction.addTopActionItem(result[0]);
	        
				// Entry 0 fills the text view and the top item, and entries 1 to 3, as far as the
				// forecast has them, become popup items.
				for (int i = 1; i < 4 && i < result.length; i++) {
					Drawable dr = new BitmapDrawable(null,result[i].getBitmapday());
					ActionItem item = new ActionItem(i, result[i].getDate(), result[i].getTemperature(), dr);
					quickAction.addActionItem(item);
				}				
	        }
        }
	}
	/**
	 * Shows the forecast popup next to the view that was tapped.
	 */
	class onLinearLayoutClick implements View.OnClickListener {
	    	   	    	            
	    @Override
	    public void onClick(View v) {
	            quickAction.show(v);
	    }
	}
}
