/*
 * Grid adapter for cancel reasons: each cell shows a reason's name and a selected or unselected
 * radio image chosen from its choose value. Views are reused through a ViewHolder tag. The list is
 * held as passed, so whoever changes the choose values on its items must call notifyDataSetChanged
 * for the images to update. A null list gives an empty grid.
 */
package com.melvodor.business.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvodor.business.R;
import com.melvodor.business.http.bean.part.CancelReason;

import java.util.List;

/**
 * 取消原因网格：每格一个原因和它的选中状态（choose 1 选中）
 */
public class ReasonAdapter extends BaseAdapter {
	private List<CancelReason> mDatas;

	public ReasonAdapter(List<CancelReason> datas) {
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public CancelReason getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell gets its holder as the tag, which the else branch relies on when casting.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.grid_reason_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CancelReason item = mDatas.get(position);
		if (item != null) {
			holder.name.setText(item.getName());
			// Only the value 1 counts as selected; 0 or any other value shows the unselected
			// image.
			if (item.getChoose() == 1) {
				holder.choose.setImageResource(R.drawable.ic_single_button_selected);
			} else {
				holder.choose.setImageResource(R.drawable.ic_single_button_un_selected);
			}
		}
		return convertView;
	}

	/**
	 * Holds the radio image and name views, found once per inflated cell.
	 */
	protected class ViewHolder {
		ImageView choose;
		TextView name;

		public ViewHolder(View view) {
			choose = (ImageView) view.findViewById(R.id.iv_reason_choose);
			name = (TextView) view.findViewById(R.id.tv_reason_name);
		}
	}
}
