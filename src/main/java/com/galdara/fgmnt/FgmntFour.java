/*
 * Keeps one camera photo in mBitmap and lets the user name, describe and upload it. The photo
 * arrives through onActivityResult, and showPhoto shows the preview and the upload layout only
 * while mBitmap is set. Confirming packs the Base64 JPEG, both texts and the user id into a
 * PreUploadPic for UploadPicTask, which runs off the UI thread. Success and cancel both clear the
 * inputs, while failure keeps them for another try.
 */
package com.galdara.fgmnt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdara.activity.R;
import com.galdara.tool.ComTool;

import java.io.ByteArrayOutputStream;

/**
 * 随手拍：拍照后填写名称和描述，上传到当前用户的相册
 */
public class FgmntFour extends FgmntPc {
	// 拍照的请求码
	private static final int TAKE_PICTURE = 1;
	private Button mTkPic;
	private View mUploadLayout;
	private ImageView mPhoto;
	private EditText mPicName;
	private EditText mPicDes;
	private Button mBtnCancel;
	private Button mBtnEnsure;
	/**
	 * Built in onCreate and not cancelable, so it stays up until UploadPicTask's onPostExecute
	 * dismisses it.
	 */
	private ProgressDialog mPrgDialg;
	// 拍到的照片
	private Bitmap mBitmap;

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
		View v = inflater.inflate(R.layout.fgmnt_four, null);
		mTkPic = (Button) v.findViewById(R.id.save_pic);
		mUploadLayout = v.findViewById(R.id.upload_layout);
		mPhoto = (ImageView) v.findViewById(R.id.sv_camera_preview);
		mPicName = (EditText) v.findViewById(R.id.et_pic_name);
		mPicDes = (EditText) v.findViewById(R.id.et_pic_des);
		mBtnCancel = (Button) v.findViewById(R.id.upload_cancel);
		mBtnEnsure = (Button) v.findViewById(R.id.upload_ensure);
		// Runs on every view creation, so a photo taken before the view was rebuilt is shown
		// again.
		showPhoto();
		setListener();
		return v;
	}

	/**
	 * 有照片时显示照片和上传栏，没有时隐藏
	 */
	private void showPhoto() {
		if (mBitmap != null) {
			mPhoto.setImageBitmap(mBitmap);
			mUploadLayout.setVisibility(View.VISIBLE);
		} else {
			// Clears the previous preview so a cancelled or uploaded photo does not linger.
			mPhoto.setImageBitmap(null);
			mUploadLayout.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		mTkPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a signed-in user the camera never opens.
				if (mActivity.getUsr() == null) {
					Toast.makeText(getActivity(), "请登录后在使用！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 由activity启动相机，结果经HomeActivity转发到本页
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				getActivity().startActivityForResult(intent, TAKE_PICTURE);
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
			}
		});

		mBtnEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只有登录用户能拍照，所以这里已有用户
				PreUploadPic pic = new PreUploadPic();
				// An empty name or description is sent as an empty string; nothing here requires
				// either.
				pic.setPicBinaryStr(bitmapToBase64(mBitmap));
				pic.setPicName(mPicName.getText().toString());
				pic.setDescription(mPicDes.getText().toString());
				pic.setUsrId(mActivity.getUsr().getId());
				new UploadPicTask(pic).execute();
			}
		});
	}

	/**
	 * Called after cancel and after a successful upload; on failure it is not called, so the photo
	 * and texts stay for a retry.
	 */
	private void clear() {
		mBitmap = null;
		mPicName.setText("");
		mPicDes.setText("");
		showPhoto();
	}

	/**
	 * 把照片压成JPEG并转成Base64字符串
	 */
	static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 on the 0 to 100 scale; bitmap must be non-null, and FgmntFiv checks
		// mHeadBitmap before calling.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Base64.DEFAULT wraps its output with line breaks, and every 3 input bytes become 4
		// characters, so the text is about a third larger than the JPEG.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相机返回的缩略图在"data"里
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK
				&& data != null && data.getExtras() != null) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap != null) {
				mBitmap = bitmap;
				// If the view is not built yet, only mBitmap is kept, and onCreateView's showPhoto
				// displays it later.
				if (mPhoto != null) {
					showPhoto();
				}
			}
		}
	}

	/**
	 * Runs ComTool.uploadPicture off the UI thread and reports its Boolean result back on the UI
	 * thread.
	 */
	private class UploadPicTask extends AsyncTask<Void, String, Boolean> {
		private PreUploadPic pic;

		public UploadPicTask(PreUploadPic pic) {
			this.pic = pic;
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
				Toast.makeText(getActivity(), "上传成功！", Toast.LENGTH_LONG)
						.show();
				clear();
			} else {
				Toast.makeText(getActivity(), "上传失败！", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return ComTool.uploadPicture(pic);
		}
	}

	/**
	 * 待上传的图片
	 */
	public static class PreUploadPic {
		// JPEG的Base64字符串
		private String picBinaryStr;
		/**
		 * picName, description and usrId are stored as given, empty strings included.
		 */
		private String picName;
		private String description;
		private String usrId;

		public String getPicBinaryStr() {
			return picBinaryStr;
		}

		public void setPicBinaryStr(String picBinaryStr) {
			this.picBinaryStr = picBinaryStr;
		}

		public String getPicName() {
			return picName;
		}

		public void setPicName(String picName) {
			this.picName = picName;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getUsrId() {
			return usrId;
		}

		public void setUsrId(String usrId) {
			this.usrId = usrId;
		}
	}
}
