/*
 * First registration step: it checks the phone number and password length, then asks the server
 * for a verification code in the background. Only when ComTool.sendAutoCode returns 1 does it open
 * PssAuthActivity, passing the account and password as "acc" and "pss" extras for the next step.
 * The checks run in order, and the first one that fails shows a toast and stops the click.
 */
package com.galdara.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galdara.tool.ComTool;

public class RegiActivity extends AppActivity {

	private EditText mMobile;

	private EditText mPssWd;

	private ProgressDialog mPrgDialg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, because a window feature has to be set before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regi);
		init();
	}

	@Override
	protected void init() {
		super.init();
		mPrgDialg = new ProgressDialog(this);
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);
		mMobile = (EditText) findViewById(R.id.regi_mobile_id);
		mPssWd = (EditText) findViewById(R.id.regi_pss_id);

		Button bttn = (Button) findViewById(R.id.regi_btn_id);
		bttn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String acc = mMobile.getText().toString();

				// The account must be exactly 11 characters, e.g. a 10-digit number is rejected
				// here.
				if (acc != null && acc.length() != 11) {
					Toast.makeText(getApplicationContext(), "手机号输入错误",
							Toast.LENGTH_LONG).show();
					return;
				}

				String pss = mPssWd.getText().toString();
				// Together with the next check, this allows passwords of 6 to 16 characters
				// inclusive; 5 or 17 characters is rejected.
				if (pss != null && pss.length() < 6) {
					Toast.makeText(getApplicationContext(), "密码小于6位，请重新输入",
							Toast.LENGTH_LONG).show();
					return;
				}

				if (pss != null && pss.length() > 16) {
					Toast.makeText(getApplicationContext(), "密码大于16位，请重新输入",
							Toast.LENGTH_LONG).show();
					return;
				}

				new AutoCodeTask(acc, pss).execute();
			}
		});
	}

	private class AutoCodeTask extends AsyncTask<byte[], String, String> {

		private String mAcc;
		private String mPss;

		public AutoCodeTask(String acc, String pss) {
			mAcc = acc;
			mPss = pss;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is non-cancelable, which blocks further taps until onPostExecute
			// dismisses it.
			mPrgDialg.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String ret) {
			mPrgDialg.dismiss();
			if (ret.equals("ok")) {
				Intent intent = new Intent(RegiActivity.this,
						PssAuthActivity.class);
				// Keys match what PssAuthActivity reads with getStringExtra.
				intent.putExtra("acc", mAcc);
				intent.putExtra("pss", mPss);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				Toast.makeText(getApplicationContext(), "验证码发送失败",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			String s = "err";
			// Only a return value of exactly 1 counts as success; any other value shows the
			// failure toast.
			if (ComTool.sendAutoCode(mAcc) == 1) {
				s = "ok";
			}
			return s;
		}
	}
}
