/*
 * Lists banks by name, one simple_list_item_1 row each, inside the shared adapter that adds the
 * load-more footer.
 */
package com.melvodor.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodor.business.base.ListBaseAdapter;
import com.melvodor.business.http.bean.part.Bank;

/**
 * 银行列表：每行一个银行名称
 */
public class BankAdapter extends ListBaseAdapter<Bank> {

	@Override
	public View getRealView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of that platform layout is a TextView, which is why the row view is cast
			// directly below.
			convertView = getLayoutInflater(parent.getContext()).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mDatas.get(position).getName());
		return convertView;
	}
}
