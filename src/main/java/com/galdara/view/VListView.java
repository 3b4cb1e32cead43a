/*
 * A ListView subclass that adds nothing to ListView. Its three constructors let it be inflated
 * from layouts or built in code, and FgmntIntr uses it for its paged list.
 */
package com.galdara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表控件，在布局文件中使用，T为列表条目的类型
 */
public class VListView<T> extends ListView {

	public VListView(Context context) {
		super(context);
	}

	public VListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
