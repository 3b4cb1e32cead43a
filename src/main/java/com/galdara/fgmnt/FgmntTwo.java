/*
 * Shows a menu of six buttons and opens the matching list fragment for each one. Every button's
 * listener forwards to startFgmnt, which maps the clicked view id to a fragment and pushes it onto
 * the "trlr" stack of the hosting activity. The service button shows a no-data dialog instead, so
 * nothing is pushed. onResume and onPause report the page as "FragmentTwo" to the analytics agent.
 */
package com.galdara.fgmnt;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galdara.activity.R;
import com.umeng.analytics.MobclickAgent;

public class FgmntTwo extends FgmntPc{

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
		// mView is inflated once and reused, then detached from any previous parent because a view
		// can have only one parent.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fgmnt_two, null);
		}
		ViewGroup viewGroup = (ViewGroup) mView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(mView);
		}
		Button vistBtn;
		Button viewBtn;
		Button restBtn;
		Button shpBtn;
		Button ldgeBtn;
		Button servBtn;
		// Each button's listener is attached again on every onCreateView call; all of them
		// delegate to startFgmnt with the clicked view.
		vistBtn = (Button) mView.findViewById(R.id.trlr_vist_id);
		vistBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startFgmnt(v);
			}
		});
		viewBtn = (Button) mView.findViewById(R.id.trlr_view_id);
		viewBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startFgmnt(v);
			}
		});
		restBtn = (Button) mView.findViewById(R.id.trlr_rest_id);
		restBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startFgmnt(v);
			}
		});
		shpBtn = (Button) mView.findViewById(R.id.trlr_shp_id);
		shpBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startFgmnt(v);
			}
		});
		ldgeBtn = (Button) mView.findViewById(R.id.trlr_ldge_id);
		ldgeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startFgmnt(v);
			}
		});
		servBtn = (Button) mView.findViewById(R.id.trlr_serv_id);
		servBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startFgmnt(v);
			}
		});
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page end is paired with the page start in onResume, so analytics counts only the
		// time this fragment is in the foreground.
		MobclickAgent.onPageEnd("FragmentTwo");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentTwo");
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
	 * Chooses the fragment from the clicked view's id; an id that is not matched leaves fgmnt
	 * null.
	 */
	public void startFgmnt(View view){
		int id = view.getId();
		FgmntPc fgmnt = null;
		switch(id){
		case R.id.trlr_view_id:
			fgmnt = new FgmntView();
			break;
		case R.id.trlr_vist_id:
			fgmnt = new FgmntVist();
			break;
		case R.id.trlr_rest_id:
			fgmnt = new FgmntRest();
			break;
		case R.id.trlr_shp_id:
			fgmnt = new FgmntShp();
			break;
		case R.id.trlr_ldge_id:
			fgmnt = new FgmntLdge();
			break;
		// The service button only shows a no-data dialog and creates no fragment.
		case R.id.trlr_serv_id:
			new AlertDialog.Builder(getActivity())
			.setTitle("smartcity")
			.setMessage("暂无数据！")
			.setPositiveButton("确定", null)
			.show();
			break;
		}
		// Only a created fragment is pushed, so the service button and unmatched ids change
		// nothing on the stack.
		if(fgmnt!=null)
			mActivity.pushFragments("trlr", fgmnt, true,	true);
	}
}
