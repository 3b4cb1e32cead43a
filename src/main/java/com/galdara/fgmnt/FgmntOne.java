/*
 * Builds a menu page whose buttons either open another page or place a phone call. onCreateView
 * inflates the layout once into mView and routes every button's click to startFgmnt, which picks
 * the action from the clicked view's id. Four ids create a new FgmntPc subclass and push it onto
 * the "ljz" stack through the host activity's pushFragments, while the emergency id asks for
 * confirmation and then dials. The lifecycle overrides only call through to the base class.
 */
package com.galdara.fgmnt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.galdara.activity.R;

public class FgmntOne extends FgmntPc {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Ids outside the switch leave fgmnt null, so nothing is pushed; the emergency case also
	 * leaves it null and only shows its dialog.
	 */
	public void startFgmnt(View view) {
		FgmntPc fgmnt = null;
		switch (view.getId()) {
		case R.id.ljz_inr_id:
			fgmnt = new FgmntIntr();
			break;
		case R.id.adm_public_id:
			fgmnt = new FgmntAdPuc();
			break;
		case R.id.building_id:
			fgmnt = new FgmntBldg();
			break;
		case R.id.vltr_id:
			fgmnt = new FgmntVltr();
			break;
		case R.id.emerg_call_id:
			new AlertDialog.Builder(mActivity).setTitle("是否拨打电话")
					.setMessage("13800000000")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							try {
								// ACTION_CALL dials without opening the dialer first, so
								// startActivity can throw (for example a SecurityException without
								// call permission); the catch turns that into a toast instead of a
								// crash.
								Intent in = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + "13800000000"));
								startActivity(in);
							} catch (Exception ex) {
								Toast.makeText(mActivity, "请确认有SIM卡以及权限设置正确", Toast.LENGTH_SHORT).show();
								ex.printStackTrace();
							}
						}
					}).setNegativeButton("取消", null).show();
			break;
		}
		if (null != fgmnt) {
			mActivity.pushFragments("ljz", fgmnt, true, true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept across onCreateView calls, so a page shown again keeps its widgets and
		// their state.
		if (null == mView) {
			mView = inflater.inflate(R.layout.fgmnt_one, null);
		}
		// A kept view may still sit in its old container, and attaching a view that already has a
		// parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (null != parent) {
			parent.removeView(mView);
		}
		Button bttn = null;
		// Listeners are set again on every onCreateView; each findViewById result is used without
		// a null check, so the layout must contain all five ids.
		bttn = (Button) mView.findViewById(R.id.ljz_inr_id);
		bttn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				startFgmnt(view);
			}
		});
		bttn = (Button) mView.findViewById(R.id.adm_public_id);
		bttn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				startFgmnt(view);
			}
		});
		bttn = (Button) mView.findViewById(R.id.building_id);
		bttn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				startFgmnt(view);
			}
		});
		bttn = (Button) mView.findViewById(R.id.vltr_id);
		bttn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				startFgmnt(view);
			}
		});
		bttn = (Button) mView.findViewById(R.id.emerg_call_id);
		bttn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				startFgmnt(view);
			}
		});
		return mView;
	}
}
