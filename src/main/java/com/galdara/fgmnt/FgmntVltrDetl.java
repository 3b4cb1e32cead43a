/*
 * Shows the detail record for one id passed in the fragment arguments. onCreate starts a
 * background task that fetches the record through ComTool and stores it in mItem. When the task
 * finishes, the task either fills the text views and reveals the scroll container or shows a
 * failure toast. The task is started before onCreateView runs, so the fill step relies on the view
 * fields being assigned by the time it completes. The phone button dials the record's number only
 * once a record with a non-blank number has loaded.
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
import com.galdara.entity.VltrItem;
import com.galdara.tool.ComTool;
import com.galdara.tool.OperTool;

public class FgmntVltrDetl extends FgmntPc implements View.OnClickListener{
	
	private TextView mName,mAddr,mTel,mContact,mJobDesc,mJobReq,mCmyDesc;
	private ImageButton mPhone;
	private LinearLayout mPhoneContainer;
	private ScrollView mContainer;
	/**
	 * Written on the background thread in doInBackground and read on the UI thread afterwards; it
	 * stays null until a fetch succeeds, and after a failed fetch.
	 */
	private VltrItem mItem;
	
	/**
	 * execute() is called with no arguments; the result string is "ok" when a record was fetched
	 * and "err" otherwise.
	 */
	private class LjzIntrTask extends AsyncTask<byte[],String,String>{
		private String mId;
		
		public LjzIntrTask(String id){
			mId=id;
		}
		
		@Override
		protected void onPostExecute(String ret){
			// Any result other than "ok" skips filling the views, so the container stays hidden
			// and only the toast appears.
			if(ret.equals("ok")){
				mContainer.setVisibility(View.VISIBLE);
				mName.setText(mItem.getTitle());
				mAddr.setText(mItem.getAddress());
				
				// A blank or whitespace-only number, for example " " trimming to "", hides both
				// the phone row and the call button; getTel() must return non-null here.
				if(TextUtils.isEmpty(mItem.getTel().trim())){
					mPhoneContainer.setVisibility(View.GONE);
					mPhone.setVisibility(View.GONE);
				}else{
					mTel.setText(mItem.getTel());
				}

				mContact.setText(mItem.getContactPerson());
				mJobDesc.setText(mItem.getWorkDesc());
				mJobReq.setText(mItem.getRequirements());
				// Only the company description is parsed as HTML; the other fields are set as
				// plain text.
				mCmyDesc.setText(Html.fromHtml(mItem.getCompanyDesc()));
			}else{
				Toast.makeText(mActivity.getApplicationContext(), "加载失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// Runs off the UI thread and assigns the outer field directly, so onPostExecute and
			// onClick see the fetched record.
			mItem = ComTool.getVltrDetlById(mId);
			return mItem!=null?"ok":"err";
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry an "id" string, which is handed to the task as the key to
		// fetch.
		String id = this.getArguments().getString("id");
		new LjzIntrTask(id).execute();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflated with a null parent, so the root takes no layout parameters from the container.
		View v = inflater.inflate(R.layout.ljz_vltr_det,null);
		
		mName=(TextView)v.findViewById(R.id.name_detl_id);
		mAddr=(TextView)v.findViewById(R.id.addr_detl_id);
		mTel=(TextView)v.findViewById(R.id.tel_detl_id);
		mContact=(TextView)v.findViewById(R.id.contact_detl_id);
		mJobDesc=(TextView)v.findViewById(R.id.jobdesc_detl_id);
		mJobReq=(TextView)v.findViewById(R.id.jobreq_detl_id);
		mCmyDesc=(TextView)v.findViewById(R.id.cmydesc_detl_id);
		mPhone=(ImageButton)v.findViewById(R.id.ib_phone);
		mContainer=(ScrollView)v.findViewById(R.id.sv_container);
		// Hidden until a fetch succeeds, so an empty layout is never shown while loading or after
		// a failure.
		mContainer.setVisibility(View.GONE);
		mPhoneContainer=(LinearLayout)v.findViewById(R.id.ll_phone_container);
		mPhone.setOnClickListener(this);
		return v;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view,savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_phone:
			// Guards against a tap before the fetch finished or when the number is blank, using
			// the same trim test as onPostExecute.
			if((null==mItem)||(TextUtils.isEmpty(mItem.getTel().trim())))
				break;
			
			OperTool.callPhone(mActivity, mItem.getTel().trim());
			
			break;
		default:
			break;
		}
	}
}
