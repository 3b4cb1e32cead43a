/*
 * A PopupWindow built from popup_vertical, with a top area, an update-time text and a tracks
 * container. Each addActionItem call appends one inflated action_item_vertical row to tracks. The
 * new row is left in mContainerView, so a subclass fills it in after the call and before the next
 * call replaces the reference. show opens the popup below an anchor view.
 */
package com.galdara.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdara.activity.R;

/**
 * 弹出菜单：顶部区域(mTopView)、更新时间(mUpdateTime)，下面是一行一项的列表
 */
public class QuickAction<T> extends PopupWindow {
	protected LayoutInflater mInflater;
	protected View mRootView;
	protected ViewGroup mTopView;
	protected TextView mUpdateTime;
	/** 最近一次addActionItem加入的一行 */
	protected View mContainerView;
	private ViewGroup mTrack;

	/**
	 * orientation只有竖直一种布局(popup_vertical/action_item_vertical)
	 */
	public QuickAction(Context context, int orientation) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = mInflater.inflate(R.layout.popup_vertical, null);
		mTopView = (ViewGroup) mRootView.findViewById(R.id.top_layout);
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);
		mUpdateTime = (TextView) mRootView.findViewById(R.id.update_time);
		setContentView(mRootView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击弹窗外部或返回键关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * 加入一行，行视图留在mContainerView中供子类填写
	 */
	public void addActionItem(T action) {
		// Each call inflates a new row and adds it at the end of tracks, so rows appear in call
		// order.
		mContainerView = mInflater.inflate(R.layout.action_item_vertical, null);
		mTrack.addView(mContainerView);
	}

	/**
	 * 在anchor下方弹出
	 */
	public void show(View anchor) {
		// showAsDropDown places the popup's top-left corner at the anchor's bottom-left corner.
		showAsDropDown(anchor);
	}
}
