/*
 * Shows the current user's album as a grid of images and lets the user view or delete each photo.
 * onActivityCreated starts GetAlbmUrlsTask only when mActivity.getUsr() is non-null. Its
 * background step fills the shared list field from ComTool.getAlbmUrls, and onPostExecute either
 * shows a failure toast or wraps that same list in an ImageAdapter bound to mGrid. Tapping a cell
 * opens a dialog with the large image, name and description. The dialog's delete button runs
 * DeleteImg, which removes the item from list and refreshes mAdapter only when the server call
 * reports success.
 */
package com.galdara.fgmnt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdara.activity.R;
import com.galdara.tool.ComTool;

import java.util.ArrayList;
import java.util.List;

public class FgmntAlbm extends FgmntPc{
	/**
	 * Built in onCreate and not cancelable, so it stays up until GetAlbmUrlsTask.onPostExecute
	 * dismisses it.
	 */
	private ProgressDialog mPrgDialg;
	/**
	 * Null until GetAlbmUrlsTask finishes. The adapter keeps this same object, so removing an item
	 * here also removes it from the grid once the adapter is notified.
	 */
	private ArrayList<ImageItem> list;
	/**
	 * Null until the album loads; DeleteImg calls notifyDataSetChanged on it after a removal.
	 */
	private BaseAdapter mAdapter;
	private GridView mGrid;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrgDialg = new ProgressDialog(getActivity());
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
		mPrgDialg.setCancelable(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no user, no task runs, so list stays null and the grid never gets an adapter.
		if (mActivity.getUsr() != null) {
			new GetAlbmUrlsTask(mActivity.getUsr().getId()).execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired once per fragment instance; later onCreateView calls
		// reuse it, keeping the loaded grid.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.my_albm, null);
			initView();
		}
		
		// A reused view can still be attached to its old container, and returning it while it has
		// a parent makes the framework throw when it adds it again, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		return rootView;
	}
	
	private void initView(){
		mGrid = (GridView) rootView.findViewById(R.id.gv_albm);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {
				// Position indexes list directly because the adapter shows exactly that list.
				// Clicks only happen once an adapter is set, so list is non-null here.
				final ImageItem item = list.get(position);
				View imgEntryView = LayoutInflater.from(getActivity()).inflate(
						R.layout.dialog_photo, null);

				final AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.create();
				ImageView img = (ImageView) imgEntryView
						.findViewById(R.id.iv_large);
				TextView name = (TextView) imgEntryView.findViewById(R.id.tv_name);
				name.setText("图片名称：" + item.getImgName());
				TextView des = (TextView) imgEntryView.findViewById(R.id.tv_des);
				des.setText("图片描述：" + item.getImgDesc());

				// Image paths from the server are relative and are appended to the portal address.
				ImageLoader.getInstance().displayImage(ComTool.PRE_PIC_URL+list.get(position).getImgPath(),img);
				dialog.setView(imgEntryView); // 自定义dialog

				// Position is read again when the button is pressed, so the item deleted is
				// whatever sits at that index at that moment.
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "删除相片",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								new DeleteImg(
										list.get(position)).execute(); 
							}
						});
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "返回",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				dialog.show();
				// 点击大图listener
				imgEntryView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			}

		});
	}
	
	/**
	 * Deletes one photo on the server and, on success, from the grid. The item is given to the
	 * constructor, so execute() is called with no parameters.
	 */
	private class DeleteImg extends AsyncTask<String, Void, Void> {

		private ImageItem item;
		private boolean success;
		
		public DeleteImg(ImageItem item){
			this.item=item;
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// This runs on a worker thread; onPostExecute runs on the UI thread afterwards and
			// reads the flag there.
			success = ComTool.deleteImg(item.getImgId());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// remove() matches by equals, which ImageItem does not override, so only this exact
			// object is removed.
			if(success&&list!=null){
				list.remove(item);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Loads the album for one user id, showing the progress dialog from start to finish.
	 */
	private class GetAlbmUrlsTask extends AsyncTask<Void, String, Void> {

		private String uid;
		
		public GetAlbmUrlsTask(String uid) {
			this.uid=uid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPrgDialg.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mPrgDialg.dismiss();
			// Only a null result counts as failure. An empty list still gets an adapter and shows
			// an empty grid.
			if(list==null){
				Toast.makeText(getActivity(), "获取相册列表失败！", Toast.LENGTH_SHORT).show();
			}else{
				mAdapter=new ImageAdapter(getActivity(),list);
				mGrid.setAdapter(mAdapter);
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// The shared field is assigned off the UI thread but is only read after onPostExecute
			// has run.
			list=ComTool.getAlbmUrls(uid);
			return null;
		}
	}

	/**
	 * Grid adapter over the list it is given, without copying it, so changes to that list appear
	 * after notifyDataSetChanged.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context context;
		private List<ImageItem> items;

		public ImageAdapter(Context context, List<ImageItem> list) {
			this.context = context;
			this.items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is made on every call and convertView is ignored. The loader then
			// fetches the picture from the base URL plus the relative path.
			ImageView iv = new ImageView(context);
			iv.setMaxHeight(150);
			ImageItem item = items.get(position);
			ImageLoader.getInstance().displayImage(ComTool.PRE_PIC_URL+item.getImgPath(),iv);
			return iv;
		}

		public ImageItem getImageItem(int position) {
			return items.get(position);
		}
	}

	/**
	 * Data for one album photo. imgPath is relative and is appended to ComTool.PRE_PIC_URL. imgId
	 * is what DeleteImg sends to ComTool.deleteImg.
	 */
	public static class ImageItem {
		private Bitmap imgSrc;
		private String imgDesc;
		private String imgName;
		private String imgId;
		private String imgPath;
		private String uploadTime;

		public String getImgId() {
			return imgId;
		}

		public void setImgId(String id) {
			this.imgId = id;
		}

		public String getImgPath() {
			return imgPath;
		}

		public void setImgPath(String imgPath) {
			this.imgPath = imgPath;
		}
		
		public String getUploadTime() {
			return uploadTime;
		}

		public void setUploadTime(String uploadTime) {
			this.uploadTime = uploadTime;
		}

		public Bitmap getImgSrc() {
			return imgSrc;
		}

		public void setImgSrc(Bitmap imgSrc) {
			this.imgSrc = imgSrc;
		}

		public String getImgDesc() {
			return imgDesc;
		}

		public void setImgDesc(String imgDesc) {
			this.imgDesc = imgDesc;
		}

		public String getImgName() {
			return imgName;
		}

		public void setImgName(String imgName) {
			this.imgName = imgName;
		}

	}
	/**
	 * These lifecycle overrides only call the superclass.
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
