/*
 * Shows a paged, searchable list of LjzIntrItem entries and opens FgmntVistDetl for a tapped entry
 * once a user is signed in. LjzIntrTask loads one page for the current key and page number,
 * appends it to mList and advances mCurPage, and ListAdp renders mList in order. The scroll
 * listener asks for the next page when the last row is reached. The search box resets the page,
 * key and list before reloading. SearchListTask fills mArray, which backs the suggestion adapter
 * and supplies the text put in the box when a suggestion is tapped.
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
import java.util.List;

public class FgmntVist extends FgmntPc{
	private View mRootView;
	/**
	 * Next page to request, starting at 1; raised by one only after a non-empty page for the
	 * current key is appended.
	 */
	private int mCurPage = 1;
	private int mRows = 10;
	/**
	 * Search key behind the loaded list, empty while no search is active; compared with trimmed
	 * query text to decide whether to reload.
	 */
	private String mKey = "";
	private ProgressDialog mPrgDialg;
	/**
	 * Rows shown by ListAdp, in load order; created near the end of initViews, and the listeners
	 * only read it once events arrive.
	 */
	private LinkedList<LjzIntrItem> mList;
	private ListAdp mListAdp;
	/**
	 * Suggestion strings from SearchListTask; a tapped suggestion's position indexes into this
	 * array.
	 */
	private String[] mArray;
	private SearchView mVisitSearch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and kept, so the loaded rows survive the fragment being
		// shown again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.trlr_vist, null);
			initViews();
		}
		// A cached view may still be attached to its old container, and Android rejects adding a
		// view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}
	
	/**初始化控件*/
	private void initViews(){
		mPrgDialg = new ProgressDialog(getActivity());
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);
		final VListView vListView = (VListView) mRootView.findViewById(R.id.ljz_adpuc_id);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps do nothing until mActivity is set; with no signed-in user a dialog offers
				// the login screen, otherwise the detail fragment is pushed.
				if(mActivity != null){
					if (mActivity.getUsr() == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setTitle(getResources().getString(R.string.notice));
						builder.setMessage(getResources().getString(R.string.login_to_use));
						builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(mActivity, LoadedActivity.class);
								startActivity(intent);
								// The current activity is finished so the login screen replaces
								// it.
								mActivity.finish();
							}
						});
						builder.create().show();
					}else{
						FgmntPc dtl = new FgmntVistDetl();
						Bundle bundle = new Bundle();
						// FgmntVistDetl reads id and title from these arguments in its onCreate.
						bundle.putString("title", "观光");
						// position indexes mList directly because ListAdp renders mList row for
						// row.
						bundle.putString("id", mList.get(position).getId());
						dtl.setArguments(bundle);
						mActivity.pushFragments("trlr",dtl, true, true);
					}
				}
			}
		});
		//滑动监听器（无线滚动）
		vListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked before the idle test: when the first item's total equals the loaded
				// count and the last row is visible, any scroll-state change shows a notice and no
				// request is made, e.g. total 23 with 23 rows loaded.
				if (mList.size() > 0 && mList.get(0).getTotal() == mList.size() && vListView.getLastVisiblePosition() + 1 == mList.size()) {
					Toast.makeText(getActivity(), R.string.no_more_data,Toast.LENGTH_SHORT).show();
				}else if (scrollState == SCROLL_STATE_IDLE && vListView.getLastVisiblePosition() + 1 == mList.size()) {
					new LjzIntrTask().execute();
					if(mVisitSearch != null){
						mVisitSearch.clearFocus();
					}
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
		mListAdp = new ListAdp();
		vListView.setAdapter(mListAdp);
		mVisitSearch = (SearchView) mRootView.findViewById(R.id.sv_visit);
		// The search box is tied to the host activity's searchable configuration through
		// SearchManager.
		SearchManager sm = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		SearchableInfo si = sm.getSearchableInfo(getActivity().getComponentName());
		mVisitSearch.setSearchableInfo(si);
		mVisitSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Resubmitting the same trimmed key does nothing; a new key restarts from page 1
				// with an empty list, and tasks made for the old key are dropped when they finish.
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
			public boolean onQueryTextChange(String text) {
				// Only clearing the box while a key is active reloads the unfiltered list; typing
				// alone never searches, only submitting does.
				if (text.isEmpty() && !"".equals(mKey)) {
					mCurPage = 1;
					mKey = "";
					mList.clear();
					mListAdp.notifyDataSetChanged();
					new LjzIntrTask().execute();
				}
				return true;
			}
		});
		mVisitSearch.setSubmitButtonEnabled(true);
		mVisitSearch.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int position) {
				return true;
			}
			@Override
			public boolean onSuggestionClick(int position) {
				// Puts the suggestion text in the box without submitting it.
				mVisitSearch.setQuery(mArray[position], false);
				return true;
			}
		});
		// Suggestions are fetched only when none are held yet.
		if (mArray == null) {
			new SearchListTask().execute();
		}
		mList = new LinkedList<LjzIntrItem>();
		// First load: page 1 with the empty key.
		new LjzIntrTask().execute();
	}
	
	/**列表适配器*/
	private class ListAdp extends BaseAdapter{
		@Override
		public int getCount() {
			// Returns 0 while mList is still null, since the adapter is attached before mList is
			// created.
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
			// Recycled rows carry their ViewHolder in the tag, so findViewById runs only for newly
			// inflated rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.trlr_vist_item, null);
				holder.titleImg = (ImageView) convertView.findViewById(R.id.iv_title_pic);
				holder.title = (TextView) convertView.findViewById(R.id.item_title_id);
				holder.address = (TextView) convertView.findViewById(R.id.item_addr_id);
				holder.tel = (TextView) convertView.findViewById(R.id.item_tel_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LjzIntrItem item = mList.get(index);
			// The image URL is ComTool.PRE_PIC_URL followed by the item's title path.
			ImageLoader.getInstance().displayImage(ComTool.PRE_PIC_URL + item.getTitlePath(), holder.titleImg);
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
	/**观光异步线程*/
	private class LjzIntrTask extends AsyncTask<byte[], String, String>{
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
			// A failed fetch leaves list null, but ret is then "err", so list.size() is not
			// reached and the null check below sends it to the failure toast. An empty page shows
			// a no-results toast and leaves mCurPage as it was.
			if (ret.equals("ok") && list.size() > 0) {
				mList.addAll(list);
				mCurPage++;
				mListAdp.notifyDataSetChanged();
			} else if(list != null && list.size() == 0) {
				Toast.makeText(mActivity.getApplicationContext(), "没有搜到，换个关键字试试", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// Runs on a worker thread with the page and key captured at construction, not the live
			// fields.
			list = ComTool.getVistList(page, mRows, key);
			return list != null ? "ok" : "err";
		}
	}
	/**搜索建议异步线程*/
	private class SearchListTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// mArray is written on the worker thread and read in onPostExecute on the main thread.
			mArray = ComTool.getSearchRecommand("8");
			return (mArray == null) ? "err" : "ok";
		}
		@Override
		protected void onPostExecute(String result) {
			if ("ok".equals(result)) {
				super.onPostExecute(result);
				// SearchView takes suggestions only as a cursor adapter, so CursorTool turns the
				// array into one.
				SimpleCursorAdapter scAdp = CursorTool.ArrayToAdapter(getActivity(), mArray);
				mVisitSearch.setSuggestionsAdapter(scAdp);
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Returns a new list holding, in their original order, the items whose title contains term; an
	 * empty term keeps every item, and listOld is left unchanged.
	 */
	public static LinkedList<LjzIntrItem> listFilter(List<LjzIntrItem> listOld,String term){
		LinkedList<LjzIntrItem> listNew = new LinkedList<LjzIntrItem>();
		for(LjzIntrItem item:listOld){
			if(item.getTitle().contains(term)){
				listNew.add(item);
			}
		}
		return listNew;
	}
}
