package com.galdara.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galdara.tool.ComTool;

/**
 * Screen with a mobile number field. Tapping submit starts MobileSbmitTask, which shows a blocking
 * progress dialog and passes the field text to ComTool.findPassWord off the UI thread. Back on the
 * UI thread, a result of 1 closes the screen and any other result shows a failure toast.
 */
public class FgpssActivity extends AppActivity {
	private ProgressDialog mPrgDialg;
	private EditText mMobile ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fgpss);
		init();
	}

	@Override
	protected void init() {
		super.init();
		
		mPrgDialg = new ProgressDialog(this);
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it once the task
		// ends.
		mPrgDialg.setCancelable(false);
		
		mMobile = (EditText)findViewById(R.id.regi_mobile_id);
	
		Button mSubmit = (Button)findViewById(R.id.mobile_submit_id);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MobileSbmitTask().execute();
			}
		});
		
	}

	private class MobileSbmitTask extends AsyncTask<byte[], String, String>{
		
		@Override
		protected void onPreExecute() {
			 mPrgDialg.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String ret) {
			 mPrgDialg.dismiss();
			// ret is never null here, since doInBackground returns only "ok" or "err".
			if(ret.equals("ok")){
				FgpssActivity.this.finish();
			}else{
				Toast.makeText(FgpssActivity.this.getApplicationContext(), "发送失败", Toast.LENGTH_LONG).show();
			}
			
			super.onPostExecute(ret);
		}

		@Override
		protected String doInBackground(byte[]... params) {
			int ret = ComTool.findPassWord(mMobile.getText().toString());
			
			// Only a return of exactly 1 counts as success; any other value, such as 0 or -1,
			// becomes "err".
			return ret==1?"ok":"err";
		}
		
	}

}
