/*
 * Shows the details of one shop whose id and title arrive in the fragment arguments. onCreate
 * reads the arguments, onCreateView inflates and binds the views once, and onActivityCreated
 * starts LjzIntrTask unless mItem is already loaded. The task fetches a ShpItem in the background,
 * then fills the views, sets the rating stars and, when the item has a latitude and the activity
 * knows its location, shows the distance and sets hasLatLon. That flag decides whether the traffic
 * button opens a position fragment or only shows a toast, and tapping the phone number places a
 * call.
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
import com.galdara.entity.ShpItem;
import com.galdara.tool.ComTool;
import com.galdara.tool.OperTool;
import com.galdara.tool.StringFormatTool;

public class FgmntShpDetl extends FgmntPc implements View.OnClickListener{
		
		/**
		 * Set only after a distance has been computed; trafficListener reads it to decide whether
		 * coordinates are available.
		 */
		private boolean hasLatLon;

		private String id;
		private String title;
		
		private ShpItem mItem;
		
		private TextView mName;
		private TextView mAddr;
		private TextView mDistance;
		private TextView mTitle;
		private TextView mType;
		private TextView mTel;
		private TextView mPrice;
		private TextView mDescription;
		private RatingBar mRate;
		private ImageView mTitlePic;
		private ImageView mTraffic;
		
		private View view;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			id = getArguments().getString("id");
			title = getArguments().getString("title");
			
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The fragment instance keeps mItem across view recreation, so coming back from the
			// back stack does not fetch the detail again.
			if(mItem==null)
				new LjzIntrTask(id).execute();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The view is inflated and bound once; later calls reuse it and only detach it from
			// any old parent.
			if(view==null){
				view =inflater.inflate(R.layout.trlr_detail, null);
				
				mTitle = (TextView)view.findViewById(R.id.tv_dtl_title);
				mName = (TextView)view.findViewById(R.id.tv_dtl_name);
				mAddr = (TextView)view.findViewById(R.id.tv_dtl_addr);
				mTel = (TextView)view.findViewById(R.id.tv_dtl_tel);
				mDescription = (TextView)view.findViewById(R.id.tv_dtl_descrip);
				mRate = (RatingBar)view.findViewById(R.id.rb_dtl_rate);
				mDistance = (TextView)view.findViewById(R.id.tv_dtl_distance);
				mPrice = (TextView)view.findViewById(R.id.tv_dtl_price);
				mType = (TextView)view.findViewById(R.id.tv_dtl_type);
				mTraffic = (ImageView)view.findViewById(R.id.ib_dtl_trfic);
				mTitlePic = (ImageView)view.findViewById(R.id.iv_dtl_title);
				
				mTraffic.setOnClickListener(trafficListener);
				mTel.setOnClickListener(this);
			}
			
			ViewGroup viewGroup = (ViewGroup) view.getParent();
	        if (viewGroup != null) {
	            viewGroup.removeView(view);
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
			super.onStop();;
		}
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
		}

		private class LjzIntrTask extends AsyncTask<byte[], String, String>{
			
			private String mId;
			public LjzIntrTask(String id){
				mId = id;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(String ret) {
				
				if(ret.equals("ok")){
					// The title passed in the arguments fills both the header and the type label.
					mTitle.setText(title);
					mType.setText(title);
					mName.setText(mItem.getTitle());
					mAddr.setText(mItem.getAddress());
					mTel.setText(mItem.getTel());
					// The price is shown with a yuan suffix appended.
					mPrice.setText(mItem.getPrice()+"元");
					
					// The description text is rendered as HTML.
					mDescription.setText(Html.fromHtml(mItem.getTxt()));
					
					try{
						// The rate string is trimmed and used as the number of stars, e.g. "4 "
						// gives 4; a non-numeric rate is logged and leaves the bar as it was.
						mRate.setNumStars(Integer.parseInt(mItem.getRate().trim()));
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
					
					ImageLoader.getInstance().displayImage(ComTool.PRE_PIC_URL+mItem.getTitlePath(), mTitlePic);
					
					// A latitude of exactly 0.0 is treated as no position, and the activity's
					// current location is needed to compute a distance.
					if(mItem.getLatitude()!=0.0 && mActivity!=null && mActivity.aLocation!=null){
						int distance = OperTool.getDistance(mActivity.aLocation.getLatitude(), mActivity.aLocation.getLongitude(), mItem.getLatitude(), mItem.getLongitude());
						// The integer distance is converted to a string and passed through
						// StringFormatTool.distanceFormat for display.
						mDistance.setText(StringFormatTool.distanceFormat(distance+""));
						hasLatLon = true;
					}
				}else{
					Toast.makeText(mActivity.getApplicationContext(), "加载失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			protected String doInBackground(byte[]... params) {

				String status = "ok";
				// mItem is assigned on the background thread and read by onPostExecute only when
				// the status is "ok".
				mItem = ComTool.getShpDetlById(mId);

				if (mItem == null) {
					status = "err";
				}

				return status;
			}
		}
		
		/**
		 * Passes the item's address, latitude and longitude to FrgmtTficPstionDtl, pushed onto the
		 * same "trlr" stack.
		 */
		private View.OnClickListener trafficListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!hasLatLon){
					Toast.makeText(getActivity(), "没有找到位置信息！", Toast.LENGTH_SHORT).show();
				}else{
					final FgmntPc newContent = new FrgmtTficPstionDtl();
	                final Bundle bundle = new Bundle();
	                bundle.putString("address", mItem.getAddress());
	                bundle.putDouble("latitude", mItem.getLatitude());
	                bundle.putDouble("longitude", mItem.getLongitude());
	                newContent.setArguments(bundle);
					mActivity.pushFragments("trlr", newContent, true, true);
				}
			}
		};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_dtl_tel:
			// The call is placed only when the detail has loaded and its phone number is not
			// empty.
			if(mItem!=null && !TextUtils.isEmpty(mItem.getTel()))
			OperTool.callPhone(mActivity, mItem.getTel());
			break;
		}
	}
	
}
