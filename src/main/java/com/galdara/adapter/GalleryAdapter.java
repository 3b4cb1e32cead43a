/*
 * Supplies a fixed set of eleven rows, each showing the same test drawable in both image slots of
 * the scene row layout. The id array gives the count, and each row uses the id at its own position
 * for both slots.
 */
package com.galdara.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galdara.activity.R;

public class GalleryAdapter extends BaseAdapter {
	// 上下文
	private Context mContext;

	public GalleryAdapter(Context c) {
		mContext = c;
	}

	// 测试用的图片id
	private Integer[] mImageIds = { R.drawable.img_scene_test,
			R.drawable.img_scene_test, R.drawable.img_scene_test,
			R.drawable.img_scene_test, R.drawable.img_scene_test,
			R.drawable.img_scene_test, R.drawable.img_scene_test,
			R.drawable.img_scene_test, R.drawable.img_scene_test,
			R.drawable.img_scene_test, R.drawable.img_scene_test };

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the drawable id stored at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("getView", "------getView--------");
		// Inflates a fresh row on every call and ignores convertView, so scrolling creates new
		// views instead of reusing old ones.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listview_allscene, null);
		ImageView img_unit1 = (ImageView) view
				.findViewById(R.id.imgView_allscene_listunit_1);
		ImageView img_unit2 = (ImageView) view
				.findViewById(R.id.imgView_allscene_listunit_2);
		img_unit1.setImageResource(mImageIds[position]);
		img_unit2.setImageResource(mImageIds[position]);
		return view;
	}
}
