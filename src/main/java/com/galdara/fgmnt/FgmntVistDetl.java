/*
 * Shows one entry's details. onCreate takes the id and display title from the arguments,
 * onActivityCreated starts LjzIntrTask to fetch the VistItem by id, and the task's onPostExecute
 * fills the views cached by onCreateView. Tapping the phone number dials it. Tapping the traffic
 * icon pushes FrgmtTficPstionDtl with the address and coordinates, but only after the task has
 * computed a distance and set hasLatLon.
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
import com.galdara.entity.VistItem;
import com.galdara.tool.ComTool;
import com.galdara.tool.OperTool;
import com.galdara.tool.StringFormatTool;

public class FgmntVistDetl extends FgmntPc implements View.OnClickListener{
	private String id;
	private String title;
	private TextView mTitle;
	private TextView mName;
	private TextView mDistance;
	private TextView mType;
	private TextView mAddr;
	private TextView mTel;
	private TextView mPrice;
	private TextView mDescription;
	private RatingBar mRate;
	private ImageView mTraffic;
	private ImageView mTitlePic;
	private View view;
	/**
	 * Set on the worker thread; null until a fetch succeeds, then kept so later attachments do not
	 * fetch again.
	 */
	private VistItem mItem;  
	/**
	 * True only when the item has a non-zero latitude and the host activity held a location when
	 * the details loaded.
	 */
	private boolean hasLatLon;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must set arguments, as FgmntVist does, or getArguments() returns null and
		// these calls throw.
		id = getArguments().getString("id");
		title = getArguments().getString("title");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Skips the fetch when the item is already loaded, e.g. when the fragment comes back from
		// the back stack with its cached view.
		if(mItem == null) new LjzIntrTask(id).execute();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Views are inflated and looked up once, then reused on later calls.
		if(view == null){
			view = inflater.inflate(R.layout.trlr_detail, null);
			mTitle = (TextView) view.findViewById(R.id.tv_dtl_title);
			mName = (TextView) view.findViewById(R.id.tv_dtl_name);
			mAddr= (TextView) view.findViewById(R.id.tv_dtl_addr);
			mTel= (TextView) view.findViewById(R.id.tv_dtl_tel);
			mDescription= (TextView) view.findViewById(R.id.tv_dtl_descrip);
			mRate= (RatingBar) view.findViewById(R.id.rb_dtl_rate);
			mDistance= (TextView) view.findViewById(R.id.tv_dtl_distance);
			mPrice= (TextView) view.findViewById(R.id.tv_dtl_price);
			mType= (TextView) view.findViewById(R.id.tv_dtl_type);
			mTraffic = (ImageView) view.findViewById(R.id.ib_dtl_trfic);
			mTitlePic = (ImageView) view.findViewById(R.id.iv_dtl_title);
			mTraffic.setOnClickListener(trafficListener);
			mTel.setOnClickListener(this);
		}
		// Detached from any previous parent because Android will not add a view that already has
		// one.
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
	
	private View.OnClickListener trafficListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When hasLatLon is set, mItem is loaded and has coordinates; otherwise a toast
			// reports that no position was found.
			if(hasLatLon){
				FgmntPc fragment = new FrgmtTficPstionDtl();
				Bundle bundle = new Bundle();
				bundle.putString("address",mItem.getAddress());
				bundle.putDouble("latitude",mItem.getLatitude());
				bundle.putDouble("longitude",mItem.getLongitude());
				fragment.setArguments(bundle);
				mActivity.pushFragments("trlr",fragment,true,true);
			}else{
				Toast.makeText(getActivity(),"没有找到位置信息！",Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**详情异步线程*/
	private class LjzIntrTask extends AsyncTask<byte[], String, String>{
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
			if (ret.equals("ok") ) {
				// The passed title fills both the header and the type field.
				mTitle.setText(title);
				mType.setText(title);
				mName.setText(mItem.getTitle());
				mAddr.setText(mItem.getAddress());
				mTel.setText(mItem.getTel());
				mPrice.setText(mItem.getTicketPrice()+ "元");
				mDescription.setText(Html.fromHtml(mItem.getTxt()));
				try{
					// The trimmed rate sets the number of stars, e.g. " 5 " gives 5; a non-numeric
					// rate is logged and the bar keeps its layout value.
					mRate.setNumStars(Integer.parseInt(mItem.getRate().trim()));
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				ImageLoader.getInstance().displayImage(ComTool.PRE_PIC_URL+mItem.getTitlePath(), mTitlePic);
				// A latitude of 0 counts as no coordinates. OperTool returns an int distance,
				// which StringFormatTool formats from its string form.
				if(mItem.getLatitude() != 0 && mActivity != null && mActivity.aLocation != null){
					int distance = OperTool.getDistance(mActivity.aLocation.getLatitude(),mActivity.aLocation.getLongitude(),mItem.getLatitude(),mItem.getLongitude());
					mDistance.setText(StringFormatTool.distanceFormat(distance+""));
					hasLatLon = true;
				}
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "加载失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// Runs on a worker thread; a null result makes onPostExecute show the failure toast.
			mItem = ComTool.getVistDetlById(mId);
			return mItem != null ? "ok" : "err";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dtl_tel:
			// Dials only once details are loaded and the number is non-empty.
			if(mItem != null && !TextUtils.isEmpty(mItem.getTel())){
				OperTool.callPhone(mActivity,mItem.getTel());
			}
		default:
			break;
		}
	}
}
