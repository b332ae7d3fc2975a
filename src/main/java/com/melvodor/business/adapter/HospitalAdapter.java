/*
 * Lists hospitals, with the first row laid out differently from the rest. Row 0 shows only a name
 * in the "all" layout; every later row shows name, level, address and distance in the common
 * layout. Each bind sets both layouts' visibility, so a recycled row never shows both.
 */
package com.melvodor.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.business.R;
import com.melvodor.business.base.ListBaseAdapter;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.http.bean.part.Hospital;
import com.melvodor.business.util.MapUtils;

public class HospitalAdapter extends ListBaseAdapter<Hospital> {

	@Override
	public View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.listview_hospital_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Hospital item = mDatas.get(position);
		if (item != null) {
			// The choice depends only on position, not on the item, so the first item always uses
			// the name-only layout.
			if (position == 0) {
				holder.all.setVisibility(View.VISIBLE);
				holder.common.setVisibility(View.GONE);
				holder.nameAll.setText(item.getName());
			} else {
				holder.common.setVisibility(View.VISIBLE);
				holder.all.setVisibility(View.GONE);
				holder.name.setText(item.getName());
				String levelStr = item.getLevel();
				holder.level.setText(levelStr);
				holder.address.setText(item.getAddress());
				// No null check here, so AppContext.getLocationBean() must be set for any row
				// after the first. The result is divided by 1000 and formatted to two decimals
				// with a "km" suffix, e.g. 1500 gives "1.50km".
				holder.distance.setText(String.format("%.2f", MapUtils.getDistance(
						AppContext.getLocationBean().latitude,
						AppContext.getLocationBean().longitude,
						item.getLatitude(), item.getLongitude()) / 1000)
						+ "km");
			}
		}

		return convertView;
	}

	protected class ViewHolder {
		TextView name;
		TextView level;
		TextView address;
		TextView distance;
		LinearLayout common;
		LinearLayout all;
		TextView nameAll;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.id_tv_name);
			level = (TextView) view.findViewById(R.id.id_tv_level);
			address = (TextView) view.findViewById(R.id.id_tv_address);
			distance = (TextView) view.findViewById(R.id.id_tv_distance);
			common = (LinearLayout) view.findViewById(R.id.ll_common);
			all = (LinearLayout) view.findViewById(R.id.ll_all);
			nameAll = (TextView) view.findViewById(R.id.id_tv_name_all);
		}
	}
}
