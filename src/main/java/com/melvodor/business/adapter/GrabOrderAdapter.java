/*
 * Binds Order items into rows of the grab-order list, reusing views through a tagged ViewHolder.
 * The service title takes one of three forms: custom, periodic (more than one service) or single.
 * The distance from the stored device location is shown only when that location is known. The grab
 * button goes through a confirmation dialog unless a preference says the reminder was already
 * read, and then calls the fragment's handlerGrab. The location icon opens ShowLocationActivity
 * for the order's coordinates.
 */
package com.melvodor.business.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import baidumapsdk.demo.LocationBean;

import com.melvodor.business.R;
import com.melvodor.business.activity.ShowLocationActivity;
import com.melvodor.business.base.ListBaseAdapter;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.PerferencesHelper;
import com.melvodor.business.dialog.GrabRemindDialog;
import com.melvodor.business.fragment.list.GrabOrderListFragment;
import com.melvodor.business.http.bean.part.Order;
import com.melvodor.business.util.CommonUtils;
import com.melvodor.business.util.MapUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class GrabOrderAdapter extends ListBaseAdapter<Order> {
	/**
	 * The owning fragment; it supplies the context, handles the grab and starts activities.
	 */
	private GrabOrderListFragment caller;

	public GrabOrderAdapter(GrabOrderListFragment caller) {
		this.caller = caller;
	}

	@Override
	public View getRealView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a holder tag is inflated again, not cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.listview_grab_order_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order item = mDatas.get(position);
		// Reset on every bind so a recycled row from a periodic order does not keep its cycle
		// label.
		holder.tvCycle.setVisibility(View.GONE);
		SimpleDateFormat formatDay = new SimpleDateFormat("MM月dd日 HH:mm");
		if (item != null) {
			// A custom flag of 1 takes precedence over the service count.
			if (item.getIsCustom() == 1) {
				holder.tvServiceName.setText("私人定制" + "-"
						+ item.getName());
				holder.tvDate.setText(formatDay.format(CommonUtils.getNeedTime(item.getServiceTime())));
			} else {
				if (item.getNumber() > 1) {
					holder.tvServiceName.setText("周期订单" + "-"
							+ item.getName());
					holder.tvCycle.setVisibility(View.VISIBLE);
					// For example, number 4 and days 28 show a total of 4 services over a 28-day
					// cycle, and the date line is prefixed as the first service time.
					holder.tvCycle.setText("共" + item.getNumber() + "次 服务周期"
							+ item.getDays() + "天");
					holder.tvDate.setText("首次服务:"+formatDay.format(CommonUtils.getNeedTime(item.getServiceTime())));
				} else {
					holder.tvServiceName.setText(item.getName());
					holder.tvDate.setText(formatDay.format(CommonUtils.getNeedTime(item.getServiceTime())));
				}
			}

			holder.tvAddress.setText(item.getCity() + " " + item.getAddress()
					+ item.getBetterAddress());

			// A missing location, or a latitude or longitude of exactly 0, hides the distance.
			if (AppContext.getLocationBean() != null
					&& AppContext.getLocationBean().latitude != 0
					&& AppContext.getLocationBean().longitude != 0) {
				// The distance is divided by 1000 and shown with two decimals, e.g. 2345.6 becomes
				// 2.3456 and is shown as "2.35".
				double kilo = MapUtils.getDistance(AppContext.getLocationBean().latitude, AppContext.getLocationBean().longitude, 
						item.getLatitude(), item.getLongitude()) / 1000;
				holder.tvDistance.setText(new DecimalFormat("0.00").format(kilo));
				holder.tvDistance.setVisibility(View.VISIBLE);
			} else {
				holder.tvDistance.setVisibility(View.GONE);
			}

			holder.tvPrice.setText(item.getPrice() + "");
			holder.tvPersonContact.setText("联系人:" + item.getPersonContact());
			holder.tvGrab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When the preference reads false, the user must confirm the dialog before
					// handlerGrab runs; when it reads true, the grab happens at once.
					if (!PerferencesHelper.getInstance().readGrabOrder(
							caller.getContext())) {
						GrabRemindDialog dialog = new GrabRemindDialog(caller
								.getActivity());
						dialog.setParameter(1, "确认抢单",
								"请确认服务时间和地点，抢单后无故取消订单会影响信誉，无故取消三次会取消抢单护士资格");
						dialog.setGrabClick(new GrabRemindDialog.GrabClick() {

							@Override
							public void confirmBack() {
								// item is final and captured per row, so each button grabs the
								// order bound at that moment.
								caller.handlerGrab(item);
							}
						});
						dialog.show();
					} else {
						caller.handlerGrab(item);
					}

				}
			});
			holder.ivLocation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(caller.getActivity(),
							ShowLocationActivity.class);
					LocationBean bean = new LocationBean();
					// Adding 0.0d makes a double whatever numeric type the getter returns.
					bean.setLatitude(item.getLatitude() + 0.0d);
					bean.setLongitude(item.getLongitude() + 0.0d);
					bean.setLocName(item.getAddress());
					bean.setAddStr(item.getBetterAddress());
					// The target activity reads the coordinates from the "location" extra.
					intent.putExtra("location", bean);
					caller.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	protected class ViewHolder {
		TextView tvServiceName;
		TextView tvDate;
		TextView tvAddress;
		TextView tvDistance;
		ImageView ivLocation;
		TextView tvPrice;
		TextView tvPersonContact;
		TextView tvGrab;
		TextView tvCycle;

		public ViewHolder(View view) {
			tvServiceName = (TextView) view.findViewById(R.id.tv_service_name);
			tvPersonContact = (TextView) view
					.findViewById(R.id.tv_person_contact);
			tvDate = (TextView) view.findViewById(R.id.tv_date);
			tvDistance = (TextView) view.findViewById(R.id.tv_distance);
			tvAddress = (TextView) view.findViewById(R.id.tv_address);
			ivLocation = (ImageView) view.findViewById(R.id.iv_location);
			tvPrice = (TextView) view.findViewById(R.id.tv_price);
			tvGrab = (TextView) view.findViewById(R.id.tv_grab);
			tvCycle = (TextView) view.findViewById(R.id.tv_cycle);
			// Hidden at creation as well, matching the per-bind reset.
			tvCycle.setVisibility(View.GONE);
		}
	}
}
