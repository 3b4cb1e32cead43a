/*
 * A TabHost whose tabs carry only indicators. Every tab's content is an empty view from
 * DummyTabFactory, so the visible page is placed elsewhere. setup has to run before addTab,
 * because it stores the context the factory needs to create those views.
 */
package com.galdara.fgmnt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

/**
 * 首页的tabhost。只负责标签本身，fragment 的切换由 HomeActivity 的 OnTabChangeListener
 * 按各标签的栈来完成，所以 addTab 传入的类可以为 null。
 */
public class FgmntTabHost extends TabHost {

	private Context mContext;

	public FgmntTabHost(Context context) {
		super(context);
	}

	public FgmntTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化标签栏（@android:id/tabs 和 @android:id/tabcontent）
	 * */
	public void setup(Context context, FragmentManager manager, int containerId) {
		// TabHost.setup locates the tabs and tabcontent children. Only the context is kept, for
		// DummyTabFactory.
		super.setup();
		mContext = context;
	}

	/**
	 * 添加标签，标签内容是一个空视图，页面由 fragment 放到 containerId 里
	 * */
	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// Every tab gets the same kind of placeholder content; the indicator the caller set on
		// tabSpec is kept.
		tabSpec.setContent(new DummyTabFactory(mContext));
		addTab(tabSpec);
	}

	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			// With a zero minimum size, the placeholder takes no room in the tab content frame.
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}
}
