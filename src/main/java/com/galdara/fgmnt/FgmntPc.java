package com.galdara.fgmnt;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.galdara.activity.HomeActivity;
import com.galdara.activity.R;

/**
 * Base for pages hosted by HomeActivity. It holds the activity reference and wires the shared back
 * button to HomeActivity.onBackPressed (pops the tab's stack, or asks to leave at its root).
 */
public class FgmntPc extends Fragment {
	/**
	 * 页面视图
	 */
	protected View mView;
	/**
	 * HomeActivity的引用
	 */
	protected HomeActivity mActivity;
	protected LayoutInflater mLayoutInflater;
	protected FragmentManager mFragmentManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a HomeActivity. Any other host throws ClassCastException here.
		mActivity = (HomeActivity) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mLayoutInflater = getLayoutInflater(savedInstanceState);
		mFragmentManager = mActivity.getSupportFragmentManager();
		// The back button belongs to the activity layout. When the layout lacks it, no listener is
		// set.
		ImageButton bttn = (ImageButton) mActivity.findViewById(R.id.re_tag_btn_id);
		if (null != bttn) {
			bttn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					mActivity.onBackPressed();
				}
			});
		}
	}
}
