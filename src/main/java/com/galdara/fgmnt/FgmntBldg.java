/*
 * Shows a paged list of buildings and loads the next page when scrolling stops at the last row.
 * initViews runs once per cached root view: it wires the listeners, sets the adapter, creates the
 * empty mList and starts the first BldgTask. Each BldgTask fetches page mCurPage of mRows items
 * from ComTool.getBldgList; on success it appends them to mList and advances mCurPage. Tapping a
 * row opens FgmntBldgDetl with that building's id for a logged-in user. Without a login, a dialog
 * instead starts LoadedActivity and finishes the current activity.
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
import com.galdara.entity.BldgItem;
import com.galdara.tool.ComTool;
import com.galdara.view.VListView;

import java.util.ArrayList;
import java.util.LinkedList;

public class FgmntBldg extends FgmntPc {

	/**
	 * One-based number of the next page to fetch. It advances only after a successful load, so a
	 * failed page is requested again on the next scroll to the end.
	 */
	private int mCurPage = 1;
	/**
	 * Page size sent with every request.
	 */
	private int mRows = 10;
	/**
	 * All rows loaded so far, in page order; the adapter and the click listener index it directly.
	 */
	private LinkedList<BldgItem> mList;
	private ProgressDialog mPrgDialg;
	private View rootView;
	private LjzIntrAdp mLjzIntrAdp;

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
		if (rootView == null) {
			// Inflated once and reused on later onCreateView calls, so the list and its loaded
			// pages survive view recreation.
			rootView = inflater.inflate(R.layout.ljz_bldg, null);
			initViews();
		}

		// A reused view can still be attached to its old container and must be detached before it
		// is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initViews() {
		mPrgDialg = new ProgressDialog(getActivity());
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);
		
		VListView vListView = (VListView) rootView
				.findViewById(R.id.ljz_intr_id);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int positoin,
					long arg3) {
				if (mActivity != null) {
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
												mActivity.finish();
											}
										}).create().show();
					} else {
						FgmntPc fragment = new FgmntBldgDetl();
						Bundle bundle = new Bundle();
						// The tapped position indexes mList directly to get the id that
						// FgmntBldgDetl reads from its arguments.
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
				// Loading is checked only when scrolling stops, not on every scroll step.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Loads more when the last visible row is the last loaded one, e.g. 10 rows
					// with last visible position 9 gives 9 + 1 == 10.
					if (vListView.getLastVisiblePosition() + 1 == mList.size()) {

						if (mList.size() > 0) {
							// The total reported on the first row is taken as the full count. For
							// example, with total 23, pages of 10, 10 and 3 make the size 23, so
							// the toast shows and nothing more is fetched.
							if (mList.get(0).getTotal() == mList.size()) {
								Toast.makeText(getActivity(),
										R.string.no_more_data,
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						// Idling at the end again before a task finishes starts another task for
						// the same page. If two tasks both take page 2, the first to finish moves
						// mCurPage to 3 and the second returns without adding anything.
						new BldgTask().execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// The adapter is set before mList exists, which is why getCount treats a null list as
		// empty.
		mLjzIntrAdp = new LjzIntrAdp();

		vListView.setAdapter(mLjzIntrAdp);
		mList = new LinkedList<>();
		// The first page is requested as soon as the view is built.
		new BldgTask().execute();
	}

	/**
	 * The byte[] parameters are unused; the task is started with none.
	 */
	private class BldgTask extends AsyncTask<byte[], String, String> {

		ArrayList<BldgItem> list;
		// The page is taken when the task is made.
		private int page = mCurPage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String ret) {
			// A page that another task already added is dropped.
			if (page != mCurPage)
				return;
			// The result is "ok" whenever the fetch returned a list. An empty page still advances
			// mCurPage while adding no rows.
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
			list = ComTool.getBldgList(page, mRows);
			return list != null ? "ok" : "err";
		}

	}

	/**
	 * Adapter over mList that reuses row views through a ViewHolder stored as the view's tag.
	 */
	private class LjzIntrAdp extends BaseAdapter {

		@SuppressWarnings("unused")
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
		public BldgItem getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// Only a new row inflates the layout and looks up its children; recycled rows take the
			// holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.ljz_bldg_item,
						viewGroup, false);
				holder.titleImg = (ImageView) convertView
						.findViewById(R.id.iv_title_pic);
				holder.title = (TextView) convertView
						.findViewById(R.id.bldg_title_id);
				holder.address = (TextView) convertView
						.findViewById(R.id.bldg_addr_id);
				holder.tel = (TextView) convertView
						.findViewById(R.id.bldg_tel_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BldgItem item = mList.get(index);
			// A recycled row still holds the previous building's picture, so the default image is
			// set before the new one loads.
			holder.titleImg.setImageResource(R.drawable.p_build_default);
			ImageLoader.getInstance().displayImage(
					ComTool.PRE_PIC_URL + item.getTitlePath(), holder.titleImg);
			holder.title.setText(item.getTitle());
			holder.address.setText(item.getAddress());
			holder.tel.setText(item.getTel());
			return convertView;
		}
	}

	/**
	 * These lifecycle overrides only call the superclass.
	 */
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
}
