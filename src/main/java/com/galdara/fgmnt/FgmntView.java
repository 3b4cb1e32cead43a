/*
 * Shows a paged, searchable list of items and opens a detail screen for the one tapped.
 * onCreateView inflates the layout once, and initViews wires the search box, its suggestions, item
 * clicks and scroll-driven paging. Each LjzIntrTask fetches one page in the background with
 * ComTool.getViewList; on completion it appends to mList, which ListAdp renders, and advances
 * mCurPage. A new search key resets mCurPage to 1 and clears mList before a fresh task starts.
 * SearchListTask fills mArray, the suggestion strings shown under the search box.
 */
package com.galdara.fgmnt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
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
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdara.activity.LoadedActivity;
import com.galdara.activity.R;
import com.galdara.entity.LjzIntrItem;
import com.galdara.tool.ComTool;
import com.galdara.tool.CursorTool;
import com.galdara.view.VListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FgmntView extends FgmntPc {
	private View mRootView;
	private ListAdp mListAdp;
	private ArrayList<LjzIntrItem> mList;
	private String[] mArray;
	private ProgressDialog mPrgDialg;

	/**
	 * Next page number to request, starting at 1; it only advances when a task's page is accepted,
	 * so each page is appended once.
	 */
	private int mCurPage = 1;
	/**
	 * Page size passed to ComTool.getViewList on every fetch.
	 */
	private int mRows = 10;
	private SearchView mViewSearch;
	/**
	 * Active search key; the empty string means an unfiltered list, and every finishing task
	 * compares its own key against this.
	 */
	private String mKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once and then reused, so the list, adapter and
		// search text survive when the fragment's view is recreated.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.trlr_view, null);

			initViews();
		}
		// 防止因为重复添加view而奔溃
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentView");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentView");
	}

	private void initViews() {
		mViewSearch = (SearchView) mRootView.findViewById(R.id.sv_view);
		SearchManager searchManager = (SearchManager) this.getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		SearchableInfo si = searchManager.getSearchableInfo(this.getActivity()
				.getComponentName());
		mViewSearch.setSearchableInfo(si);
		mViewSearch.setSubmitButtonEnabled(true);
		mViewSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String arg0) {
				// Resubmitting the same trimmed key does nothing: with mKey "park", submitting "
				// park " is ignored. A different key clears the old rows before fetching page 1,
				// so results of two keys are never mixed.
				if (!arg0.trim().equals(mKey)) {
					mCurPage = 1;
					mKey = arg0.trim();
					mList.clear();
					mListAdp.notifyDataSetChanged();
					new LjzIntrTask().execute();
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String arg0) {
				// Emptying the box goes back to the unfiltered list, but only if a key was active;
				// typing text starts no search until it is submitted.
				if (arg0.isEmpty() && !"".equals(mKey)) {
					mCurPage = 1;
					mKey = "";
					mList.clear();
					mListAdp.notifyDataSetChanged();
					new LjzIntrTask().execute();
				}
				return true;
			}

		});
		mViewSearch.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

			@Override
			public boolean onSuggestionSelect(int position) {
				return true;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				// The suggestion position is used directly as an index into mArray, so suggestion
				// rows must keep mArray's order; passing false only fills the box without
				// submitting.
				mViewSearch.setQuery(mArray[position], false);
				return true;
			}

		});
		new SearchListTask().execute();

		mPrgDialg = new ProgressDialog(getActivity());
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);

		final VListView vListView = (VListView) mRootView
				.findViewById(R.id.ljz_adpuc_id);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// mActivity can be null when the fragment is not attached, in which case the click
				// is ignored.
				if (mActivity == null) {
					return;
				}
				// Without a logged-in user, a dialog is shown; confirming it opens LoadedActivity
				// and finishes the current activity.
				if(mActivity.getUsr() == null){
					new AlertDialog.Builder(mActivity)
					.setTitle(getResources().getString(R.string.notice))
					.setMessage(getResources().getString(R.string.login_to_use))
					.setPositiveButton(R.string.ensure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent intent = new Intent(mActivity,
											LoadedActivity.class);
									startActivity(intent);
									mActivity.finish();
								}
							}).create().show();
					return;
				}
				FgmntPc fraDetl = new FgmntViewDetl();
				Bundle bundle = new Bundle();
				bundle.putString("title", "景点");
				// The click position indexes mList, and the detail screen receives the item's id
				// and the heading shown on it.
				bundle.putString("id", mList.get(arg2).getId());
				fraDetl.setArguments(bundle);
				mActivity.pushFragments("trlr", fraDetl, true, true);
			}
		});

		mListAdp = new ListAdp();
		vListView.setAdapter(mListAdp);
		// The list is created after the adapter is attached, which is why getCount guards against
		// a null mList.
		mList = new ArrayList<LjzIntrItem>();

		// 第一次加载
		new LjzIntrTask().execute();

		vListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 状态改变回调
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 表示分页加载到数据库尾部，所有数据加载完毕
				if (mList.size() > 0
						&& mList.get(0).getTotal() == mList.size()
						&& vListView.getLastVisiblePosition() + 1 == mList
								.size()) {
					Toast.makeText(getActivity(), R.string.no_more_data,
							Toast.LENGTH_SHORT).show();
				} else if (scrollState == SCROLL_STATE_IDLE
						&& vListView.getLastVisiblePosition() + 1 == mList
								.size()) {
					// 此处分页加载任务
					new LjzIntrTask().execute();
					// Several idle events at the bottom can start more than one task for the same
					// page; the first to finish advances mCurPage, and the rest then fail the page
					// check and are dropped.
					if (mViewSearch != null) {
						mViewSearch.clearFocus();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private class ListAdp extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 until mList exists, so the list can be attached before any data.
			return (mList != null) ? mList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// Rows read their data from mList by position, so neither getItem nor getItemId is
			// used.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in their tag, skipping repeated findViewById
			// calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.trlr_view_item,
						null);
				holder.titleImg = (ImageView) convertView
						.findViewById(R.id.iv_title_pic);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title_id);
				holder.address = (TextView) convertView
						.findViewById(R.id.item_addr_id);
				holder.tel = (TextView) convertView
						.findViewById(R.id.item_tel_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LjzIntrItem item = mList.get(index);

			// The image address is ComTool.PRE_PIC_URL followed by the item's title path.
			ImageLoader.getInstance().displayImage(ComTool.PRE_PIC_URL + item.getTitlePath(),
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

	/**
	 * Fetches one page for the page and key captured at construction, then appends it on the UI
	 * thread if they are still current.
	 */
	private class LjzIntrTask extends AsyncTask<byte[], String, String> {
		private ArrayList<LjzIntrItem> list = null;
		// The page and the key are taken when the task is made.
		private int page = mCurPage;
		private String key = mKey;

		@Override
		protected void onPostExecute(String ret) {
			// A page that another task already added, or a page of a key no longer searched, is
			// dropped.
			if (page != mCurPage || !key.equals(mKey))
				return;
			// A non-empty page is appended: page 2 with 10 rows grows mList from 10 to 20 and sets
			// mCurPage to 3.
			if (ret.equals("ok") && list.size() > 0) {
				mList.addAll(list);
				mCurPage += 1;
				mListAdp.notifyDataSetChanged();
			} else if (list != null && list.size() == 0 && mActivity != null) {
				Toast.makeText(mActivity, "没有搜到，换个关键字试试",
						Toast.LENGTH_SHORT).show();
			} else {
				// A null list from the fetch counts as a load failure.
				if (mActivity != null) {
					Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// Runs off the UI thread and only reads the captured page and key, not the fields that
			// the UI thread may change meanwhile.
			list = ComTool.getViewList(page, mRows, key);
			return (list != null) ? "ok" : "err";
		}

	}

	private class SearchListTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			// The result array is stored directly in mArray, which the suggestion click handler
			// then indexes.
			mArray = ComTool.getSearchRecommand("7");
			return (mArray != null) ? "ok" : "err";
		}

		@Override
		protected void onPostExecute(String result) {
			// The strings are turned into a cursor adapter because the SearchView takes
			// suggestions only as a cursor adapter.
			if (("ok".equals(result)) && mArray != null) {
				super.onPostExecute(result);
				SimpleCursorAdapter scAdp = CursorTool.ArrayToAdapter(
						getActivity(), mArray);
				mViewSearch.setSuggestionsAdapter(scAdp);
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
