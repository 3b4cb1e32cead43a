/*
 * Shows the detail of one entry whose id comes from the fragment arguments. onCreate starts a
 * background fetch at once, and onCreateView binds the views with the scroll container hidden. The
 * task's onPostExecute then fills and reveals the container, hiding the call and navigation
 * buttons when the entry has no phone number or no coordinates. The fetched item is shared through
 * mItem, which onClick reads to dial the number or to open a position fragment with the address
 * and coordinates.
 */
package com.galdara.fgmnt;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdara.activity.R;
import com.galdara.entity.LjzIntrItem;
import com.galdara.tool.ComTool;
import com.galdara.tool.OperTool;

public class FgmntIntrDetl extends FgmntPc implements View.OnClickListener {
	private TextView mName;
	private TextView mAddr;
	private TextView mTel;
	private TextView mMgFnc;
	private ImageButton mPhone;
	private ImageButton mNavigate;
	private ScrollView mContainer;
	/**
	 * Written by the background task and stays null until a fetch returns an item.
	 */
	private LjzIntrItem mItem;
	private LinearLayout mPhoneContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getArguments().getString("id");
		// The fetch starts before the view exists, and onPostExecute writes into the views bound
		// in onCreateView, so it relies on that method having run by the time the result arrives.
		new LjzIntrTask(id).execute();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;
		rootView = inflater.inflate(R.layout.ljz_intr_det, null);
		mName = (TextView) rootView.findViewById(R.id.name_detl_id);
		mAddr = (TextView) rootView.findViewById(R.id.addr_detl_id);
		mTel = (TextView) rootView.findViewById(R.id.tel_detl_id);
		mMgFnc = (TextView) rootView.findViewById(R.id.mgfnc_detl_id);
		mPhone = (ImageButton) rootView.findViewById(R.id.ib_phone);
		mContainer = (ScrollView) rootView.findViewById(R.id.sv_container);
		// Hidden until a fetch succeeds, so a failed load leaves an empty screen along with the
		// error toast.
		mContainer.setVisibility(View.GONE);
		mPhoneContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_phone_container);
		mPhone.setOnClickListener(this);
		mNavigate = (ImageButton) rootView.findViewById(R.id.ib_navigate);
		mNavigate.setOnClickListener(this);
		return rootView;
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
		protected void onPostExecute(String ret) {
			// doInBackground returns "ok" only when a non-null item came back, so mItem is set on
			// this branch.
			if (ret.equals("ok")) {
				mContainer.setVisibility(View.VISIBLE);
				mName.setText(mItem.getTitle());
				mAddr.setText(mItem.getAddress());
				// A number made only of spaces counts as empty, and both the phone row and the
				// call button are removed.
				if (TextUtils.isEmpty(mItem.getTel().trim())) {
					mPhoneContainer.setVisibility(View.GONE);
					mPhone.setVisibility(View.GONE);
				} else {
					mTel.setText(mItem.getTel());
				}
				// Only zero for both coordinates counts as no location; a single zero, e.g.
				// latitude 0 with longitude 120, keeps the button.
				if (mItem.getLatitude() == 0 && mItem.getLongitude() == 0)
					mNavigate.setVisibility(View.GONE);
				// The text arrives as HTML and is rendered as styled text rather than shown raw.
				mMgFnc.setText(Html.fromHtml(mItem.getTxt()));
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			mItem = ComTool.getLjzIntrDetlById(mId);
			if (mItem != null) {
				return "ok";
			} else
				return "err";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_phone:
			if (mItem != null) {
				if (!TextUtils.isEmpty(mItem.getTel().trim())) {
					// The number is trimmed before dialing, matching the trimmed blank check
					// above.
					OperTool.callPhone(mActivity, mItem.getTel().trim());
				}
			}
			break;
		case R.id.ib_navigate:
			// Opens the position screen, passing the address and both coordinates as arguments
			// under "address", "latitude" and "longitude".
			FgmntPc fragment = new FrgmtTficPstionDtl();
			Bundle bundle = new Bundle();
			bundle.putString("address", mItem.getAddress());
			bundle.putDouble("latitude", mItem.getLatitude());
			bundle.putDouble("longitude", mItem.getLongitude());
			fragment.setArguments(bundle);
			mActivity.pushFragments("ljz", fragment, true, true);
			break;
		default:
			break;
		}
	}

}
