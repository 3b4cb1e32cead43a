/*
 * Second registration step: it gets the account and password from the "acc" and "pss" Intent
 * extras that RegiActivity sets, shows the account, and takes a six-character code. RgstrTask
 * sends all three to ComTool.regUser in the background. On success it saves the Usr through
 * OperTool with the password set, and it opens LoadedActivity.
 */
package com.galdara.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdara.entity.Usr;
import com.galdara.tool.ComTool;
import com.galdara.tool.OperTool;

public class PssAuthActivity extends AppActivity {

	private EditText mCode;
	private TextView mRegTxtView;
	private ProgressDialog mPrgDialg;
	private String mAcc;
	private String mPss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pss_auth);
		// Runs before the extras are read, because it binds mRegTxtView, which is filled just
		// below.
		init();

		Intent intent = getIntent();
		mAcc = intent.getStringExtra("acc");
		mPss = intent.getStringExtra("pss");
		mRegTxtView.setText(mAcc);
		mPrgDialg = new ProgressDialog(this);
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);

	}

	@Override
	protected void init() {
		super.init();
		Button bttn = (Button) findViewById(R.id.pssath_submt_id);
		bttn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = mCode.getText().toString();
				// Requires exactly six characters, e.g. "12345" shows the toast and nothing is
				// sent.
				if ((code != null && code.length() == 6)) {
					new RgstrTask(mAcc, mPss, code).execute();
				} else {
					Toast.makeText(getApplicationContext(), "请输入6位验证码",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		Button bttn1 = (Button) findViewById(R.id.regt_pssath_id);
		bttn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mCode = (EditText) findViewById(R.id.regi_mobile_id);
		mRegTxtView = (TextView) findViewById(R.id.tv_reg_tel);
	}

	private class RgstrTask extends AsyncTask<byte[], String, String> {
		/**
		 * Shadows the outer fields; the task keeps the values passed in when the button was
		 * pressed.
		 */
		private String mAcc;
		private String mPss;
		private String mCode;

		public RgstrTask(String acc, String pss, String code) {
			mAcc = acc;
			mPss = pss;
			mCode = code;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String ret) {
			if (ret.equals("ok")) {
				Toast.makeText(getApplicationContext(), "注册成功",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(PssAuthActivity.this,
						LoadedActivity.class);
				// This activity isn't finished, so it stays in the back stack behind the login
				// screen.
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				Toast.makeText(getApplicationContext(), "注册失败",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(byte[]... params) {
			Usr usr = ComTool.regUser(mAcc, mPss, mCode);
			String s = "err";
			if (usr != null) {
				// Sets the password the user chose before saving, since only the Usr returned from
				// regUser is stored.
				usr.setPasswd(mPss);
				OperTool.saveUsr(usr);
				s = "ok";
			}
			return s;
		}

	}
}
