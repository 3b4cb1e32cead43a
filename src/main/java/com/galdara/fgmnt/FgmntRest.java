/*
 * Shows a paged, searchable list of restaurant items fetched in the background with
 * ComTool.getRestList. mCurPage and mKey name the next page and the current search key: each
 * LjzIntrTask captures both when created, appends its page to mList on the UI thread and advances
 * mCurPage. Submitting a new query or clearing the box resets to page 1, empties the list and
 * starts a fresh fetch, and an idle scroll to the last row asks for the next page. A second task
 * loads suggestion strings into mArray and the search box's suggestion adapter, and tapping a row
 * opens FgmntRestDetl or asks a logged-out user to log in.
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
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdara.activity.LoadedActivity;
import com.galdara.activity.R;
import com.galdara.entity.LjzRestItem;
import com.galdara.tool.ComTool;
import com.galdara.tool.CursorTool;
import com.galdara.tool.OperTool;
import com.galdara.tool.StringFormatTool;
import com.galdara.view.VListView;

import java.util.ArrayList;
import java.util.LinkedList;

public class FgmntRest extends FgmntPc {

	/**
	 * One-based number of the next page to request; it grows only when a non-empty page is added.
	 */
	private int mCurPage = 1;
	/**
	 * Page size sent with every list request.
	 */
	private int mRows = 10;
	/**
	 * Trimmed text of the last submitted query.
	 */
	private String mKey = "";

	private View mRootView;
	private ProgressDialog mPrgDialg;
	private SearchView mRestSearch;
	/**
	 * Every row loaded for the current key, in page order; the adapter and the click handler index
	 * it directly.
	 */
	private LinkedList<LjzRestItem> mList;

	private ListAdp mListAdp;

	/**
	 * Suggestion strings; a suggestion's position is its index here.
	 */
	private String[] mArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews runs only when the root is first built, so tasks and listeners are not set up
		// again when the page is shown anew.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.trlr_rest, null);
			initViews();
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			// Takes the kept root out of its old parent so it can be attached again.
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initViews() {
		mPrgDialg = new ProgressDialog(getActivity());
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);
		mList = new LinkedList<LjzRestItem>();
		@SuppressWarnings("unchecked")
		VListView<LjzRestItem> vListView = (VListView<LjzRestItem>) mRootView.findViewById(R.id.ljz_adpuc_id);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != mActivity) {
					// Without a user, confirming opens LoadedActivity and finishes the host
					// activity; otherwise the detail page gets the tapped row's id.
					if (mActivity.getUsr() == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setTitle(getResources().getString(R.string.notice))
								.setMessage(getResources().getString(R.string.login_to_use))
								.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent(mActivity, LoadedActivity.class);
										startActivity(intent);
										mActivity.finish();
									}
								}).create().show();
					} else {
						FgmntPc fragment = new FgmntRestDetl();
						Bundle data = new Bundle();
						data.putString("title", "餐饮");
						data.putString("id", mList.get(position).getId());
						fragment.setArguments(data);
						mActivity.pushFragments("trlr", fragment, true, true);
					}
				}
			}
		});
		vListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last loaded row visible: with 10 rows, last
				// visible position 9 gives 9 + 1 = 10. If the first item's total also equals 10,
				// everything is loaded and only a toast shows.
				if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState && vListView.getLastVisiblePosition() + 1 == mList.size()) {
					if (mList.size() > 0 && mList.get(0).getTotal() == mList.size() && vListView.getLastVisiblePosition() + 1 == mList.size()) {
						Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
					} else {
						new LjzIntrTask().execute();
						if (null != mRestSearch) {
							mRestSearch.clearFocus();
						}
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// nothing;
			}
		});
		mListAdp = new ListAdp();
		vListView.setAdapter(mListAdp);
		// The first page is requested as soon as the list is wired.
		new LjzIntrTask().execute();
		mRestSearch = (SearchView) mRootView.findViewById(R.id.sv_rest);
		SearchManager sm = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		SearchableInfo si = sm.getSearchableInfo(getActivity().getComponentName());
		mRestSearch.setSearchableInfo(si);
		mRestSearch.setSubmitButtonEnabled(true);
		mRestSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			public boolean onQueryTextSubmit(String query) {
				// Resubmitting the same trimmed key does nothing. A new one, say " b " while on
				// page 3 of "a", sets mKey to "b" and mCurPage to 1 and clears the rows before the
				// fetch returns.
				if (!query.trim().equals(mKey)) {
					mCurPage = 1;
					mKey = query.trim();
					mList.clear();
					mListAdp.notifyDataSetChanged();
					new LjzIntrTask().execute();
				}
				return true;
			}

			public boolean onQueryTextChange(String newText) {
				// Typing alone never searches; only emptying the box while a key is set reloads
				// the unfiltered list.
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
		mRestSearch.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

			public boolean onSuggestionSelect(int position) {
				return true;
			}

			public boolean onSuggestionClick(int position) {
				// The adapter was built from mArray, so the position indexes it; false only fills
				// the box without submitting.
				mRestSearch.setQuery(mArray[position], false);
				return true;
			}
		});
		// Suggestions load alongside the first page.
		new SearchListTask().execute();
	}

	private class LjzIntrTask extends AsyncTask<byte[], String, String> {
		private ArrayList<LjzRestItem> list;
		// The page and the key are taken when the task is made.
		private int page = mCurPage;
		private String key = mKey;

		protected void onPostExecute(String ret) {
			// A page that another task already added, or a page of a key no longer searched, is
			// dropped.
			if (page != mCurPage || !key.equals(mKey))
				return;
			// When getRestList returned null, ret is "err" and list is null, giving the failure
			// toast; an empty list gives the nothing-found toast instead.
			if (ret.equals("ok") && list.size() > 0) {
				mList.addAll(list);
				++mCurPage;
				mListAdp.notifyDataSetChanged();
			} else {
				if (null != list && list.size() == 0) {
					Toast.makeText(mActivity.getApplicationContext(), "没有搜到，换个关键字试试", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity.getApplicationContext(), "加载失败", Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// Runs off the UI thread with the captured page and key; a null list marks failure.
			list = ComTool.getRestList(page, mRows, key);
			return null == list ? "err" : "ok";
		}
	}

	private class SearchListTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			mArray = ComTool.getSearchRecommand("9");
			return null == mArray ? "err" : "ok";
		}

		@Override
		protected void onPostExecute(String result) {
			// On failure no suggestion adapter is set, so the search box offers none.
			if ("ok".equals(result)) {
				super.onPostExecute(result);
				SimpleCursorAdapter scAdp = CursorTool.ArrayToAdapter(getActivity(), mArray);
				mRestSearch.setSuggestionsAdapter(scAdp);
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Row count follows mList, and a null list counts as zero rows.
	 */
	private class ListAdp extends BaseAdapter {

		public ListAdp() {
			// nothing;
		}

		public int getCount() {
			return (null != mList) ? mList.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int index, View convertView, ViewGroup viewgroup) {
			ViewHolder holder = null;
			// New rows are inflated and their child views stored in the tag; recycled rows reuse
			// that holder, so every field below must be rewritten each time.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.trlr_rest_item, null);
				holder.titleImg = (ImageView) convertView.findViewById(R.id.iv_title_pic);
				holder.title = (TextView) convertView.findViewById(R.id.item_title_id);
				holder.address = (TextView) convertView.findViewById(R.id.item_addr_id);
				holder.tel = (TextView) convertView.findViewById(R.id.item_tel_id);
				holder.rate = (RatingBar) convertView.findViewById(R.id.rb_dtl_rate);
				holder.price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LjzRestItem item = mList.get(index);
			// The image address is ComTool.PRE_PIC_URL followed by the item's title path.
			ImageLoader.getInstance().displayImage(ComTool.PRE_PIC_URL + item.getTitlePath(), holder.titleImg);
			holder.title.setText(item.getTitle());
			holder.address.setText((item.getAddress()));
			holder.tel.setText(item.getTel());
			try {
				// Stars are reset first, then the level is truncated: "3.5" shows 3 stars. A
				// non-numeric level throws NumberFormatException, leaving 0.
				holder.rate.setNumStars(0);
				holder.rate.setNumStars((int) Float.parseFloat(item.getLevel()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The price is followed by the yuan string resource.
			holder.price.setText(item.getPrice() + getResources().getString(R.string.yuan));
			holder.type.setText(item.getFoodType());
			// A latitude of 0 counts as no coordinates. Distance is shown only when the activity
			// also has a location fix; a recycled row's old distance is cleared first.
			holder.distance.setText("");
			if (item.getLatitude() != 0) {
				if (null != mActivity && null != mActivity.aLocation) {
					// getDistance returns an int, which is formatted from its decimal string.
					int distance = OperTool.getDistance(mActivity.aLocation.getLatitude(), mActivity.aLocation.getLongitude(), item.getLatitude(), item.getLongitude());
					holder.distance.setText(StringFormatTool.distanceFormat(distance + ""));
				}
			}
			return convertView;
		}

		/**
		 * Holds a row's child views so each is looked up only once per inflated row.
		 */
		private class ViewHolder {
			ImageView titleImg;
			TextView title;
			TextView address;
			TextView tel;
			RatingBar rate;
			TextView price;
			TextView type;
			TextView distance;
		}
	}
}
