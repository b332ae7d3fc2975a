/*
 * Fills each income row with its title, date and amount. The date and amount are formatted by
 * CommonUtils, and row views are reused through a ViewHolder kept as the view's tag.
 */
package com.melvodor.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodor.business.R;
import com.melvodor.business.base.ListBaseAdapter;
import com.melvodor.business.http.bean.part.Income;
import com.melvodor.business.util.CommonUtils;

/**
 * 收入明细：标题、时间、金额（元）
 */
public class IncomeAdapter extends ListBaseAdapter<Income> {

	@Override
	public View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a holder tag is inflated anew, so the cast in the else branch
		// only ever sees a holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.listview_income_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Income item = mDatas.get(position);
		if (item != null) {
			holder.title.setText(item.getTitle());
			holder.time.setText(CommonUtils.convertDate(item.getTime()));
			holder.money.setText(CommonUtils.convertMoney(item.getMoney()));
		}
		return convertView;
	}

	/**
	 * Finds the three text views once per inflated row, so rebinding a reused row needs no
	 * lookups.
	 */
	protected class ViewHolder {
		TextView title;
		TextView time;
		TextView money;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.tv_income_title);
			time = (TextView) view.findViewById(R.id.tv_income_time);
			money = (TextView) view.findViewById(R.id.tv_income_money);
		}
	}
}
