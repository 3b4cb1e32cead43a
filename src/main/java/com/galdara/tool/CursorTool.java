/*
 * Turns a plain string array into a SimpleCursorAdapter backed by an in-memory cursor, so the
 * strings can feed a view that needs a cursor. Each string becomes one row shown in text1.
 */
package com.galdara.tool;

import android.content.Context;
import android.database.MatrixCursor;
import android.widget.SimpleCursorAdapter;

public class CursorTool {

	private static final String COLUMN_NAME = "name";

	/**
	 * 将字符串数组转为搜索建议用的适配器，每个字符串一行，行号与数组下标一致
	 */
	public static SimpleCursorAdapter ArrayToAdapter(Context context, String[] array) {
		// Cursor adapters require the "_id" column.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", COLUMN_NAME });
		for (int i = 0; i < array.length; i++) {
			cursor.addRow(new Object[] { i, array[i] });
		}
		return new SimpleCursorAdapter(context,
				android.R.layout.simple_list_item_1, cursor,
				new String[] { COLUMN_NAME },
				new int[] { android.R.id.text1 }, 0);
	}
}
