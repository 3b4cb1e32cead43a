/*
 * Shows the details of one item whose id and heading arrive as fragment arguments. onCreate reads
 * these arguments, and onActivityCreated starts LjzIntrTask unless mItem is already loaded. The
 * task fetches the item with ComTool.getViewDetlById in the background and fills the views
 * inflated in onCreateView. Tapping the traffic icon opens a location screen once coordinates and
 * a current location are known, and tapping the phone text dials the number.
 */
package com.galdara.fgmnt;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdara.activity.R;
import com.galdara.entity.ViewItem;
import com.galdara.tool.ComTool;
import com.galdara.tool.OperTool;
import com.galdara.tool.StringFormatTool;

public class FgmntViewDetl extends FgmntPc implements View.OnClickListener {
	private View view;
	private TextView mTitle;
	private TextView mName;
	private TextView mAddr;
	private TextView mTel;
	private TextView mDescription;
	private RatingBar mRate;
	private TextView mDistance;
	private TextView mPrice;
	private TextView mType;
	private ImageView mTraffic;
	private ImageView mTitlePic;
	private String id;
	private String title;
	/**
	 * Set only after a distance is computed, which requires both item coordinates and the
	 * activity's current location; it gates the traffic icon.
	 */
	private boolean hasLatLon;
	/**
	 * Null until a fetch succeeds; because it outlives the fragment's view, it also prevents
	 * refetching.
	 */
	private ViewItem mItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = this.getArguments().getString("id");
		title = this.getArguments().getString("title");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the fragment returns from the back stack, mItem is still set, so the item is not
		// fetched again.
		if (mItem == null) {
			new LjzIntrTask(id).execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up and their listeners set only on first inflation; later calls reuse
		// the same view.
		if (view == null) {
			view = inflater.inflate(R.layout.trlr_detail, null);
			mTitle = (TextView) view.findViewById(R.id.tv_dtl_title);
			mName = (TextView) view.findViewById(R.id.tv_dtl_name);
			mAddr = (TextView) view.findViewById(R.id.tv_dtl_addr);
			mTel = (TextView) view.findViewById(R.id.tv_dtl_tel);
			mDescription = (TextView) view.findViewById(R.id.tv_dtl_descrip);
			mRate = (RatingBar) view.findViewById(R.id.rb_dtl_rate);
			mDistance = (TextView) view.findViewById(R.id.tv_dtl_distance);
			mPrice = (TextView) view.findViewById(R.id.tv_dtl_price);
			mType = (TextView) view.findViewById(R.id.tv_dtl_type);
			mTraffic = (ImageView) view.findViewById(R.id.ib_dtl_trfic);
			mTitlePic = (ImageView) view.findViewById(R.id.iv_dtl_title);
			// The traffic icon uses its own listener, while the phone text goes to this fragment's
			// onClick.
			mTraffic.setOnClickListener(trafficListener);
			mTel.setOnClickListener(this);
		}
		// 防止因为重复添加view而奔溃
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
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

	private View.OnClickListener trafficListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Even an item with coordinates shows this notice if no current location was available
			// when details loaded.
			if(!hasLatLon){
				Toast.makeText(getActivity(), "没有找到位置信息！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			FgmntPc fragment = new FrgmtTficPstionDtl();
			Bundle bundle = new Bundle();
			// The location screen receives the address and both coordinates from the loaded item.
			bundle.putString("address", mItem.getAddress());
			bundle.putDouble("latitude", mItem.getLatitude());
			bundle.putDouble("longitude", mItem.getLongitude());
			fragment.setArguments(bundle);
			mActivity.pushFragments("trlr", fragment, true, true);

		}
	};

	private class LjzIntrTask extends AsyncTask<byte[], String, String> {

		/**
		 * Item id passed at construction and read on the background thread.
		 */
		private String mId;

		public LjzIntrTask(String id) {
			mId = id;
		}

		// 运行在UI线程中，在调用doInBackground()之前执行。
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 运行在ui线程中，在调用doInBackground()完成后。
		@Override
		protected void onPostExecute(String ret) {
			// "ok" means mItem was loaded, so it is safe to read here.
			if (ret.equals("ok")) {
				mTitle.setText(title);
				// Both the heading and the type line show the heading argument, not a field of the
				// item.
				mType.setText(title);
				mName.setText(mItem.getTitle());
				mAddr.setText(mItem.getAddress());
				mTel.setText(mItem.getTel());
				// The price text is the ticket price followed by the yuan sign.
				mPrice.setText(mItem.getTicketPrice() + "元");
				mDescription.setText(Html.fromHtml(mItem.getTxt()));
				try {
					// The rate string sets the star count: " 4 " becomes 4 stars, while a
					// non-number leaves the bar as laid out.
					mRate.setNumStars(Integer.parseInt(mItem.getRate().trim()));
				} catch (NumberFormatException e) {
					// 出现异常时，由于进行了初始化，所以不做处理
				}
				ImageLoader.getInstance().displayImage(ComTool.PRE_PIC_URL + mItem.getTitlePath(),
						mTitlePic);
				if (mItem.getLatitude() != 0) {// 如果纬度不等于0，说明有位置信息
					if (mActivity != null && mActivity.aLocation != null) {
						// The distance from the activity's location to the item comes back as an
						// int and is formatted by StringFormatTool.
						int distance = OperTool.getDistance(
								mActivity.aLocation.getLatitude(),
								mActivity.aLocation.getLongitude(),
								mItem.getLatitude(), mItem.getLongitude());
						mDistance.setText(StringFormatTool
								.distanceFormat(distance + ""));
						hasLatLon =true;
					}
				}
			} else {
				// Any fetch failure only shows a notice, and the views keep their layout defaults.
				Toast.makeText(mActivity.getApplicationContext(), "加载失败",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// The fetch result is stored straight into mItem, which onPostExecute and both click
			// handlers read.
			mItem = ComTool.getViewDetlById(mId);
			return (mItem != null) ? "ok" : "err";
		}

	}

	@Override
	public void onClick(View v) {
		// Only the phone text is routed here; any other view id is ignored.
		switch (v.getId()) {
		case R.id.tv_dtl_tel:
			// Dials only once the item is loaded and its phone number is not empty.
			if (mItem != null && !TextUtils.isEmpty(mItem.getTel())) {
				OperTool.callPhone(mActivity, mItem.getTel());
			}
			break;

		default:
			break;
		}
	}
}
