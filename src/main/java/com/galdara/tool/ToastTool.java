/*
 * Shows a short toast for a message; a one-line wrapper over Toast.makeText.
 */
package com.galdara.tool;

import android.content.Context;
import android.widget.Toast;

public class ToastTool {

	/**
	 * 显示一个短时提示
	 */
	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
