/*
 * Extends the QuickAction popup with a header that shows today's weather above the item rows. The
 * header layout is inflated in a field initializer, added to the inherited top view in the
 * constructor, and its child views are cached for later updates. addActionItem lets the superclass
 * handle each item first, then configures the row views for temperature, icon and title.
 * addTopActionItem fills the header from a ForecastData and switches the popup to the weather
 * background.
 */
package com.galdara.popupmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdara.activity.R;
import com.galdara.entity.ForecastData;

/**
 * 带头QuickAction
 */
public class WeatherQuickAction extends QuickAction<ActionItem>{
	/**
	 * Field initializers run after the superclass constructor returns, so this depends on
	 * mInflater having been assigned by QuickAction's constructor.
	 */
	private ViewGroup mTopContainer=(ViewGroup)mInflater.inflate(R.layout.action_item_top, null);
	private TextView mTempToday;
	private TextView mDayOrNight;
	private TextView mWeather;
	private ImageView mWeatherImg;
	private ImageView mVerticalLine;

	public WeatherQuickAction(Context context){
		this(context, LinearLayout.VERTICAL);
	}
	
	public WeatherQuickAction(Context context, int orientation){
		super(context,orientation);
		
        // The header goes into the inherited mTopView, so it sits above the item rows.
        mTopView.addView(mTopContainer);
        mTempToday=(TextView)mTopContainer.findViewById(R.id.tv_temperature_today);
        mDayOrNight=(TextView)mTopContainer.findViewById(R.id.tv_day_or_night);
        mWeather=(TextView)mTopContainer.findViewById(R.id.tv_weather_today);
        mWeatherImg=(ImageView)mTopContainer.findViewById(R.id.iv_weather);
        mVerticalLine=(ImageView)mTopContainer.findViewById(R.id.iv_ver_line);
	}
	
	@Override
	public void addActionItem(ActionItem action){
		// The superclass runs first; the lookups below then read whatever mContainerView holds
		// after that call.
		super.addActionItem(action);
		
		String temperature=action.getTemperature();
		String title=action.getTitle();
		Drawable icon=action.getIcon();
	
		ImageView img=(ImageView)mContainerView.findViewById(R.id.iv_icon);
		TextView text=(TextView)mContainerView.findViewById(R.id.tv_title);
		TextView text_temperature=(TextView)mContainerView.findViewById(R.id.tv_temperature);
		
		// Each null part hides its view rather than leaving a blank gap; for example, an item with
		// a title and an icon but no temperature shows only those two.
		if (temperature!=null){
			text_temperature.setText(temperature);
		}else{
			text_temperature.setVisibility(View.GONE);
		}
		
		if (icon!=null){
			img.setImageDrawable(icon);
		}else{
			img.setVisibility(View.GONE);
		}
		
		if (title!=null){
			text.setText(title);
		}else{
			text.setVisibility(View.GONE);
		}
		
		// Rows are neither focusable nor clickable, so they serve as display only.
		mContainerView.setFocusable(false);
		mContainerView.setClickable(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels: 50 on the left and 20 on the other three sides.
        lp.setMargins(50,20,20,20);
        mContainerView.setLayoutParams(lp);
	}
	
	public void addTopActionItem(ForecastData fd){
		// A null forecast leaves the header and the background unchanged.
		if (fd!=null){
			if (mTempToday!=null)
				mTempToday.setText(fd.getTemperature());
			
			// The label is always set to "白天", whatever the forecast holds.
			if (mDayOrNight!=null)
				mDayOrNight.setText("白天");
			
			if (mWeather!=null)
				mWeather.setText(fd.getWeather());
			
			if (mWeatherImg!=null)
				mWeatherImg.setImageBitmap(fd.getBitmapday());
			
			if (mUpdateTime!=null)
				mUpdateTime.setText("最后更新于"+fd.getDate());

			// The weather background and the divider appear only once forecast data has been
			// applied.
			this.mRootView.setBackgroundResource(R.drawable.weather_bg);

			mVerticalLine.setImageResource(R.drawable.vertical_line);
		}
	}
}
