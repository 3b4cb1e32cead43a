/*
 * Lets a logged-in user change their password. The confirm button checks the input on the UI
 * thread, and if it passes, ChgPwdTask calls ComTool.chgPasswd in the background with the user's
 * mobile number as the account. A progress dialog that cannot be cancelled covers the screen until
 * the result comes back, and then a toast reports success or failure.
 */
package com.galdara.fgmnt;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galdara.activity.R;
import com.galdara.tool.ComTool;

/**
 * 我的界面的修改密码类
 */
public class FgmntChgPasswd extends FgmntPc {
	private Button mBtnCancel;
	private Button mBtnEnsure;
	private EditText mOldPwd;
	private EditText mNewPwd1;
	private EditText mNewPwd2;
	private ProgressDialog mPrgDialg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrgDialg = new ProgressDialog(getActivity());
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		// Not cancelable, so the user cannot dismiss it while the request is running.
		mPrgDialg.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fgmnt_chg_passwd, null);
		mOldPwd = (EditText) v.findViewById(R.id.et_old_pass);
		mNewPwd1 = (EditText) v.findViewById(R.id.et_new_pass1);
		mNewPwd2 = (EditText) v.findViewById(R.id.et_new_pass2);
		mBtnCancel = (Button) v.findViewById(R.id.btn_cancel);
		mBtnEnsure = (Button) v.findViewById(R.id.btn_ensure);
		setListener();
		return v;
	}

	private void setListener() {
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only pops this fragment and sends no request.
				mActivity.popFragments();
			}
		});

		mBtnEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提交修改
				if (mActivity.getUsr() == null) {
					Toast.makeText(getActivity(), "请登录后在使用！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Checks run in this order and stop at the first failure: logged in, old password
				// not empty, new passwords match, then a new length of 6 to 16 inclusive.
				String oldPwd = mOldPwd.getText().toString();
				if (oldPwd == null || oldPwd.isEmpty()) {
					Toast.makeText(getActivity(), "原密码 不能为空！",
							Toast.LENGTH_LONG).show();
					return;
				}
				String newPss1 = mNewPwd1.getText().toString();
				String newPss2 = mNewPwd2.getText().toString();
				if (newPss1 == null || newPss2 == null) {
					return;
				}
				if (!newPss1.equals(newPss2)) {
					Toast.makeText(getActivity(), "两次输入的新密码不一致，请重新输入！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Length counts characters: "abc12" (5) is rejected, 6 to 16 pass, and 17 is
				// rejected. Two empty new passwords match each other and are then rejected here.
				if (newPss1.length() < 6) {
					Toast.makeText(getActivity(), "新密码不能小于6位，请重新输入",
							Toast.LENGTH_LONG).show();
					return;
				}
				if (newPss1.length() > 16) {
					Toast.makeText(getActivity(), "新密码不能大于16位，请重新输入",
							Toast.LENGTH_LONG).show();
					return;
				}

				// The values are copied into the task, so later edits to the fields do not change
				// the request.
				new ChgPwdTask(mActivity.getUsr().getMobile(), oldPwd, newPss1)
						.execute();
			}
		});

	}

	private class ChgPwdTask extends AsyncTask<Void, String, Boolean> {
		private String acc;
		private String oldPss;
		private String newPss;

		public ChgPwdTask(String acc, String oldPwd, String newPwd) {
			this.acc = acc;
			this.oldPss = oldPwd;
			this.newPss = newPwd;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPrgDialg.show();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			mPrgDialg.dismiss();
			if (success) {
				Toast.makeText(getActivity(), "修改密码成功！", Toast.LENGTH_LONG)
						.show();
				// The fields are cleared only on success; after a failure they keep their text so
				// the user can correct it and send again.
				mOldPwd.setText("");
				mNewPwd1.setText("");
				mNewPwd2.setText("");
			} else {
				Toast.makeText(getActivity(), "修改密码失败！", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Returns the Boolean from ComTool.chgPasswd, which onPostExecute turns into a success
			// or failure toast.
			return ComTool.chgPasswd(acc, oldPss, newPss);
		}
	}

}
