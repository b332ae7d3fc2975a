package com.melvodor.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodor.business.R;
import com.melvodor.business.base.ListBaseAdapter;
import com.melvodor.business.http.bean.part.Bank;

/**
 * 银行列表：每行一个银行名称
 */
public class BankAdapter extends ListBaseAdapter<Bank> {

	@Override
	public View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.listview_bank_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bank item = mDatas.get(position);
		if (item != null) {
			holder.name.setText(item.getName());
		}
		return convertView;
	}

	protected class ViewHolder {
		TextView name;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.tv_bank_name);
		}
	}
}
