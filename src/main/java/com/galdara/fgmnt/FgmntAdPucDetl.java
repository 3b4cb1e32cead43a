/*
 * Shows the detail of one AdPucItem, fetched by the id in the fragment arguments, and offers to
 * call its number or navigate to it. The fetch starts in onCreate, before the view exists, and its
 * onPostExecute fills the views, so onCreateView must have run by the time the fetch finishes. The
 * content container stays hidden until a load succeeds. The navigate button opens
 * FrgmtTficPstionDtl with the item's address and coordinates.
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
import com.galdara.entity.AdPucItem;
import com.galdara.tool.ComTool;
import com.galdara.tool.OperTool;

public class FgmntAdPucDetl extends FgmntPc implements View.OnClickListener {
	private TextView mName;
	private TextView mAddr;
	private TextView mTel;
	private TextView mMgFnc;
	private ImageButton mPhone;
	private LinearLayout mPhoneContainer;
	private ImageButton mNavigate;
	private ScrollView mContainer;
	private AdPucItem mItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry an "id" string, which FgmntAdPuc supplies. If no arguments are
		// set, getArguments returns null and this line throws.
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
		View view = inflater.inflate(R.layout.ljz_adpuc_det, null);
		mName = (TextView) view.findViewById(R.id.name_detl_id);
		mAddr = (TextView) view.findViewById(R.id.addr_detl_id);
		mTel = (TextView) view.findViewById(R.id.tel_detl_id);
		mMgFnc = (TextView) view.findViewById(R.id.mgfnc_detl_id);
		mPhone = (ImageButton) view.findViewById(R.id.ib_phone);
		mContainer = (ScrollView) view.findViewById(R.id.sv_container);
		// Stays hidden until LjzIntrTask succeeds, so after a failed load the screen shows only a
		// toast.
		mContainer.setVisibility(View.GONE);
		mPhoneContainer = (LinearLayout) view.findViewById(R.id.ll_phone_container);
		// 为按钮设置事件
		mPhone.setOnClickListener(this);
		mNavigate = (ImageButton) view.findViewById(R.id.ib_navigate);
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


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_navigate:
			// 导航到本地
			FgmntPc fragment = new FrgmtTficPstionDtl();
			Bundle args = new Bundle();
			
			args.putString("address", mItem.getAddress());
			
			
				// Latitude comes from the item's y index and longitude from its x index.
				args.putDouble("latitude", mItem.getYindex());
				args.putDouble("longitude", mItem.getXindex());
			fragment.setArguments(args);
			mActivity.pushFragments("ljz", fragment, true, true);
			break;
		case R.id.ib_phone:
			if (mItem!=null) {
				// The number is trimmed both for the emptiness check and for dialling, so a number
				// made only of whitespace places no call.
				if (!TextUtils.isEmpty(mItem.getTel().trim())) {
					OperTool.callPhone(mActivity, mItem.getTel().trim());
				}
			}
			
			break;
		default:
			break;
		}

	}
	
	private class LjzIntrTask extends AsyncTask<byte[], String, String> {
		private String mId;

		public LjzIntrTask(String id) {
			mId = id;
		}

		@Override
		protected void onPostExecute(String ret) {
			if (ret.equals("ok")) {
				mContainer.setVisibility(View.VISIBLE);
				mName.setText(mItem.getTitle());
				mAddr.setText(mItem.getAddress());
				// An empty or whitespace-only number hides both the phone row and its button;
				// otherwise the number is shown untrimmed.
				if (TextUtils.isEmpty(mItem.getTel().trim())) {
					mPhoneContainer.setVisibility(View.GONE);
					mPhone.setVisibility(View.GONE);
				}else {
					mTel.setText(mItem.getTel());
				}
				// Coordinates of exactly 0,0 are treated as having no location, so the navigate
				// button is hidden.
				if (mItem.getXindex()==0&&mItem.getYindex()==0) {
					mNavigate.setVisibility(View.GONE);
				}
				// The text field holds HTML, which Html.fromHtml turns into styled text for the
				// view.
				mMgFnc.setText(Html.fromHtml(mItem.getTxt()));
			} else {
				Toast.makeText(mActivity.getApplicationContext(),
						"加载失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// mItem is written here on the background thread and later read on the UI thread by
			// onPostExecute and onClick. A null result marks a failed load.
			mItem = ComTool.getAdPucDetlById(mId);
			if (mItem == null) {
				return "err";
			} else {
				return "ok";
			}
		}

	}
}
