/*
 * Shows the details of one building, identified by the "id" argument. onCreate starts LjzIntrTask,
 * which fetches a BldgItem by that id into mItem on a worker thread. Its onPostExecute fills the
 * views set up in onCreateView and reveals the container that stays hidden until then. onClick
 * handles two buttons: the phone button dials the trimmed number through OperTool.callPhone, and
 * the navigate button pushes FrgmtTficPstionDtl with the address and coordinates.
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
import com.galdara.entity.BldgItem;
import com.galdara.tool.ComTool;
import com.galdara.tool.OperTool;

public class FgmntBldgDetl extends FgmntPc implements View.OnClickListener {
	
	/**
	 * Null until LjzIntrTask succeeds. It is written on the worker thread and read in
	 * onPostExecute and onClick.
	 */
	private BldgItem mItem;
	private TextView mName;
	private TextView mAddr;
	private TextView mTel;
	private TextView mMgFnc;
	private ImageButton mPhone;
	private ScrollView mContainer;
	private LinearLayout mPhoneContainer;
	private ImageButton mNavigate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Expects arguments carrying "id", as FgmntBldg supplies when a row is tapped.
		String id = getArguments().getString("id");
		new LjzIntrTask(id).execute();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ljz_bldg_det, null);
		
		mName = (TextView) view.findViewById(R.id.name_detl_id);
		mAddr = (TextView) view.findViewById(R.id.addr_detl_id);
		mTel = (TextView) view.findViewById(R.id.tel_detl_id);
		mMgFnc = (TextView) view.findViewById(R.id.mgfnc_detl_id);
		mPhone = (ImageButton) view.findViewById(R.id.ib_phone);
		mContainer = (ScrollView) view.findViewById(R.id.sv_container);
		// Kept hidden until the detail loads, so empty fields are never shown.
		mContainer.setVisibility(View.GONE);
		mPhoneContainer = (LinearLayout)view.findViewById(R.id.ll_phone_container);
		mPhone.setOnClickListener(this);
		
		mNavigate = (ImageButton)view.findViewById(R.id.ib_navigate);
		mNavigate.setOnClickListener(this);
		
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

	/**
	 * Fetches the detail for one id; the byte[] parameters are unused.
	 */
	private class LjzIntrTask extends AsyncTask<byte[], String, String> {
		
		private String mId;

		public LjzIntrTask(String id) {
			this.mId = id;
		}

		@Override
		protected void onPostExecute(String ret) {
			if (ret.equals("ok")) {
				mContainer.setVisibility(View.VISIBLE);
				mName.setText(mItem.getTitle());
				mAddr.setText(mItem.getAddress());
				// A number that is empty after trimming, e.g. "  ", hides both the phone row and
				// the call button; otherwise the number is shown as given.
				if(TextUtils.isEmpty(mItem.getTel().trim())){
					mPhoneContainer.setVisibility(View.GONE);
					mPhone.setVisibility(View.GONE);
				}else{
					mTel.setText(mItem.getTel());
				}
				// Coordinates of exactly 0.0 on both axes count as having no location, so the
				// navigate button is hidden.
				if(mItem.getXindex()==0.0&&mItem.getYindex()==0.0){
					mNavigate.setVisibility(View.GONE);
				}
				// The description text is rendered as HTML markup.
				mMgFnc.setText(Html.fromHtml(mItem.getTxt()));
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			mItem = ComTool.getBldgDetlById(mId);
			return mItem != null ? "ok" : "err";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_phone:
			// Skips the call until the detail has loaded or when the number is blank after
			// trimming.
			if(mItem!=null&&!TextUtils.isEmpty(mItem.getTel().trim())){
				OperTool.callPhone(mActivity, mItem.getTel().trim());
			}
			break;
		case R.id.ib_navigate:
			FgmntPc fragment = new FrgmtTficPstionDtl();
			Bundle bundle = new Bundle();
			bundle.putString("address", mItem.getAddress());
			// The y value is passed as latitude and the x value as longitude.
			bundle.putDouble("latitude", mItem.getYindex());
			bundle.putDouble("longitude", mItem.getXindex());
			fragment.setArguments(bundle);
			// Pushed under the same "ljz" tag that FgmntBldg used to open this fragment.
			mActivity.pushFragments("ljz", fragment, true, true);
			break;
		default:
			break;
		}
	}
}
