/*
 * Shows a paged list of VltrItem entries and opens FgmntVltrDetl for a tapped entry when a user is
 * signed in. VltrTask fetches page mPage of mRows rows, appends it to mList and advances mPage,
 * while a modal progress dialog covers the screen. The scroll listener requests the next page when
 * scrolling stops on the last row, unless the first item's total shows that every row is loaded.
 * There is no search key, and pages are appended in the order their tasks finish.
 */
package com.galdara.fgmnt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdara.activity.LoadedActivity;
import com.galdara.activity.R;
import com.galdara.entity.VltrItem;
import com.galdara.tool.ComTool;
import com.galdara.view.VListView;

import java.util.ArrayList;

public class FgmntVltr extends FgmntPc {
	private View rootView;
	/**
	 * Next page to fetch, starting at 1; read on the worker thread and raised on the main thread
	 * after each successful fetch.
	 */
	private int mPage = 1;
	private int mRows = 10;
	/**
	 * Not cancelable, so it blocks input while each page loads.
	 */
	private ProgressDialog mPrgDialg;
	private ArrayList<VltrItem> mList;
	private LjzIntrAdp mLjzIntrAdp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The root view and its loaded rows are created once and reused when the fragment is shown
		// again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ljz_vltr, null);
			initViews();
		}
		// Android will not add a view that already has a parent, so the cached view is detached
		// first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}
	
	/**初始化控件和数据 */
	private void initViews() {
		mPrgDialg = new ProgressDialog(getActivity());
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);
		final VListView vListView = (VListView) rootView.findViewById(R.id.ljz_intr_id);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Without a signed-in user a dialog offers the login screen; otherwise the detail
				// fragment is pushed.
				if (mActivity != null) {
					if (mActivity.getUsr() == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setTitle(getResources().getString(R.string.notice));
						builder.setMessage(getResources().getString(R.string.login_to_use));
						builder.setPositiveButton(R.string.ensure,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(mActivity,LoadedActivity.class);
								startActivity(intent);
								// The current activity is finished so the login screen replaces
								// it.
								mActivity.finish();
							}
						});
						builder.create().show();
					} else {
						FgmntVltrDetl dtl = new FgmntVltrDetl();
						Bundle bundle = new Bundle();
						bundle.putString("id", mList.get(position).getId());
						dtl.setArguments(bundle);
						// Only the id is passed; position indexes mList because the adapter
						// renders it row for row.
						mActivity.pushFragments("ljz",dtl, true, true);
					}
				}
			}
		});
		// 滑动监听器（无线滚动）
		vListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Nothing happens until scrolling stops with the last row visible. If the first
				// item's total equals the loaded count, a notice replaces the request.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && vListView.getLastVisiblePosition() + 1 == mList.size()) {
					if (mList.size() > 0&& mList.get(0).getTotal() == mList.size()) {
						Toast.makeText(getActivity(), R.string.no_more_data,Toast.LENGTH_SHORT).show();
					} else {
						new VltrTask().execute();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
		// mList is created before the adapter is attached, so getCount sees a list from the start.
		mList = new ArrayList<VltrItem>();
		mLjzIntrAdp = new LjzIntrAdp();
		vListView.setAdapter(mLjzIntrAdp);
		// First load: page 1.
		new VltrTask().execute();
	}

	// 列表适配器
	private class LjzIntrAdp extends BaseAdapter {

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public VltrItem getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating against viewGroup without attaching keeps the row's layout parameters
				// from the item layout.
				convertView = mLayoutInflater.inflate(R.layout.ljz_vltr_item, viewGroup, false);
				holder.titleImg = (ImageView) convertView.findViewById(R.id.iv_title_pic);
				holder.title = (TextView) convertView.findViewById(R.id.vltr_title_id);
				holder.address = (TextView) convertView.findViewById(R.id.vltr_addr_id);
				holder.tel = (TextView) convertView.findViewById(R.id.vltr_tel_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VltrItem item = mList.get(index);
			// The placeholder is set first so a recycled row does not show the previous row's
			// image while the new one loads.
			holder.titleImg.setImageResource(R.drawable.p_build_default);
			ImageLoader.getInstance().displayImage(ComTool.PRE_PIC_URL+item.getTitlePath(), holder.titleImg);
			holder.title.setText(item.getTitle());
			holder.address.setText(item.getAddress());
			holder.tel.setText(item.getTel());
			return convertView;
		}

		private class ViewHolder {
			ImageView titleImg;
			TextView title;
			TextView address;
			TextView tel;
		}
	}
	
	// 列表异步线程
	private class VltrTask extends AsyncTask<byte[], String, String> {
		private ArrayList<VltrItem> list;

		@Override
		protected void onPreExecute() {
			// Shown before the worker starts and dismissed in onPostExecute after both success and
			// failure.
			mPrgDialg.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String ret) {
			mPrgDialg.dismiss();
			if (ret.equals("ok")) {
				// "ok" is returned only for a non-null list, so list is set here; an empty page
				// still advances mPage.
				mList.addAll(list);
				mPage++;
				mLjzIntrAdp.notifyDataSetChanged();
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败",Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// Reads the live mPage on the worker thread, so two tasks started before either
			// finishes request the same page.
			list = ComTool.getVltrList(mPage, mRows);
			return (list != null) ? "ok" : "err";
		}
	}
}
