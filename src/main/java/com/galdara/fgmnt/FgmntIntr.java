/*
 * Shows a paged list of places loaded through ComTool.getLjzIntrList, asking for mRows rows at a
 * time. initViews creates the adapter over the shared mList and starts LjzIntrTask for page 1.
 * Each task keeps the page that was current when it was made; on success it appends its rows on
 * the main thread, advances mCurPage and refreshes the adapter. When scrolling stops with the last
 * row visible, another task starts unless the first item's total shows that everything is loaded.
 * Tapping a row opens FgmntIntrDetl for that row's id, or asks a user who is not logged in to log
 * in.
 */
package com.galdara.fgmnt;

import android.app.AlertDialog;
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
import com.galdara.entity.LjzIntrItem;
import com.galdara.tool.ComTool;
import com.galdara.view.VListView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 申办地点列表，滚动到底部时加载下一页。只有登录用户点击条目才打开详情页。
 */
public class FgmntIntr extends FgmntPc {

	// 下一次要请求的页（从1开始），加载成功后加一；mRows 每页条数
	private int mCurPage = 1;
	/**
	 * Rows asked for in each request.
	 */
	private int mRows = 10;
	/**
	 * Rows loaded so far, in page order. The adapter, the click handler and the scroll handler all
	 * index into it, so a list position is also a position here.
	 */
	private LinkedList<LjzIntrItem> mList;
	/**
	 * Inflated once and kept for the life of the fragment, so the list, its adapter and the loaded
	 * rows survive when the view is recreated after the fragment returns.
	 */
	private View rootView;
	private LjzIntrAdp mLjzIntrAdp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and wires the views, so initViews and the first-page load
		// run once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ljz_intr, null);
			initViews();
		}

		// A reused rootView can still be attached to the previous container, and it has to be
		// detached before it can be returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initViews() {
		VListView vListView = (VListView) rootView
				.findViewById(R.id.ljz_intr_id);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int positoin,
					long arg3) {
				// While the fragment has no activity, taps are ignored.
				if (mActivity != null) {
					// 未登录：提示登录，确定后打开登录页并关闭当前页
					if (mActivity.getUsr() == null) {
						new AlertDialog.Builder(mActivity)
								.setTitle(
										getResources().getString(R.string.notice))
								.setMessage(
										getResources().getString(
												R.string.login_to_use))
								.setPositiveButton(
										R.string.ensure,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();

												Intent intent = new Intent(
														mActivity,
														LoadedActivity.class);
												startActivity(intent);
												// Finishing after starting the login screen takes
												// the current screen off the activity stack.
												mActivity.finish();
											}
										}).create().show();
					} else {
						FgmntPc fragment = new FgmntIntrDetl();
						Bundle bundle = new Bundle();
						// FgmntIntrDetl 在 onCreate 里按这个 id 加载详情
						bundle.putString("id", mList.get(positoin).getId());
						fragment.setArguments(bundle);
						mActivity.pushFragments("ljz", fragment, true, true);
					}
				}
			}
		});

		vListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停止滚动时才检查
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 最后一条可见时加载下一页
					if (vListView.getLastVisiblePosition() + 1 == mList.size()) {

						// The size check keeps get(0) from failing when mList is empty. An empty
						// list, for example after the first page failed, simply asks for a page
						// again.
						if (mList.size() > 0) {
							// 第一条带着服务器的总数，已全部加载时只提示没有更多数据
							if (mList.get(0).getTotal() == mList.size()) {
								// Example with a total of 25 and 10 rows per page: after pages 1,
								// 2 and 3 the list holds 25 rows, so stopping at the end shows
								// this toast and does not ask for page 4.
								Toast.makeText(getActivity(),
										R.string.no_more_data,
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						// Stopping several times before the reply arrives starts several tasks for
						// the same page. The page check in onPostExecute keeps only the first one
						// that succeeds.
						new LjzIntrTask().execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// 加载第一页
		mLjzIntrAdp = new LjzIntrAdp();

		vListView.setAdapter(mLjzIntrAdp);
		// mList is created after setAdapter. getCount returns 0 while it is null, and the click
		// and scroll handlers only run after this line.
		mList = new LinkedList<>();
		new LjzIntrTask().execute();
	}

	/**
	 * Fetches one page on a background thread and applies it on the main thread. The list field is
	 * written in doInBackground and read in onPostExecute.
	 */
	private class LjzIntrTask extends AsyncTask<byte[], String, String> {

		/**
		 * Rows returned for this task's page, or null when the fetch failed.
		 */
		ArrayList<LjzIntrItem> list;
		// The page is taken when the task is made.
		private int page = mCurPage;

		@Override
		protected void onPostExecute(String ret) {
			// A page that another task already added is dropped.
			if (page != mCurPage)
				return;
			// On failure mCurPage stays the same, so the next stop at the end asks for the same
			// page again.
			if (ret.equals("ok")) {
				mList.addAll(list);
				mCurPage++;
				mLjzIntrAdp.notifyDataSetChanged();
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// A null result becomes "err". Any list, even an empty one, counts as success and
			// advances the page.
			list = ComTool.getLjzIntrList(page, mRows);
			return list != null ? "ok" : "err";
		}

	}

	/**
	 * Adapter over mList. Each row shows an image, a title, an address and a phone number.
	 */
	private class LjzIntrAdp extends BaseAdapter {

		/**
		 * The row's views are cached in its tag, so a recycled row skips findViewById.
		 */
		private class ViewHolder {
			ImageView titleImg;
			TextView title;
			TextView address;
			TextView tel;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public LjzIntrItem getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// The list position serves as the id.
			return arg0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The row is inflated with the parent but not attached to it, so the row layout's
				// own layout params apply.
				convertView = mLayoutInflater.inflate(R.layout.ljz_intr_item,
						viewGroup, false);
				holder.titleImg = (ImageView) convertView
						.findViewById(R.id.iv_lii_title);
				holder.title = (TextView) convertView
						.findViewById(R.id.intr_name_id);
				holder.address = (TextView) convertView
						.findViewById(R.id.intr_add_id);
				holder.tel = (TextView) convertView
						.findViewById(R.id.intr_tel_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LjzIntrItem item = mList.get(index);
			// 先显示默认图，避免复用的行显示上一条的图片
			holder.titleImg.setImageResource(R.drawable.p_build_default);
			// The image address is ComTool.PRE_PIC_URL followed by the item's title path. The
			// loader replaces the default image once the picture arrives.
			ImageLoader.getInstance().displayImage(
					ComTool.PRE_PIC_URL + item.getTitlePath(), holder.titleImg);
			holder.title.setText(item.getTitle());
			holder.address.setText(item.getAddress());
			holder.tel.setText(item.getTel());
			return convertView;
		}
	}
}
