/*
 * Shows a paged, searchable list of shop entries loaded in the background, and opens a detail
 * fragment for a tapped entry once a user is logged in. initViews wires the list, scroll and
 * search listeners, then starts the first LjzIntrTask and, if no suggestions are held yet, a
 * SearchListTask. Each LjzIntrTask copies mCurPage and mKey when it is constructed. Its result is
 * appended to the shared mList only while both values still match, and mCurPage then advances. A
 * new or cleared search resets the page to 1, swaps the key and empties mList before starting a
 * fresh task, so answers still in flight for the old key are discarded.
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

public class FgmntShp extends FgmntPc {

	/**
	 * Backing list shared by ListAdp and the load tasks; positions in the adapter index it
	 * directly.
	 */
	private LinkedList<LjzIntrItem> mList;
	//页码
	private int mCurPage =1;
	//每页行数
	private int mRows =10;
	//搜索关键字
	private String mKey ="" ;

	private ListAdp mListAdp;
	private ProgressDialog mPrgDialg;
	private SearchView mShpSearch;
	private String[] mArray;

	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and reused on later onCreateView calls, so the loaded
		// list and search state survive returning from the back stack.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.trlr_shp, null);
			initViews();
		}
		// A reused view may still be attached to the previous container, and a view can have only
		// one parent, so it is detached before being returned.
		ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(mRootView);
		}
		return mRootView;
	}

	private void initViews() {
		
		mPrgDialg = new ProgressDialog(getActivity());
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);
		
		
		VListView vListView = (VListView) mRootView.findViewById(R.id.ljz_adpuc_id);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mActivity!=null){
					// Without a logged-in user a dialog is shown instead; confirming it opens
					// LoadedActivity and finishes the current activity.
					if(mActivity.getUsr()==null){
						new AlertDialog.Builder(mActivity)
						.setTitle(getResources().getString(R.string.notice))
						.setMessage(getResources().getString(R.string.login_to_use))
						.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent it = new Intent(mActivity, LoadedActivity.class);
								startActivity(it);
								mActivity.finish();
							}
						}).create().show();
						return;
					}
					final FgmntPc newContent = new FgmntShpDetl();
	                final Bundle bundle = new Bundle();
	                bundle.putString("title","购物");
	                // The click position is used as an index into mList, which matches the adapter
	                // because getCount returns mList.size().
	                bundle.putString("id",mList.get(position).getId());
	                newContent.setArguments(bundle);
					mActivity.pushFragments("trlr", newContent, true, true);
					}
			}
		});

		vListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				    // The next page is requested only when scrolling stops with the last row
				    // visible; for example, with 10 rows loaded and last visible position 9, 9 + 1
				    // == 10 triggers a load.
				    if (vListView.getLastVisiblePosition() + 1 == mList.size()) {
						// The first item's total is compared with the loaded count, e.g. total 23
						// and 23 rows loaded after three pages shows the no-more-data toast
						// instead of loading.
						if (mList.size()>0 && mList.get(0).getTotal() == mList.size()) {
							Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
						} else {
							new LjzIntrTask().execute();
							if (mShpSearch != null)
								mShpSearch.clearFocus();
						}
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		mListAdp = new ListAdp();
		vListView.setAdapter(mListAdp);

		// The list is created after the adapter is attached; getCount guards against null for that
		// gap.
		mList = new LinkedList<LjzIntrItem>();
		new LjzIntrTask().execute();

		mShpSearch = (SearchView) mRootView.findViewById(R.id.sv_shp);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		// Suggestions and search configuration come from the host activity's searchable info.
		SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
		mShpSearch.setSearchableInfo(info);
		
		mShpSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// The trimmed query is compared with the current key, so resubmitting "tea " after
				// "tea" starts no new load.
				if (!query.trim().equals(mKey)) {
					mCurPage = 1;
					mKey = query.trim();
					mList.clear();
					mListAdp.notifyDataSetChanged();
					// The task is constructed after mCurPage and mKey are reset, so its copied
					// page and key are 1 and the new query.
					new LjzIntrTask().execute();
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				// Ordinary typing triggers nothing; only clearing the box while a key is active
				// reloads the unfiltered first page with an empty key.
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

		mShpSearch.setSubmitButtonEnabled(true);
		mShpSearch.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

			@Override
			public boolean onSuggestionSelect(int position) {
				return true;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				// The suggestion position indexes mArray, the same array the suggestions adapter
				// was built from; passing false fills the box without submitting.
				mShpSearch.setQuery(mArray[position], false);
				return true;
			}
		});
		
		if(mArray==null){
			new SearchListTask().execute();
		}
	}

	private class ListAdp extends BaseAdapter {
		@Override
		public int getCount() {
			return (mList != null) ? mList.size() : 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.trlr_shp_item, null);
				viewHolder.titleImg = (ImageView) convertView.findViewById(R.id.iv_title_pic);
				viewHolder.title = (TextView) convertView.findViewById(R.id.item_title_id);
				viewHolder.address = (TextView) convertView.findViewById(R.id.item_addr_id);
				viewHolder.tel = (TextView) convertView.findViewById(R.id.item_tel_id);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			LjzIntrItem item = mList.get(position);
			// The image address is ComTool.PRE_PIC_URL followed by the item's title path.
			ImageLoader.getInstance().displayImage(ComTool.PRE_PIC_URL+item.getTitlePath(),viewHolder.titleImg);
			viewHolder.title.setText(item.getTitle());
			viewHolder.address.setText(item.getAddress());
			viewHolder.tel.setText(item.getTel());
			
			return convertView;
		}

		private class ViewHolder {
			ImageView titleImg;
			TextView title;
			TextView address;
			TextView tel;

		}
	}
	
	private class SearchListTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String status = "ok";
			// Runs off the main thread; a null result marks the task as failed so onPostExecute
			// shows a load-failure toast.
			mArray = ComTool.getSearchRecommand("10");
			if (mArray == null) {
				status = "err";
			}
			return status;
		}
		
		@Override
        protected void onPostExecute(String result) {
            if("ok".equals(result)){
                super.onPostExecute(result);
                // The suggestion strings are turned into a cursor adapter so the SearchView can
                // display them.
                SimpleCursorAdapter scAdp = CursorTool.ArrayToAdapter(getActivity(), mArray);
                mShpSearch.setSuggestionsAdapter(scAdp);
            }else
            	Toast.makeText(mActivity.getApplicationContext(), "加载失败", Toast.LENGTH_LONG).show();;
           
        }

	}

	private class LjzIntrTask extends AsyncTask<byte[], String, String> {

		ArrayList<LjzIntrItem> list;
		// The page and the key are taken when the task is made.
		private int page = mCurPage;
		private String key = mKey;

		@Override
		protected void onPostExecute(String ret) {
			// A page that another task already added, or a page of a key no longer searched, is
			// dropped.
			if (page != mCurPage || !key.equals(mKey))
				return;

			// The "ok" check comes first, so a failed fetch with a null list never reaches
			// list.size().
			if (ret.equals("ok") && list.size() > 0) {
				mList.addAll(list);
				mCurPage++;
				mListAdp.notifyDataSetChanged();
			} else if (list != null && list.size() == 0) {
				Toast.makeText(mActivity.getApplicationContext(), "没有搜到，换个关键字试试", Toast.LENGTH_LONG).show();
				;
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败", Toast.LENGTH_LONG).show();
				;
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {

			String status = "ok";

			// Uses the copied page and key rather than the fields, so a search started meanwhile
			// cannot change this request.
			list = ComTool.getShpList(page, mRows, key);

			if (list == null) {
				status = "err";
			}

			return status;
		}
	}

	
}
