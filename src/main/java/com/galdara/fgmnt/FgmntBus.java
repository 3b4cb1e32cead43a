/*
 * Shows a list of bus lines for the line names passed in the arguments, and fetches each line's
 * details from the AMap bus-line search in the background. onCreate reads the "lines" and "title"
 * arguments, and onCreateView builds the list and starts BusTask once. For each line, BusTask runs
 * a name search and then an exact id search, and publishes each Bus it finds to the UI thread,
 * where it is appended to busList and the adapter is refreshed. busList is shared by the task, the
 * adapter and the click handler, so a list position maps straight to its entry. Tapping a row
 * opens a detail fragment for that line.
 */
package com.galdara.fgmnt;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.galdara.activity.R;
import com.galdara.entity.Bus;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FgmntBus extends FgmntPc implements AdapterView.OnItemClickListener {
	private String title;
	private String[] busLines;
	private ProgressDialog mPrgDialg;
	private ListView mList;
	private BusAdp busAdp = null;
	private BusTask mBusTask;
	/**
	 * Held by the fragment rather than the view, so results survive when the view is recreated;
	 * only the UI thread appends to it, through onProgressUpdate.
	 */
	private ArrayList<Bus> busList=new ArrayList<Bus>();
	/**
	 * Set as soon as the task starts. When the view is recreated, for example on returning from
	 * the back stack, a new adapter is bound to the existing busList instead of searching again.
	 */
	private Boolean hasLoad=false;
	private TextView mTitle;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		busLines=getArguments().getStringArray("lines");
		title=getArguments().getString("title");
		mPrgDialg = new ProgressDialog(mActivity);
		mPrgDialg.setProgress(0);
		mPrgDialg.setMessage("请稍后");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentBus"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentBus");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.bus_lines, null);
		mList=(ListView)view.findViewById(R.id.bus_lines_list);
		mTitle=(TextView)view.findViewById(R.id.tv_station_title);
		mTitle.setText(title);
		mList.setOnItemClickListener(this);
		busAdp=new BusAdp();
		mList.setAdapter(busAdp);
		if(!hasLoad){
			mBusTask=new BusTask();
			// Runs on the thread pool so this search does not wait behind other AsyncTasks queued
			// on the default serial executor.
			mBusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			hasLoad=true;
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private class BusTask extends AsyncTask<Void, Bus, Boolean> {
		public BusTask() {
			// Cancelling the progress dialog cancels this task; the background loop only notices
			// after the current search returns and isCancelled is checked.
			mPrgDialg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					BusTask.this.cancel(true);
				}
			});
		}
		
		@Override
		protected void onPreExecute() {
			mPrgDialg.show();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Also covers the case where no line produced a result, in which onProgressUpdate
			// never ran to dismiss the dialog.
			mPrgDialg.dismiss();
		}
		
		@Override
		protected void onProgressUpdate(Bus... values) {
			// Dismissed on the first result so the list is visible while the remaining lines load;
			// later calls have no visible effect because the dialog is already hidden.
			mPrgDialg.dismiss();
			busList.add(values[0]);
			busAdp.notifyDataSetChanged();
		}
		
		@Override
		protected void onCancelled() {
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Pool threads are reused, and Looper.prepare throws if the thread already has a
				// looper, so the failure is caught and the searches go ahead.
				Looper.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Lines are searched one at a time in array order, so rows appear in that order,
			// leaving out any line with no match.
			for(String line:busLines){
				try {
					Bus bus = new Bus();
					// 第一个参数表示公交线路名称
					// 第二个参数表示公交线路查询，BY_LINE_NAME表示按公交线路名称查询
					// 第三个参数表示所要查询的城市，此处为"021"，即上海市
					BusLineQuery busLineQuery = new BusLineQuery(line,
							BusLineQuery.SearchType.BY_LINE_NAME, "021");
					// Only the first page is fetched, and only its first match is used below.
					busLineQuery.setPageSize(10);
					busLineQuery.setPageNumber(0);
					BusLineSearch busLineSearch = new BusLineSearch(mActivity,
							busLineQuery);
					BusLineResult result=busLineSearch.searchBusLine();
					// Checked after each blocking name search. Returning here skips the remaining
					// lines, and because the task is cancelled, onCancelled runs instead of
					// onPostExecute.
					if (isCancelled()) {
						return false;
					}
					List<BusLineItem> lists=result.getBusLines();
					
					if (lists!=null&&lists.size()>0) {
						// 公交线路id查询
						// 第一个参数表示要查询的公交线路Id
						// 第二个参数表示查询，BY_LINE_ID表示按公交线路Id进行精确查询
						// 第三个参数表示所要查询的城市，此处为"021"
						BusLineQuery idQuery = new BusLineQuery(lists.get(0).getBusLineId(),BusLineQuery.SearchType.BY_LINE_ID, "021");
						BusLineSearch idSearch = new BusLineSearch(mActivity,idQuery);
						lists=idSearch.searchBusLine().getBusLines();
						// Formats times as e.g. "05:30". A line whose search fails is skipped, and
						// the remaining lines are still searched.
						SimpleDateFormat df = new SimpleDateFormat("HH:mm",Locale.CHINA);
						
						if(lists!=null&&lists.size()>0){
							// The row keeps the name exactly as given in busLines, while the full
							// name comes from the search result.
							bus.setName(line);
							bus.setPrice(lists.get(0).getTotalPrice());
							bus.setStartTime(df.format(lists.get(0).getFirstBusTime()));
							bus.setLastTime(df.format(lists.get(0)
									.getLastBusTime()));
							bus.setTotalName(lists.get(0).getBusLineName());
							// The BusLineItem itself is kept so the detail screen can receive it
							// as a Parcelable.
							bus.setBusLine(lists.get(0));
							// Hands the Bus to onProgressUpdate on the UI thread, which does the
							// append, so this thread never touches busList.
							publishProgress(bus);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// onPostExecute does not read the result.
			return true;
		}

	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes busList directly because the adapter serves its rows in busList
		// order.
		Bus bus=busList.get(position);
		FgmntPc fgmntPc = new FragmtTrficDtl();
		Bundle bundle = new Bundle();
		// Removes one trailing 路 from the name, so "49路" becomes "49"; a name without it is passed
		// unchanged.
		bundle.putString("title", bus.getName().replaceAll("路$", ""));
		bundle.putParcelable("busline", bus.getBusLine());
		fgmntPc.setArguments(bundle);
		mActivity.pushFragments("trfc", fgmntPc, true, true);
	}
	
	
	private class BusAdp extends BaseAdapter{

		@Override
		public int getCount() {
			return busList.size();
		}

		@Override
		public Object getItem(int position) {
			return busList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; the rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Rows are recycled. A view is inflated and its text views cached in a ViewHolder only
			// when no old row is passed in; otherwise the cached holder is reused and refilled
			// below.
			if(convertView==null){
				convertView=mLayoutInflater.inflate(R.layout.bus_line_item, null);
				holder=new ViewHolder();
				holder.tvName=(TextView)convertView.findViewById(R.id.tv_line_name);
				holder.tvCompleteName=(TextView)convertView.findViewById(R.id.tv_complete_name);
				holder.tvStartTime=(TextView)convertView.findViewById(R.id.tv_start);
				holder.tvLastTime=(TextView)convertView.findViewById(R.id.tv_end);
				holder.tvPrice=(TextView)convertView.findViewById(R.id.tv_price);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			Bus item=busList.get(position);
			holder.tvName.setText(item.getName());
			holder.tvCompleteName.setText(item.getTotalName());
			holder.tvStartTime.setText(item.getStartTime());
			holder.tvLastTime.setText(item.getLastTime());
			// The price is shown in the plain String.valueOf form, with no currency formatting.
			holder.tvPrice.setText(String.valueOf(item.getPrice()));
			return convertView;
		}
		
		private class ViewHolder{
			TextView tvName;
			TextView tvCompleteName;
			TextView tvStartTime;
			TextView tvLastTime;
			TextView tvPrice;
		}
	}
}
