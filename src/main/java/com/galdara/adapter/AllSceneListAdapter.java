/*
 * Feeds a list view with rows of two images each, taking the resource ids from a list of ScenePic2
 * pairs, and fills both image views of each row from the pair at that position. The second
 * constructor builds ten entries that alternate between two pairs, and all four slots in those
 * pairs hold the same test drawable.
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

import java.util.ArrayList;

public class AllSceneListAdapter extends BaseAdapter {

	private static final String TAG = "AllSceneListAdapter";
	// 上下文
	private Context mContext;
	// 数据列表
	private ArrayList<ScenePic2> mList;

	/**
	 * Keeps the caller's list reference itself, so changes to that list appear after
	 * notifyDataSetChanged; a null list makes getCount throw.
	 */
	public AllSceneListAdapter(Context context, ArrayList<ScenePic2> list) {
		this.mContext = context;
		this.mList = list;
	}

	// 用测试图片填充列表
	public AllSceneListAdapter(Context context) {
		this.mContext = context;
		this.mList = new ArrayList<ScenePic2>();
		ScenePic2 sp1 = new ScenePic2();
		ScenePic2 sp2 = new ScenePic2();
		sp1.setImgId1(R.drawable.img_scene_test);
		sp1.setImgId2(R.drawable.img_scene_test);
		sp2.setImgId1(R.drawable.img_scene_test);
		sp2.setImgId2(R.drawable.img_scene_test);
		mList.add(sp1);
		mList.add(sp2);
		// sp1 and sp2 are each added five times, so the ten entries share two objects, and a
		// change made through getItem shows in every row holding that object.
		mList.add(sp1);
		mList.add(sp2);
		mList.add(sp1);
		mList.add(sp2);
		mList.add(sp1);
		mList.add(sp2);
		mList.add(sp1);
		mList.add(sp2);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		Log.d(TAG, "------getView--------");
		// convertView is ignored, so a new row is inflated on every call. Because no parent is
		// passed, the layout params of the row's root are not applied.
		View view = LayoutInflater.from(mContext).inflate(R.layout.listview_allscene,
				null);

		ImageView img_unit1 = (ImageView) view
				.findViewById(R.id.imgView_allscene_listunit_1);
		ImageView img_unit2 = (ImageView) view
				.findViewById(R.id.imgView_allscene_listunit_2);
		img_unit1.setImageResource( mList.get(position).getImgId1());
		img_unit2.setImageResource( mList.get(position).getImgId2());

		return view;
	}

	/**
	 * ScenePic2 is a non-static inner class, so each instance needs an enclosing adapter; the test
	 * constructor meets that by creating the pairs inside the adapter.
	 */
	public class ScenePic2 {
		private int img_id1;
		private int img_id2;

		public void setImgId1(int img_id1) {
			this.img_id1 = img_id1;
		}

		public void setImgId2(int img_id2) {
			this.img_id2 = img_id2;
		}

		public int getImgId1() {
			return img_id1;
		}

		public int getImgId2() {
			return img_id2;
		}
	}

}
