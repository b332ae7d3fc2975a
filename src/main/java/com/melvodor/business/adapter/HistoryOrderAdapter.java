/*
 * Shows completed or past orders using its own row layout and holder in place of the parent
 * adapter's. Each row shows a title that includes progress for periodic orders, the address, the
 * formatted service time, the price with a currency suffix, the status text and the contact.
 */
package com.melvodor.business.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.business.R;
import com.melvodor.business.http.bean.part.Order;
import com.melvodor.business.util.CommonUtils;

import java.text.SimpleDateFormat;

public class HistoryOrderAdapter extends OrderAdapter {
	public HistoryOrderAdapter() {
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated when there is no view to recycle or it carries no holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.listview_history_order_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Order item = mDatas.get(position);

		if (item != null) {
			if (item.getIsCustom() == 1) {
				holder.tvServiceName.setText("私人定制" + "-"+item.getName());
			} else {
				if (item.getNumber() > 1) {
					// Periodic orders show used and total counts, e.g. useNumber 2 of number 5
					// gives "(2/5)" before the name.
					holder.tvServiceName.setText("周期订单" + "(" + item.getUseNumber()+ "/" + item.getNumber() + ")"
								+ "-" + item.getName());
				} else {
					holder.tvServiceName.setText(item.getName());
				}
				
			}
			holder.tvAddress.setText(item.getCity() + " " + item.getAddress() + item.getBetterAddress());
			SimpleDateFormat formatDay = new SimpleDateFormat("MM月dd日 HH:mm");
			holder.tvTime.setText(formatDay.format(CommonUtils.getNeedTime(item.getServiceTime())));
			holder.tvPrice.setText(item.getPrice() + "元");
			// The nurse-side status code is turned into display text by CommonUtils.
			holder.tvStatus.setText(CommonUtils.convertOrderStatus(item.getNurseStatus()));
			holder.tvPersonContact.setText(item.getPersonContact());
		}

		return convertView;
	}

	/**
	 * Shadows the parent adapter's holder type, so the tags set here are always this class.
	 */
	protected class ViewHolder {
		TextView tvServiceName;
		TextView tvTime;
		TextView tvAddress;
		LinearLayout llTel;
		TextView tvStatus;
		TextView tvPrice;
		private TextView tvPersonContact;

		public ViewHolder(View view) {
			tvServiceName = (TextView) view.findViewById(R.id.tv_service_name);
			tvTime = (TextView) view.findViewById(R.id.tv_time);
			tvAddress = (TextView) view.findViewById(R.id.tv_address);
			llTel = (LinearLayout) view.findViewById(R.id.ll_tel);
			tvStatus = (TextView) view.findViewById(R.id.tv_state);
			tvPrice = (TextView) view.findViewById(R.id.tv_price);
			tvPersonContact = (TextView) view
					.findViewById(R.id.tv_person_contact);
		}

	}

}
