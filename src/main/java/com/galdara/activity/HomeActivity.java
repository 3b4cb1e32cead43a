/*
 * Hosts the five-tab home screen, keeping one fragment stack per tab tag in mStacks and showing
 * the top of the current tab's stack in realtabcontent. Selecting a tab clears the stack of the
 * tab being left and pushes that tab's root fragment; pushFragments goes deeper, while
 * popFragments and the back key go up, with a leave prompt at the root. It also registers for AMap
 * location updates, keeps the latest fix in public fields and tells one LocationChanged listener.
 * It sets up the image loader and reports pause and resume to umeng analytics.
 */
package com.galdara.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.galdara.entity.Usr;
import com.galdara.fgmnt.FgmntFiv;
import com.galdara.fgmnt.FgmntFour;
import com.galdara.fgmnt.FgmntOne;
import com.galdara.fgmnt.FgmntTabHost;
import com.galdara.fgmnt.FgmntThr;
import com.galdara.fgmnt.FgmntTwo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Stack;

public class HomeActivity extends FragmentActivity implements AMapLocationListener {

	// tab 的id
	private String mCrTab;
	// fragment 栈
	private HashMap<String, Stack<Fragment>> mStacks;
	// fragment 管理器
	protected FragmentManager mFragmentManager;
	// fragmenttabhost
	public FgmntTabHost mTabHost;
	
	public String mPriorTab;
	
	private LayoutInflater mLayoutInflater;
	
	private LocationManagerProxy mAMapLocationManager;
	
	private LinearLayout mHdLayout ;
	private LinearLayout mGrayLayout;
	
	/**
	 * Both stay 0.0, and aLocation stays null, until the first AMap fix arrives; fragments can
	 * read them directly.
	 */
	public double latitude  = 0.0;
	public double  longitude= 0.0;
	public AMapLocation aLocation ;
	
