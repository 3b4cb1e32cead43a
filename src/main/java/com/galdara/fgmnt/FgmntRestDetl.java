/*
 * Shows one restaurant's details. onCreate reads the "id" and "title" arguments, and onCreateView
 * builds the views once and caches them. onActivityCreated starts RestDetlTask, which fetches the
 * RestItem by id in the background and fills the views on the main thread. The task sets mItem,
 * and a non-null mItem prevents a second fetch and lets a tap on the phone number dial. hasLatLon
 * is set only after a distance has been shown, and it controls whether the map button pushes the
 * position screen with the address and coordinates.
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
import com.galdara.entity.RestItem;
import com.galdara.tool.ComTool;
import com.galdara.tool.OperTool;
import com.galdara.tool.StringFormatTool;

/**
 * Detail screen for one restaurant, fetched by the "id" argument. "title" is shown as both
 * header and type.
 */
public class FgmntRestDetl extends FgmntPc implements View.OnClickListener {
	/**
	 * Built once and reused when the view is recreated, together with the widget fields below.
	 */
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
	 * Set only in onPostExecute, when the item has a nonzero latitude and the activity has a
	 * current location. Until then the map button shows a toast.
	 */
	private boolean hasLatLon;
	/**
	 * Assigned on the background thread by RestDetlTask. It stays null until a fetch succeeds.
	 */
	private RestItem mItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 参数由列表页传入："id"和"title"
		id = this.getArguments().getString("id");
		title = this.getArguments().getString("title");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 详情只加载一次
		if (mItem == null) {
			new RestDetlTask(id).execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call wires the map button and the phone text. Later calls return the same
		// tree, with any loaded data still in it.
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

	/**
	 * Past the hasLatLon check, a load has succeeded, so mItem is not null here.
	 */
	private View.OnClickListener trafficListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!hasLatLon) {
				Toast.makeText(getActivity(), "没有找到位置信息！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			FgmntPc fragment = new FrgmtTficPstionDtl();
			Bundle bundle = new Bundle();
			bundle.putString("address", mItem.getAddress());
			bundle.putDouble("latitude", mItem.getLatitude());
			bundle.putDouble("longitude", mItem.getLongitude());
			fragment.setArguments(bundle);
			mActivity.pushFragments("trlr", fragment, true, true);
		}
	};

	/**
	 * Fetches by the id given to the constructor. doInBackground stores the result in the
	 * fragment's mItem.
	 */
	private class RestDetlTask extends AsyncTask<byte[], String, String> {

		private String mId;

		public RestDetlTask(String id) {
			mId = id;
		}

		@Override
		protected void onPostExecute(String ret) {
			if (ret.equals("ok")) {
				// The "title" argument is shown as both header and type; the name comes from the
				// fetched item.
				mTitle.setText(title);
				mType.setText(title);
				mName.setText(mItem.getTitle());
				mAddr.setText(mItem.getAddress());
				mTel.setText(mItem.getTel());
				// The price is followed by the R.string.yuan text.
				mPrice.setText(mItem.getPrice() + getResources().getString(R.string.yuan));
				// The description is HTML and is rendered as styled text.
				mDescription.setText(Html.fromHtml(mItem.getTxt()));
				try {
					// 星级不是数字时保留布局中的星数
					mRate.setNumStars(Integer.parseInt(mItem.getRate().trim()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				ImageLoader.getInstance().displayImage(ComTool.PRE_PIC_URL + mItem.getTitlePath(),
						mTitlePic);
				// 纬度为0说明没有位置信息；没有当前位置时不显示距离
				if (mItem.getLatitude() != 0 && mActivity != null && mActivity.aLocation != null) {
					// Example: a current position 850 m away gives 850, which is shown as "850米";
					// 1234 m would be shown as "1.2公里".
					int distance = OperTool.getDistance(
							mActivity.aLocation.getLatitude(),
							mActivity.aLocation.getLongitude(),
							mItem.getLatitude(), mItem.getLongitude());
					mDistance.setText(StringFormatTool.distanceFormat(distance + ""));
					hasLatLon = true;
				}
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			mItem = ComTool.getRestDetlById(mId);
			// A null item becomes "err", and onPostExecute then shows the load-failure toast.
			return (mItem != null) ? "ok" : "err";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dtl_tel:
			// 详情加载完且有电话号码时才拨打
			if (mItem != null && !TextUtils.isEmpty(mItem.getTel())) {
				OperTool.callPhone(mActivity, mItem.getTel());
			}
			break;

		default:
			break;
		}
	}
}
