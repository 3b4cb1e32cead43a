/*
 * Collects a feedback text and an optional contact entry and sends them through ComTool.feedBack
 * in a background task. A single AlertDialog, built once in onCreate, is reused for every message;
 * its text is set just before each show, both for the empty-input warning and for the server
 * reply. The root view is inflated once and kept, so returning to the fragment shows the same
 * fields with their text.
 */
package com.galdara.fgmnt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galdara.activity.R;
import com.galdara.tool.ComTool;

public class FgmntFdbk extends FgmntPc{
	private EditText mSuggest;
	private EditText mComms;
	private Button mSubmit;
	private View rootView;
	private ProgressDialog mPrgDialg;
	private AlertDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrgDialg = new ProgressDialog(getActivity());
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);
		if(dialog==null){
			// Built with an OK button that only closes it; the message is filled in later, just
			// before each show.
			dialog=new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
					
				}).create();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is inflated and its listener set only on the first call; later calls reuse it.
		if(rootView==null){
			rootView=inflater.inflate(R.layout.my_fdbk, null);
			mSuggest = (EditText) rootView.findViewById(R.id.et_suggest);
			mComms = (EditText) rootView.findViewById(R.id.et_email);
			mSubmit = (Button) rootView.findViewById(R.id.btn_submit);
			setListener();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A kept view may still be attached to its old container, and Android allows a view only
		// one parent, so it is detached before being returned.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void setListener() {
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String suggest = mSuggest.getText().toString();
				// Text made only of whitespace counts as empty; the contact field is not checked
				// and may be blank.
				if (suggest == null || suggest.trim().isEmpty()) {
					dialog.setMessage("请写下您的意见再提交,谢谢!");
					dialog.show();
					return;
				}
				String comms = mComms.getText().toString();
				new SuggestTask(suggest, comms).execute();
			}
		});
	}

	// 提交意见反馈并显示结果
	private class SuggestTask extends AsyncTask<Void, String, Bundle> {
		private String suggest;
		private String comms;

		public SuggestTask(String suggest, String comms) {
			this.suggest = suggest;
			this.comms = comms;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPrgDialg.show();
		}

		@Override
		protected void onPostExecute(Bundle bundle) {
			super.onPostExecute(bundle);
			mPrgDialg.dismiss();
			// A null bundle from feedBack gets a generic error message; otherwise the bundle's
			// "message" string is shown as returned.
			if (bundle != null) {
				dialog.setMessage(bundle.getString("message"));
				dialog.show();
			} else {
				dialog.setMessage("未知错误！");
				dialog.show();
			}
		}

		@Override
		protected Bundle doInBackground(Void... params) {
			return ComTool.feedBack(suggest, comms);
		}
	}

	/**
	 * This and the lifecycle overrides below only call the superclass and add no behaviour.
	 */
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
}
