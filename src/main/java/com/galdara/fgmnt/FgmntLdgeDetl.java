/*
 * Shows the detail of one entry, fetched in the background by the id from the fragment arguments,
 * and uses the title argument as both the heading and the type label. onCreate reads the arguments
 * and onCreateView builds the view once and reuses it. onActivityCreated starts the fetch only
 * while mItem is null, so returning to this fragment does not load again. The task fills the
 * views; when the entry and the device both have a location, it shows the distance and sets
 * hasLatLon, which the traffic button checks before opening the position fragment. Tapping the
 * phone number dials it.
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
import com.galdara.entity.VltrItem;
import com.galdara.tool.ComTool;
import com.galdara.tool.OperTool;
import com.galdara.tool.StringFormatTool;

public class FgmntLdgeDetl extends FgmntPc implements View.OnClickListener {
	private TextView mTitle;
	private TextView mName;
	private TextView mAddr;
	private TextView mTel;
	private TextView mDescription;
	private RatingBar mRate;
	private ImageView mTraffic;
	private TextView mDistance;
	private TextView mPrice;
	private TextView mType;
	private ImageView mTitlePic;
	/**
	 * Set by the background fetch and read by both click handlers.
	 */
	private VltrItem mItem;
	private String id;
	private View view;
	private String title;
	/**
	 * True only after a distance was shown, which needs a nonzero item latitude and a known device
	 * location; otherwise the traffic button shows a toast.
	 */
	private boolean hasLatLon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		id = getArguments().getString("id");
		title = getArguments().getString("title");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mItem == null) {
			// Skipped once an item is loaded, because the fragment keeps mItem when its view is
			// recreated, so the detail stays as it was.
			new LjzIntrTask(id).execute();
		}
	}

	private View.OnClickListener trafficListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// hasLatLon is true only after a successful fetch, so this check also keeps the
			// handler from reading an item that has not loaded.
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
			mActivity.pushFragments("trlr", fragment,
					true, true);

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		// The cached view must leave its old parent before it is returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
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

	private class LjzIntrTask extends AsyncTask<byte[], String, String> {
		private String mId;

		public LjzIntrTask(String id) {
			mId = id;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String ret) {
			if (ret.equals("ok")) {
				mTitle.setText(title);
				mType.setText(title);
				mName.setText(mItem.getTitle());
				mAddr.setText(mItem.getAddress());
				mTel.setText(mItem.getTel());
				// The price is shown with the yuan suffix appended; e.g. 200 becomes "200元".
				mPrice.setText(mItem.getPrice() + "元");
				mDescription.setText(Html.fromHtml(mItem.getTxt()));
				try {
					// The trimmed level string sets the number of stars, e.g. "4 " gives four; a
					// non-numeric level leaves the bar as the layout set it.
					mRate.setNumStars(Integer.parseInt(mItem.getLevel().trim()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				String vltrPath = ComTool.PRE_PIC_URL + mItem.getTitlePath();
				ImageLoader.getInstance().displayImage(vltrPath, mTitlePic);

				// Only the latitude is tested, so an item with latitude 0 gets no distance and
				// hasLatLon stays false.
				if (mItem.getLatitude() != 0 && mActivity != null
						&& mActivity.aLocation != null) {
					int distance = OperTool.getDistance(
							mActivity.aLocation.getLatitude(),
							mActivity.aLocation.getLongitude(),
							mItem.getLatitude(), mItem.getLongitude());
					// The integer distance is passed to the formatter as a string.
					mDistance.setText(StringFormatTool
							.distanceFormat(distance + ""));
					hasLatLon = true;
				}

			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			mItem = ComTool.getLdgeDetlById(mId);
			if (mItem != null) {
				return "ok";
			} else
				return "err";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dtl_tel:
			if (mItem != null) {
				// A null or empty number dials nothing; the number is passed as stored, without
				// trimming.
				if (!TextUtils.isEmpty(mItem.getTel())) {
					OperTool.callPhone(mActivity, mItem.getTel());
				}
			}
			break;
		default:
			break;
		}
	}
}
