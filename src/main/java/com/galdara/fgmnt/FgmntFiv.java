/*
 * Lets a signed-in member change nickname and head photo, and opens the album, password and
 * feedback screens on the same tab. A camera photo comes back through onActivityResult into
 * mHeadBitmap, which onCreateView prefers over the stored picPath until a save succeeds. Saving
 * sends a fresh Usr through SaveSetTask off the UI thread, and a non-null reply replaces the
 * activity's user.
 */
package com.galdara.fgmnt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdara.activity.AppConstants;
import com.galdara.activity.R;
import com.galdara.entity.Usr;
import com.galdara.tool.ComTool;
import com.nostra13.universalimageloader.core.ImageLoader;


/**
 * 我的：头像和昵称的修改，相册、修改密码、意见反馈的入口
 */
public class FgmntFiv extends FgmntPc {
	// 拍头像的请求码
	private static final int TAKE_HEAD_PHOTO = 2;
	private ImageView mHeadPhoto;
	private EditText mNickName;
	private Button mBtnSave;
	/**
	 * Built once in onCreate and not cancelable, so it stays up until SaveSetTask's onPostExecute
	 * dismisses it.
	 */
	private ProgressDialog mPrgDialg;
	// 拍的新头像，未换头像时为null
	private Bitmap mHeadBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrgDialg = new ProgressDialog(getActivity());
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fgmnt_fiv, null);
		mHeadPhoto = (ImageView) v.findViewById(R.id.iv_head_photo);
		mNickName = (EditText) v.findViewById(R.id.et_nick_name);
		mBtnSave = (Button) v.findViewById(R.id.btn_save_set);
		// The user is null when nobody is signed in; the nickname field then keeps its layout text
		// and no photo is loaded.
		Usr usr = mActivity.getUsr();
		if (usr != null) {
			mNickName.setText(usr.getNickName());
		}
		// 拍了新头像还没保存时显示新头像，否则显示用户的头像
		if (mHeadBitmap != null) {
			mHeadPhoto.setImageBitmap(mHeadBitmap);
		} else if (usr != null) {
			showHeadPhoto(usr);
		}
		setListener(v);
		return v;
	}

	/**
	 * 按picPath加载头像，相对路径前加服务器地址
	 */
	private void showHeadPhoto(Usr usr) {
		String path = usr.getPicPath();
		// A null or empty picPath leaves the ImageView's current image in place.
		if (path == null || path.isEmpty()) {
			return;
		}
		// For example "upload/a.jpg" becomes ComTool.PRE_PIC_URL + "upload/a.jpg", while any path
		// starting with "http", https included, is used as it is.
		if (!path.startsWith("http")) {
			path = ComTool.PRE_PIC_URL + path;
		}
		ImageLoader.getInstance().displayImage(path, mHeadPhoto);
	}

	private void setListener(View v) {
		mHeadPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 由activity启动相机，结果经HomeActivity转发到本页
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				getActivity().startActivityForResult(intent, TAKE_HEAD_PHOTO);
			}
		});

		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so a sign-in after the screen opened counts.
				Usr usr = mActivity.getUsr();
				if (usr == null) {
					Toast.makeText(getActivity(), "请登录后在使用！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Only id, email and the typed nickname are copied into a fresh Usr; the other
				// fields stay null, and picStr is filled only when a new photo is pending.
				Usr data = new Usr();
				data.setId(usr.getId());
				data.setEmail(usr.getEmail());
				data.setNickName(mNickName.getText().toString());
				if (mHeadBitmap != null) {
					data.setPicStr(FgmntFour.bitmapToBase64(mHeadBitmap));
				}
				new SaveSetTask(data).execute();
			}
		});

		v.findViewById(R.id.my_albm_id).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.pushFragments(AppConstants.TAB_FIV,
								new FgmntAlbm(), true, true);
					}
				});
		v.findViewById(R.id.btn_fix_pass).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.pushFragments(AppConstants.TAB_FIV,
								new FgmntChgPasswd(), true, true);
					}
				});
		v.findViewById(R.id.my_fdbk_id).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.pushFragments(AppConstants.TAB_FIV,
								new FgmntFdbk(), true, true);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相机返回的缩略图在"data"里
		if (requestCode == TAKE_HEAD_PHOTO && resultCode == Activity.RESULT_OK
				&& data != null && data.getExtras() != null) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap != null) {
				mHeadBitmap = bitmap;
				// The view may not exist yet when the result arrives; mHeadBitmap is then shown
				// later by onCreateView.
				if (mHeadPhoto != null) {
					// Cancels any ImageLoader request still running for this view, so a late
					// server image cannot overwrite the new photo.
					ImageLoader.getInstance().cancelDisplayTask(mHeadPhoto);
					mHeadPhoto.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Runs ComTool.updateMember in the background and treats a null Usr as failure.
	 */
	private class SaveSetTask extends AsyncTask<Void, String, Usr> {
		private Usr data;

		public SaveSetTask(Usr data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPrgDialg.show();
		}

		@Override
		protected void onPostExecute(Usr usr) {
			super.onPostExecute(usr);
			mPrgDialg.dismiss();
			if (usr != null) {
				mActivity.setUsr(usr);
				// Clearing the pending photo makes later view rebuilds load the saved user's
				// picPath instead.
				mHeadBitmap = null;
				Toast.makeText(getActivity(), "保存成功！", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected Usr doInBackground(Void... params) {
			return ComTool.updateMember(data);
		}
	}
}
