/*
 * Shows a paged list of AdPucItem entries and opens a detail fragment when a signed-in user taps
 * one. The first page is fetched when the view is first built. Further pages are fetched whenever
 * scrolling stops with the last item in view, until the total reported by the first item is
 * reached. Each AdPucTask fetches page mPage off the UI thread; on success it appends to the
 * shared mList, advances mPage and refreshes the adapter, which reads the same list. A tap by a
 * user who is not signed in brings up a dialog that leads to LoadedActivity instead.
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
import com.galdara.entity.AdPucItem;
import com.galdara.tool.ComTool;
import com.galdara.view.VListView;

import java.util.ArrayList;
import java.util.LinkedList;

public class FgmntAdPuc extends FgmntPc {
	private View rootView;
	/* 适配器 */
	private LjzAdpucAdp mLjzAdpucAdp;
	/* 缓冲框 */
	private ProgressDialog mPrgDialg;
	/* 数据集 */
	private LinkedList<AdPucItem> mList;
	/* 分页参数 */
	private int mPage = 1;
	/**
	 * mPage is the next page to request: it starts at 1 and advances only after a successful load.
	 * mRows is the page size sent with each request.
	 */
	private int mRows = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built only once and then kept, so the list and its loaded data survive
		// when the fragment's view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ljz_adpuc, null);
			initViews();
		}
		// A kept view may still be attached to its old parent. It is detached first because
		// Android refuses to add a view that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews() {
		/* 初始化缓冲框 */
		mPrgDialg = new ProgressDialog(getActivity());
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		// The user cannot cancel the dialog, so it stays up until onPostExecute dismisses it.
		mPrgDialg.setCancelable(false);

		/* listView */
		final VListView vListView = (VListView) rootView
				.findViewById(R.id.ljz_adpuc_id);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mActivity != null) {
					// A null user means nobody is signed in. Confirming the dialog opens
					// LoadedActivity and finishes the current activity.
					if (mActivity.getUsr() == null) {
						new AlertDialog.Builder(mActivity)
								.setTitle(getResources().getString(R.string.notice))
								.setMessage(
										getResources()
												.getString(R.string.login_to_use))
								.setPositiveButton(R.string.ensure,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();

												Intent i = new Intent(mActivity,
														LoadedActivity.class);
												startActivity(i);
												mActivity.finish();
											}
										}).create().show();
					} else {
						FgmntPc fragment = new FgmntAdPucDetl();
						Bundle args = new Bundle();
						// Only the item's id is passed on, because the detail fragment fetches the
						// full record itself.
						AdPucItem item = mList.get(position);
						args.putString("id", item.getId());
						fragment.setArguments(args);
						mActivity.pushFragments("ljz", fragment,
								true, true);
					}
				}
			}
		});

		vListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The bottom check runs only when scrolling stops, not on every onScroll.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// With 10 items loaded, the last visible position at the end of the list is 9,
					// and 9 + 1 == 10 makes this check pass.
					if (vListView.getLastVisiblePosition() + 1 == mList.size()) {
						// Compares the total carried by the first item with the number loaded.
						// With a total of 25 and 30 loaded, 25 <= 30, so a toast says there is no
						// more data. With 20 loaded, another page is requested. An empty list
						// always requests again.
						if (mList.size() > 0
								&& mList.get(0).getTotal() <= mList.size()) {
							Toast.makeText(getActivity(), R.string.no_more_data,
									Toast.LENGTH_SHORT).show();
						} else {
							new AdPucTask().execute();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// The list and the adapter must exist before the first AdPucTask runs, because its
		// onPostExecute appends to mList and notifies mLjzAdpucAdp.
		mList = new LinkedList<AdPucItem>();
		mLjzAdpucAdp = new LjzAdpucAdp();
		vListView.setAdapter(mLjzAdpucAdp);
		// add data
		new AdPucTask().execute();
	}

	/**
	 * The task returns a status string, either "ok" or "err". The fetched page itself passes from
	 * doInBackground to onPostExecute through the list field.
	 */
	private class AdPucTask extends AsyncTask<byte[], String, String> {
		private ArrayList<AdPucItem> list;

		@Override
		protected void onPreExecute() {
			mPrgDialg.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String ret) {
			mPrgDialg.dismiss();
			if (ret.equals("ok")) {
				mList.addAll(list);
				// mPage advances only on success, so after a failed load the same page is
				// requested again the next time the user scrolls to the end.
				mPage++;
				mLjzAdpucAdp.notifyDataSetChanged();
			} else {
				Toast.makeText(mActivity.getApplicationContext(),
						"加载失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// A null result from ComTool.getAdPucList marks a failed load.
			list = ComTool.getAdPucList(mPage, mRows);
			if (list == null) {
				return "err";
			} else {
				return "ok";
			}
		}

	}

	private class LjzAdpucAdp extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports 0 rows while mList has not been created yet.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public AdPucItem getItem(int position) {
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
				convertView = mLayoutInflater
						.inflate(R.layout.ljz_adpuc_item, viewGroup, false);

				holder.titleImg = (ImageView) convertView
						.findViewById(R.id.iv_title_pic);
				holder.title = (TextView) convertView
						.findViewById(R.id.adpuc_title_id);
				holder.address = (TextView) convertView
						.findViewById(R.id.adpuc_addr_id);
				holder.tel = (TextView) convertView
						.findViewById(R.id.adpuc_tel_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AdPucItem item = mList.get(index);
			// Sets the default picture first, so a recycled row does not show the previous item's
			// image while the new one loads.
			holder.titleImg.setImageResource(R.drawable.p_build_default);
			ImageLoader
					.getInstance()
					.displayImage(
							ComTool.PRE_PIC_URL + item.getTitlePath(),
							holder.titleImg);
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
}
