/*
 * Binds a list of ParkLots to rows of the texi_list_item layout, using a view holder so that
 * recycled rows skip the findViewById lookups. A row is inflated and its five text views are
 * cached in its tag only when convertView is null. Later calls read the holder back from the tag
 * and only rewrite the name and address.
 */
package com.galdara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdara.activity.R;
import com.galdara.entity.ParkLots;

import java.util.List;

public class ParkAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<ParkLots> parkList;

	public ParkAdapter(Context context, List<ParkLots> parkList) {
		// Takes the inflater from the context once here, so getView does not fetch one on every
		// call.
		inflater = LayoutInflater.from(context);
		this.parkList = parkList;
	}

	@Override
	public int getCount() {

		return parkList.size();
	}

	@Override
	public ParkLots getItem(int position) {
		return parkList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;
		if (convertView == null) {
			// No parent is passed, so the layout params of the row's root from the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.texi_list_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvCompanyName = (TextView) convertView
					.findViewById(R.id.tv_company_name);
			holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.tvTel = (TextView) convertView.findViewById(R.id.tv_tel);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);

			// Stores the holder on the row so that a recycled convertView can hand it back in the
			// else branch.
			convertView.setTag(holder);
		} else {

			// 取出holder
			holder = (ViewHolder) convertView.getTag();

		}
		// A parking lot has a name and an address; it carries no company or telephone.
		ParkLots item = parkList.get(index);
		// The company, telephone and distance views are never written, so every row, fresh or
		// recycled, shows the layout's own text in them.
		holder.tvName.setText(item.getTitle());
		holder.tvAddr.setText(item.getAddress());

		return convertView;
	}

	private class ViewHolder {

		TextView tvName;
		TextView tvCompanyName;
		TextView tvAddr;
		TextView tvTel;
		TextView tvDistance;
	}

}
