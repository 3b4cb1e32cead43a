/*
 * Lists entries a page at a time, with keyword search. LjzIntrTask fetches page mCurPage of mRows
 * entries for mKey and appends them to mList, which ListAdp renders. Scrolling to the bottom asks
 * for the next page, while submitting a new key or clearing the search box resets the page to 1,
 * empties the list and fetches again. Each task remembers the page and key it was made with, so a
 * result that no longer matches is dropped. SearchListTask loads suggestion strings into mArray,
 * and tapping a row opens the detail fragment, or a login prompt when there is no user.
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

import java.util.ArrayList;
import java.util.LinkedList;

public class FgmntLdge extends FgmntPc {
	private ListAdp mListAdp;
	private LinkedList<LjzIntrItem> mList;
	/**
	 * The next page to request, starting at 1; it advances only when a non-empty page is appended.
	 */
	private int mCurPage = 1;
	private int mRows = 10;
	/**
	 * The active search key; an empty key means the unfiltered listing.
	 */
	private String mKey = "";
	private View mRootView;
	private ProgressDialog mPrgDialg;
	/**
	 * Suggestion strings, indexed the same way as the rows of the suggestions adapter built from
	 * them.
	 */
	private String[] mArray;
	private SearchView mLdgeSearch;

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
		// The root view and everything initViews sets up are built once and reused when the
		// fragment's view is recreated, so the list and the loaded pages survive going back to
		// this screen.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.trlr_ldge, null);
			initViews();
		}
		// A reused view may still be attached to its old container, and it must be detached before
		// it is returned because a view can have only one parent.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null)
			parent.removeView(mRootView);
		return mRootView;
	}

	private void initViews() {
		mPrgDialg = new ProgressDialog(getActivity());
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);
		final VListView vListView = (VListView) mRootView
				.findViewById(R.id.ljz_adpuc_id);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mActivity != null) {
					// Without a user, tapping a row opens no detail; confirming the dialog starts
					// LoadedActivity and finishes this activity.
					if (mActivity.getUsr() == null) {
						new AlertDialog.Builder(mActivity)
								.setTitle(
										getResources().getString(
												R.string.notice))
								.setMessage(
										getResources().getString(
												R.string.login_to_use))
								.setPositiveButton(R.string.ensure,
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
												mActivity.finish();
											}

										}).create().show();
					} else {
						FgmntPc fragment = new FgmntLdgeDetl();
						Bundle bundle = new Bundle();
						bundle.putString("title", "住宿");
						// The adapter's getItem returns null, so the entry is read from mList by
						// position.
						bundle.putString("id", mList.get(position).getId());
						fragment.setArguments(bundle);
						mActivity.pushFragments("trlr",
								fragment, true, true);
					}
				}

			}
		});
		vListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires once scrolling stops with the last loaded row showing; e.g. with 20 rows
				// loaded, the last visible position is 19 and 19 + 1 equals the size.
				if (scrollState == SCROLL_STATE_IDLE
						&& vListView.getLastVisiblePosition() + 1 == mList
								.size()) {
					// Every item carries the server's total count, which is read from the first
					// item; e.g. with a total of 25 and 25 rows loaded, no further request is
					// made.
					if (mList.size() > 0
							&& mList.get(0).getTotal() == mList.size()) {
						Toast.makeText(getActivity(), R.string.no_more_data,
								Toast.LENGTH_SHORT).show();
					} else {
						// Several stops at the bottom can start tasks for the same page. The first
						// one to finish advances mCurPage, and onPostExecute drops the others.
						new LjzIntrTask().execute();
						if (mLdgeSearch != null)
							mLdgeSearch.clearFocus();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
		mListAdp = new ListAdp();
		vListView.setAdapter(mListAdp);
		// The list is created after the adapter is set, and getCount guards against null during
		// that gap.
		mList = new LinkedList<LjzIntrItem>();
		// Fetches the first page with an empty key, which gives the unfiltered listing.
		new LjzIntrTask().execute();

		mLdgeSearch = (SearchView) mRootView.findViewById(R.id.sv_ldge);
		// 获取SearchManager服务
		SearchManager sm = (SearchManager) getActivity().getSystemService(
				Context.SEARCH_SERVICE);
		// 获取SearchableInfo对象
		SearchableInfo si = sm.getSearchableInfo(getActivity()
				.getComponentName());
		// 设置主搜索框使用哪个搜索配置
		mLdgeSearch.setSearchableInfo(si);
		mLdgeSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Resubmitting the same trimmed key does nothing, so the loaded pages are kept.
				if (!query.trim().equals(mKey)) {
					mCurPage = 1;
					mKey = query.trim();
					mList.clear();
					mListAdp.notifyDataSetChanged();
					new LjzIntrTask().execute();
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Clearing the box while a key is active returns to the unfiltered listing; typing
				// text starts no search.
				if (newText.isEmpty() && !"".equals(mKey)) {
					mCurPage = 1;
					mKey = "";
					mList.clear();
					mListAdp.notifyDataSetChanged();
					new LjzIntrTask().execute();
				}
				return true;
			}
		});
		mLdgeSearch.setSubmitButtonEnabled(true);
		mLdgeSearch.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

			@Override
			public boolean onSuggestionSelect(int position) {
				return true;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				// Fills the box with the chosen suggestion without submitting it, so the user
				// still has to submit to search.
				mLdgeSearch.setQuery(mArray[position], false);
				return true;
			}
		});
		SearchListTask searchListTask = new SearchListTask();
		searchListTask.execute();
	}

	private class SearchListTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			mArray = ComTool.getSearchRecommand("19");
			if (mArray != null) {
				return "ok";
			} else {
				return "err";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if ("ok".equals(result)) {
				super.onPostExecute(result);
				// The array is wrapped in a cursor adapter because SearchView takes its
				// suggestions from a cursor-backed adapter.
				SimpleCursorAdapter scAdp = CursorTool.ArrayToAdapter(
						getActivity(), mArray);
				mLdgeSearch.setSuggestionsAdapter(scAdp);
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败",
						Toast.LENGTH_LONG).show();
			}

		}

	}

	private class LjzIntrTask extends AsyncTask<byte[], String, String> {
		private ArrayList<LjzIntrItem> list;
		// The page and the key are taken when the task is made.
		private int page = mCurPage;
		private String key = mKey;

		@Override
		protected void onPostExecute(String ret) {
			// A page that another task already added, or a page of a key no longer searched, is
			// dropped.
			if (page != mCurPage || !key.equals(mKey))
				return;
			// A successful non-empty page is appended and the counter advances, so the next task
			// asks for the following page.
			if (ret.equals("ok") && list.size() > 0) {
				mList.addAll(list);
				mCurPage++;
				mListAdp.notifyDataSetChanged();
			} else if (list != null && list.size() == 0) {
				Toast.makeText(mActivity.getApplicationContext(),
						"没有搜到，换个关键字试试", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// Uses the page and key captured by the task rather than the fields, so a search
			// started in the meantime cannot change what this task asks for.
			list = ComTool.getLdgeList(page, mRows, key);
			if (list != null) {
				return "ok";
			} else
				return "err";
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private class ListAdp extends BaseAdapter {
		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// A row is inflated only when no recycled view is offered; a recycled row reuses
				// the holder stored in its tag and just gets new data.
				convertView = mLayoutInflater.inflate(R.layout.trlr_ldge_item,
						null);
				holder.titleImg = (ImageView) convertView
						.findViewById(R.id.iv_title_pic);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title_id);
				holder.address = (TextView) convertView
						.findViewById(R.id.item_addr_id);
				holder.tel = (TextView) convertView.findViewById(R.id.item_tel_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LjzIntrItem item = mList.get(index);
			// The picture URL is the shared prefix followed by the item's relative path.
			String titlePath = ComTool.PRE_PIC_URL + item.getTitlePath();
			ImageLoader.getInstance().displayImage(titlePath, holder.titleImg);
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