	/**
	 * Null if the starting intent carries no "usr" extra.
	 */
	private Usr usr ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);

		if (savedInstanceState != null) {
			// The cast is unchecked; if the bundle holds no "stack" entry, mStacks stays null and
			// the block below fills it.
			mStacks = (HashMap<String, Stack<Fragment>>) savedInstanceState
					.get("stack");
			mCrTab = savedInstanceState.getString("currentTab");
		}
		if (mStacks == null) {
			// On a fresh start, and on a recreation (onSaveInstanceState can't keep the stacked
			// fragments), every tab tag gets an empty stack. onTabChanged and onBackPressed
			// call mStacks.get(tag) without a null check.
			mStacks = new HashMap<String, Stack<Fragment>>();
			mStacks.put(AppConstants.TAB_ONE, new Stack<Fragment>());
			mStacks.put(AppConstants.TAB_TWO, new Stack<Fragment>());
			mStacks.put(AppConstants.TAB_THR, new Stack<Fragment>());
			mStacks.put(AppConstants.TAB_FUR, new Stack<Fragment>());
			mStacks.put(AppConstants.TAB_FIV, new Stack<Fragment>());
		}
		
		//友盟 关闭默认的页面时长统计
		MobclickAgent.openActivityDurationTrack(false);
		// Order matters: mStacks must be filled before init registers the tab listener, and init
		// must run before the current tab is set, since selecting a tab reads the stacks.
		init(savedInstanceState);
		addClickEvent();
		getLoction();
		//图片加载器
		initImageLoader();
		
		usr = (Usr)this.getIntent().getSerializableExtra("usr");
		// 设置当前tab
		mTabHost.setCurrentTabByTag(AppConstants.TAB_THR);
	}
	
	/**
	 * 初始化图片加载器
	 * */
	private void initImageLoader(){
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()  
	    .cacheInMemory(true) 
	    .cacheOnDisc(true)  
	    .build();  
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())  
	    .defaultDisplayImageOptions(defaultOptions)  
	    .build();  
	    ImageLoader.getInstance().init(config);   
	}
	/**
	 * 注册获取坐标的监听器
	 * */
	private void getLoction(){
		if (mAMapLocationManager == null) {
			// The null check makes the registration happen once per activity instance. The
			// arguments ask the "lbs" provider for updates at most every 5000 ms and 10 m,
			// delivered to onLocationChanged(AMapLocation).
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 5000, 10, this);
		}
	}
	/**
	 * 初始化加载fragmenttabhost ，和fragment
	 * */
	private void init(Bundle bundle) {
		// 获取fragment 管理器
		mFragmentManager = getSupportFragmentManager();
		//inflate 
		mLayoutInflater = LayoutInflater.from(this);
		// 获取 fragment  tabhost
		mTabHost = (FgmntTabHost) findViewById(android.R.id.tabhost);
		// 设置监听器
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// 如果点击的不是当前tab,并且当前的栈不为空
				if (mCrTab != null && !mCrTab.equals(tabId)
						&& mStacks.get(mCrTab) != null) {
					// On the first selection mCrTab is null, so nothing is cleared. Example: in
					// TAB_THR with stack [FgmntThr, X], switching to TAB_ONE empties TAB_THR's
					// stack, so coming back later pushes a new FgmntThr.
					mStacks.get(mCrTab).clear();
				}
				
				// 点击一个tab就记录下
				mCrTab = tabId;
				
				// 栈为空时压入该tab的首个fragment
				if (mStacks.get(tabId).size() == 0) {
					// A tag other than the five known ones pushes nothing, leaving the content
					// area as it was.
					if (tabId.equals(AppConstants.TAB_ONE)) {
						pushFragments(tabId, new FgmntOne(), false, true);
					} else if (tabId.equals(AppConstants.TAB_TWO)) {
						pushFragments(tabId, new FgmntTwo(), false, true);
					} else if (tabId.equals(AppConstants.TAB_THR)) {
						pushFragments(tabId, new FgmntThr(), false, true);
					} else if (tabId.equals(AppConstants.TAB_FUR)) {
						pushFragments(tabId, new FgmntFour(), false, true);
					} else if (tabId.equals(AppConstants.TAB_FIV)) {
						pushFragments(tabId, new FgmntFiv(), false, true);
					}
				} else {
					// Runs only if this tab's stack was not cleared. It shows the top fragment
					// again without pushing it a second time.
					pushFragments(tabId, mStacks.get(tabId).lastElement(),
							false, false);
				}

			}
		});
		//回退栈监听器
		mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			
			@Override
			public void onBackStackChanged() {
				
			}
		});
		// setup must come before any addTab call. Tabs are added with a null fragment class and
		// null arguments; the fragment in realtabcontent is placed by pushFragments from
		// onTabChanged.
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		//第一个标签
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(AppConstants.TAB_ONE);
		tabSpec.setIndicator(mLayoutInflater.inflate(R.layout.tab_item_one, null));
		mTabHost.addTab(tabSpec, null, null);
		// getChildAt indexes follow the addTab order, so indexes 0 to 4 match TAB_ONE to TAB_FIV.
		mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.slct_tab_bg);
		
		tabSpec = mTabHost.newTabSpec(AppConstants.TAB_TWO);
		tabSpec.setIndicator(mLayoutInflater.inflate(R.layout.tab_item_two, null));
		mTabHost.addTab(tabSpec, null, null);
		mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.slct_tab_bg);
		
		tabSpec = mTabHost.newTabSpec(AppConstants.TAB_THR);
		tabSpec.setIndicator(mLayoutInflater.inflate(R.layout.tab_item_thr, null));
		mTabHost.addTab(tabSpec, null, null);
		mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.slct_tab_bg);
		
		tabSpec = mTabHost.newTabSpec(AppConstants.TAB_FUR);
		tabSpec.setIndicator(mLayoutInflater.inflate(R.layout.tab_item_four, null));
		mTabHost.addTab(tabSpec, null, null);
		mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.slct_tab_bg);
		
		tabSpec = mTabHost.newTabSpec(AppConstants.TAB_FIV);
		tabSpec.setIndicator(mLayoutInflater.inflate(R.layout.tab_item_five, null));
		mTabHost.addTab(tabSpec, null, null);
		mTabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.slct_tab_bg);
		
	}
	
	/**
	 * 切换fragment，shouldAdd 为true时把fragment压入当前tab的栈
	 * */
	public void pushFragments(String tag, Fragment fragment,
			boolean shouldAnimate, boolean shouldAdd) {
		// With shouldAdd false the fragment is shown but not pushed, which lets the top of a stack
		// be shown again without being duplicated. tag must be a key of mStacks, or get returns
		// null and push throws.
		if (shouldAdd){
			mStacks.get(tag).push(fragment);
		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		if (shouldAnimate){
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		// tag is reused as the fragment tag. commit only schedules the transaction, so the new
		// fragment is not attached when this method returns.
		ft.replace(R.id.realtabcontent, fragment, tag);
		ft.commit();
		
		//隐藏输入键盘
		hideSoftInput();
	}

	public void popFragments() {
		// The current stack needs at least two entries. For [A, B, C], size 3 gives elementAt(1) =
		// B, C is popped, and B replaces it. With fewer entries the index goes negative and
		// elementAt throws.
		Fragment fragment = mStacks.get(mCrTab).elementAt(
				mStacks.get(mCrTab).size() - 2);
		// pop current fragment from stack ..
		mStacks.get(mCrTab).pop();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// Pops in TAB_THR get no slide animation.
		if(!mCrTab.equals(AppConstants.TAB_THR)){
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		// Unlike pushFragments, this replace passes no tag.
		ft.replace(R.id.realtabcontent, fragment);
		ft.commit();

		//隐藏输入键盘
		hideSoftInput();
	}
	
	/**
	 * 隐藏键盘
	 * */
	private void hideSoftInput(){
		// Any exception is printed and swallowed, so failing to hide the keyboard never stops a
		// fragment change.
		try {
			View v = getCurrentFocus();
			if (v != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 添加点击的事件
	 */
	private void addClickEvent() {
		// imgHideBtn is used inside the listeners below, so it must stay effectively final.
		ImageButton imgHideBtn = (ImageButton) findViewById(R.id.tabhidebtnid);
		mHdLayout = (LinearLayout)findViewById(R.id.tabhideid);
		mGrayLayout= (LinearLayout)findViewById(R.id.grayid);
	
			// The panel and the gray overlay start visible.
			mHdLayout.setVisibility(View.VISIBLE);
			mGrayLayout.setVisibility(View.VISIBLE);
		
		// 灰色区域监听触控，用于隐藏标签页
		mGrayLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the gray area only hides; it returns false, so the touch is not
				// consumed and goes on to other handlers.
				if (mHdLayout.getVisibility() == View.VISIBLE) {
					mHdLayout.setVisibility(View.GONE);
					mGrayLayout.setVisibility(View.GONE);
					// A rotation of 180 marks the collapsed state and 0 the expanded state; the
					// button's click handler toggles between the two.
					imgHideBtn.setRotation(180);
				}
				return false;
			}

		});

		// 隐藏xml_button
		imgHideBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mHdLayout.getVisibility() == View.VISIBLE) {
					mHdLayout.setVisibility(View.GONE);
					mGrayLayout.setVisibility(View.GONE);
					imgHideBtn.setRotation(180);
				} else {
					mHdLayout.setVisibility(View.VISIBLE);
					mGrayLayout.setVisibility(View.VISIBLE);
					imgHideBtn.setRotation(0);
				}
			}

		});
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the default state is saved; mStacks and mCrTab are not written into the bundle.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause; per-activity duration tracking was turned off in
		// onCreate.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Updates are removed before the proxy is destroyed. Resetting the field lets a later
		// getLoction call register again.
		if (mAMapLocationManager != null) {
			//移除监听器
			mAMapLocationManager.removeUpdates(this);
			//销毁当前监听 所占的资源
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onBackPressed() {

		// A size of 1 means only the tab's root fragment is left, so the user is asked before the
		// activity finishes; any other size pops one level.
		if (mStacks.get(mCrTab).size() == 1) {
			new AlertDialog.Builder(this).setTitle("确定要离开吗?").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							HomeActivity.this.finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		} else {
			popFragments();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// forward the result to the fragment on top of the current tab's stack
		if(mStacks.get(mCrTab).size() != 0){
			mStacks.get(mCrTab).lastElement()
			.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Only the AMapLocation callback below acts; these android.location callbacks do nothing.
	 */
	@Override
	public void onLocationChanged(Location location) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// The fields are updated before the listener runs, so the listener's onLoactionChg can
		// read the new latitude, longitude and aLocation.
		latitude = aLocation.getLatitude();
		longitude = aLocation.getLongitude();
		
		this.aLocation = aLocation ;
		if(listener!=null)listener.onLoactionChg();
	}
	
	private LocationChanged listener ;
	/**
	 * 用于定位变了时通知相应页面
	 * */
	public void setListener(LocationChanged listener) {
		this.listener = listener;
	}

	/**
	 * The callback has no arguments; implementers read the position from the activity's public
	 * fields.
	 */
	public interface LocationChanged{
		public void onLoactionChg();
	}

	/**
	 * Returns the user from the starting intent, or the last value given to setUsr.
	 */
	public Usr getUsr() {
		return usr;
	}

	public void setUsr(Usr usr) {
		this.usr = usr;
	}
	
}
