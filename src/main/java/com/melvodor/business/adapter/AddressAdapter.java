/*
 * Grid adapter that shows one city name per cell from the list given to the constructor. The list
 * is held as passed, so later changes to it show once notifyDataSetChanged is called, and a null
 * list gives an empty grid.
 */
package com.melvodor.business.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvodor.business.R;
import com.melvodor.business.http.bean.part.AddressCity;

import java.util.List;

/**
 * 城市网格：每格一个城市名称
 */
public class AddressAdapter extends BaseAdapter {
	private List<AddressCity> mDatas;

	public AddressAdapter(List<AddressCity> datas) {
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public AddressCity getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		// The TextView is kept as the tag of a new cell, so recycled cells skip the lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.grid_address_item, parent, false);
			name = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		AddressCity item = mDatas.get(position);
		// A null entry shows an empty name rather than the text left in a recycled cell.
		name.setText(item != null ? item.getName() : "");
		return convertView;
	}
}
