/*
 * Runs the login screen: it fills the account and password fields from saved preferences, logs in
 * on a background thread, and on success saves the credentials and opens HomeActivity with the
 * returned Usr. Guest, register and forgotten-password buttons open other screens instead. At
 * start it also triggers the Umeng update agent and its own version check, which can offer or
 * require an APK download. DownFileTask streams that APK to external storage and then starts the
 * system installer. All three AsyncTask subclasses are inner classes, so they share the activity's
 * fields and dialogs.
 */
package com.galdara.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galdara.entity.Usr;
import com.galdara.tool.ComTool;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoadedActivity extends AppActivity {

	/**
	 * Account field; readUsrFromSp prefills it and LoginTask reads it.
	 */
	private EditText mAccContent;

	private EditText mPssContent;

	/**
	 * Non-cancelable spinner that only LoginTask shows and dismisses, so the user can't press
	 * login again while a request is running.
	 */
	private ProgressDialog mPrgDialg;

	/**
	 * File name under the external storage root; DownFileTask writes this file and the install
	 * Intent opens the same path, so both must use this one constant.
	 */
	private static final String UPDATE_SAVENAME = "smartcity.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loaded);
		
		UmengUpdateAgent.setDefault();
		// Runs the Umeng update check on any network, not only Wi-Fi, alongside the app's own
		// checkVersion below.
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// The check runs asynchronously, so its dialogs appear later on the UI thread whether or
		// not init has finished.
		checkVersion();
		init();
	}

	@Override
	protected void init() {
		super.init();
		// Created before any button listener exists, so LoginTask can always show it.
		mPrgDialg = new ProgressDialog(this);
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);
		mAccContent = (EditText) findViewById(R.id.login_acc_id);
		mPssContent = (EditText) findViewById(R.id.login_pss_id);
		// Must follow the findViewById calls above, because it writes into both fields.
		readUsrFromSp();

		Button bttn = (Button) findViewById(R.id.loaded_login_id);
		bttn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new LoginTask().execute();
			}
		});

		// Guest entry: opens HomeActivity without a "usr" extra and finishes this screen.
		Button bttn1 = (Button) findViewById(R.id.loaded_exp_id);
		bttn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoadedActivity.this,
						HomeActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			}
		});

		// Register and forgotten-password screens leave this activity open, so Back returns to the
		// login form.
		Button bttn2 = (Button) findViewById(R.id.loaded_regi_id);
		bttn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoadedActivity.this,
						RegiActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		Button bttn3 = (Button) findViewById(R.id.loaded_pss_id);
		bttn3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoadedActivity.this,
				FgpssActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	private void readUsrFromSp() {
		// Reads the same "usr" file and keys that saveUsr writes; on first run both fields get the
		// empty-string default.
		SharedPreferences sp = getSharedPreferences("usr",
				Activity.MODE_PRIVATE);
		mAccContent.setText(sp.getString("mobile", ""));
		mPssContent.setText(sp.getString("password", ""));
	}

	private class LoginTask extends AsyncTask<byte[], String, String> {

		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask always runs
		 * afterwards on the UI thread.
		 */
		private Usr usr;

		@Override
		protected void onPreExecute() {
			mPrgDialg.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String ret) {
			mPrgDialg.dismiss();
			// "ok" comes only from doInBackground when submitLoginIn returned a non-null Usr, so
			// usr is non-null on this branch.
			if (ret.equals("ok")) {
				// Copies the typed password onto the Usr before it is saved and passed to
				// HomeActivity under the key "usr".
				usr.setPasswd(mPssContent.getText().toString());
				saveUsr();
				Toast.makeText(getApplicationContext(), "登录成功",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(LoadedActivity.this,
						HomeActivity.class);
				intent.putExtra("usr", usr);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "登录失败",
						Toast.LENGTH_LONG).show();
			}
		}

		private void saveUsr() {
			// Uses commit, which writes synchronously, so the credentials are on disk before this
			// screen finishes.
			SharedPreferences sp = getSharedPreferences("usr",
					Activity.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("mobile", usr.getMobile());
			editor.putString("password", mPssContent.getText().toString());
			editor.commit();
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// Returns "ok" or "err" for onPostExecute to branch on, keeping the Usr in the field.
			usr = ComTool.submitLoginIn(mAccContent.getText().toString(),
					mPssContent.getText().toString());
			return usr != null ? "ok" : "err";
		}

	}

	// ---以下是自动更新做部分---
	private int versionCode;

	public void checkVersion() {
		new CheckVersionTask().execute();
	}

	private class CheckVersionTask extends AsyncTask<Void, Void, CheckResult> {

		@Override
		protected void onPostExecute(final CheckResult result) {
			// A null result is handled like "0003": no dialog is shown.
			if (result == null || "0003".equals(result.result)) {
				// 已经是最新版本
			} else if ("0001".equals(result.result)) {
				// 有更新，但是不是必须更新
				final Dialog dialog = new AlertDialog.Builder(LoadedActivity.this)
						.setTitle("新版本")
						.setMessage("检测到新版本，可以更新！\n是否更新？")
						.setPositiveButton("现在更新",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Downloads from the appPath the server sent with this
										// result.
										new DownFileTask(result.appPath).execute();
									}
								}).setNeutralButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();
				dialog.show();
			} else if ("0002".equals(result.result)) {
				// 有更新，必须更新才能使用
				final Dialog dialog = new AlertDialog.Builder(LoadedActivity.this)
						.setTitle("新版本")
						.setMessage("检测到新版本，必须更新才能继续使用！\n是否现在更新？")
						.setPositiveButton("现在更新",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										new DownFileTask(result.appPath).execute();
									}
								}).setNeutralButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										// In this branch Cancel also closes the login screen, so
										// the app can't be used without updating.
										LoadedActivity.this.finish();
									}
								}).create();
				dialog.show();
			}
		}

		@Override
		protected CheckResult doInBackground(Void... params) {
			try {
				PackageManager pm = getApplicationContext()
						.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),
						0);
				// Stored in the activity field; if the lookup throws, it stays 0 and 0 is what
				// gets sent.
				versionCode = packageInfo.versionCode;
			} catch (NameNotFoundException e) {
				// 这里不可能发生
				e.printStackTrace();
			}
			// Sent as a decimal string, e.g. versionCode 12 becomes "12".
			return ComTool.checkVersion(versionCode + "");
		}
	}

	/**
	 * Holds the version-check reply; CheckVersionTask reads its private fields directly because
	 * both are nested in the same class.
	 */
	public static class CheckResult {
		private String appPath;
		private String result;

		public String getAppPath() {
			return appPath;
		}

		public void setAppPath(String appPath) {
			this.appPath = appPath;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

	}

	private class DownFileTask extends AsyncTask<Void, Integer, Boolean> {
		String url;
		/**
		 * Created in onPreExecute on the UI thread and used only from the UI-thread callbacks.
		 */
		ProgressDialog pDialog;

		public DownFileTask(String url) {
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(LoadedActivity.this);
			pDialog.setTitle("更新");
			pDialog.setMessage("下载中，请稍候...");
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setProgress(0);
			pDialog.setMax(100);
			pDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is a percentage from 0 to 100, matching setMax(100).
			pDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.dismiss();
			// True only when the server answered 200 and the copy loop finished without an
			// IOException.
			if (result) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the downloaded file with the package-archive MIME type so the system
				// installer handles it.
				intent.setDataAndType(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), UPDATE_SAVENAME)),
						"application/vnd.android.package-archive");
				startActivity(intent);
			} else {
				// 下载失败
				Dialog dialog = new AlertDialog.Builder(LoadedActivity.this)
						.setTitle("下载失败！")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);

			try {
				HttpResponse response = client.execute(get);
				// An error page is no package.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					return false;
				HttpEntity entity = response.getEntity();
				// Can be negative when the server sends no length; then no progress is published
				// and the bar stays at 0.
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null;
				if (is != null) {

					File file = new File(
							Environment.getExternalStorageDirectory(),
							UPDATE_SAVENAME);
					fileOutputStream = new FileOutputStream(file);

					// Copies 1 KB at a time, adding each read to count so progress can be
					// computed.
					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						if (length > 0) {
							// Computed in long to avoid int overflow, e.g. count 512000 of length
							// 1024000 gives 51200000 / 1024000 = 50.
							publishProgress((int) (count * 100L / length));
						}
					}

				}
				fileOutputStream.flush();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				return true;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every exit, including the early non-200 return and both catch blocks.
				client.getConnectionManager().shutdown();
			}
			// Reached only after one of the caught exceptions.
			return false;
		}

	}
}
