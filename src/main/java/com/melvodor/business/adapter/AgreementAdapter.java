package com.melvodor.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodor.business.R;
import com.melvodor.business.base.ListBaseAdapter;
import com.melvodor.business.http.bean.part.Agreement;

/**
 * 知情协议书列表：每行一个协议名称
 */
public class AgreementAdapter extends ListBaseAdapter<Agreement> {

	@Override
	public View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.listview_agreement_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Agreement item = mDatas.get(position);
		if (item != null) {
			holder.name.setText(item.getName());
		}
		return convertView;
	}

	protected class ViewHolder {
		TextView name;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.tv_agreement_name);
		}
	}
}
