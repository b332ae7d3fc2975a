/*
 * Binds each Order in the adapter's data list to a recycled list row, filling in the title,
 * contact, address, service time, distance from the device and a next-step button. The row's tap
 * targets call the phone helper, open a map activity, or advance the order. Next status 5 opens
 * the comment page, while 2, 3 and 4 go through showDialog, which shows a reminder unless a stored
 * preference says to skip it. The request method then posts the order operation. All actions go
 * through the fragment held in caller.
 */
package com.melvodor.business.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import baidumapsdk.demo.LocationBean;

import com.loopj.android.http.RequestParams;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.activity.ShowLocationActivity;
import com.melvodor.business.base.ListBaseAdapter;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.common.PerferencesHelper;
import com.melvodor.business.dialog.GrabRemindDialog;
import com.melvodor.business.fragment.list.OrderListFragment;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.part.Order;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler;
import com.melvodor.business.util.CommonUtils;
import com.melvodor.business.util.MapUtils;
import com.melvodor.business.util.UIDialogHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class OrderAdapter extends ListBaseAdapter<Order> {
	/**
	 * Set only by the one-argument constructor; every click handler and request reaches the
	 * Activity, the API call and startActivity through it.
	 */
	private OrderListFragment caller;

	public OrderAdapter() {
	}

	public OrderAdapter(OrderListFragment caller) {
		this.caller = caller;
	}

	@Override
	public View getRealView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a view that already carries a ViewHolder tag is reused, otherwise the
		// layout is inflated and its holder stored in the tag so findViewById runs once per row
		// view.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.listview_order_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		final Order item = mDatas.get(position);
		if (item != null) {
			// Custom orders get a fixed prefix. Multi-visit orders show used/total visits, e.g.
			// useNumber 2 and number 4 give "(2/4)" before the name. Single orders show the name
			// alone.
			if (item.getIsCustom() == 1) {
				holder.tvServiceName.setText("私人定制-" + item.getName());
			} else {
				if (item.getNumber() > 1) {
					holder.tvServiceName.setText("周期订单(" + item.getUseNumber()
							+ "/" + item.getNumber() + ")" + "-"
							+ item.getName());
				} else {
					holder.tvServiceName.setText(item.getName());
				}
			}

			holder.tvPersonContac.setText("联系人:" + item.getPersonContact());

			holder.tvAddress.setText(item.getCity() + " "
					+ item.getAddress() + item.getBetterAddress());

			SimpleDateFormat formatDay = new SimpleDateFormat("MM月dd日 HH:mm");
			holder.tvDate.setText(formatDay.format(CommonUtils
					.getNeedTime(item.getServiceTime())));

			// A zero latitude or longitude is treated as no location fix, so the distance is
			// hidden rather than measured from (0,0).
			if (AppContext.getLocationBean() != null
					&& AppContext.getLocationBean().latitude != 0d
					&& AppContext.getLocationBean().longitude != 0d) {
				// The MapUtils.getDistance result is divided by 1000 before the KM suffix, so e.g.
				// 2345.6 becomes 2.3456 and is shown as "2.35KM" with two decimals.
				double kilo = MapUtils.getDistance(
						AppContext.getLocationBean().latitude,
						AppContext.getLocationBean().longitude,
						item.getLatitude(), item.getLongitude()) / 1000d;
				DecimalFormat format = new DecimalFormat("0.00");
				holder.tvDistance.setText(format.format(kilo) + "KM");
				holder.tvDistance.setVisibility(View.VISIBLE);
			} else {
				holder.tvDistance.setVisibility(View.GONE);
			}
			// When the next status maps to a blank button label the button area is made INVISIBLE,
			// which keeps its space in the row so other views do not shift.
			if (StringUtils.isBlank(CommonUtils.convertOrderButtonStatus(item
					.getNextStatus()))) {
				holder.llStatus.setVisibility(View.INVISIBLE);
			} else {
				holder.llStatus.setVisibility(View.VISIBLE);
				holder.tvStatus.setText(CommonUtils
						.convertOrderButtonStatus(item.getNextStatus()));
			}

			// Listeners are set again on every bind, replacing those of a recycled row, so each
			// click acts on the Order now shown at this position.
			holder.llTel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIDialogHelper.goCustomerTel(caller.getActivity(),
							item.getTel());
				}
			});
			holder.llStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Status 5 opens the comment page with the order id. For 2, 3 and 4, each
					// checks its own stored remind flag: it shows the confirm dialog when the flag
					// is false and posts straight away when it is true. Other values do nothing.
					if (item.getNextStatus() == 5) {
						Bundle bundle = new Bundle();
						bundle.putString("order_id", item.getOrderId());
						MyPageHelper.orderComment.showMyPage(
								caller.getActivity(), bundle);
					} else {
						final GrabRemindDialog dialog = new GrabRemindDialog(
								caller.getActivity());
                        if (item.getNextStatus() == 2) {
                            if (!PerferencesHelper.getInstance()
                                    .readGoReimd(caller.getActivity())) {
                                showDialog(dialog, item, 2, "确认出发",
                                        "请认真核对是否携带知情协议书以及所需耗材后出发.");
                            } else {
                                request(item);
                            }
                        } else if (item.getNextStatus() == 3) {
                            if (!PerferencesHelper.getInstance()
                                    .readArriveRemind(caller.getActivity())) {
                                showDialog(
                                        dialog,
                                        item,
                                        3,
                                        "确认到达",
                                        "到达服务地点后，请出示相应证件并让患者填写知情协议书后按照服务流程完成相应服务.");
                            } else {
                                request(item);
                            }
                        } else if (item.getNextStatus() == 4) {
                            if (!PerferencesHelper.getInstance()
                                    .readCompleteRemind(caller.getActivity())) {
                                showDialog(
                                        dialog,
                                        item,
                                        4,
                                        "确认完成",
                                        "规定时间内完成操作后请勿忘带回知情协议书和带走医疗垃圾。并及时对患者进行评价，收入才会到账.");
                            } else {
                                request(item);
                            }
                        }
					}
				}
			});
			holder.ivLocation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies the order's coordinates and address into a LocationBean passed as the
					// "location" extra; adding 0d yields double values for the bean's setters.
					Intent intent = new Intent(caller.getActivity(),
							ShowLocationActivity.class);
					LocationBean bean = new LocationBean();
					bean.setLatitude(item.getLatitude() + 0d);
					bean.setLongitude(item.getLongitude() + 0d);
					bean.setLocName(item.getAddress());
					bean.setAddStr(item.getBetterAddress());
					intent.putExtra("location", bean);
					caller.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Fills the dialog with the step type, title and text, and posts the order operation only from
	 * confirmBack, when the user confirms.
	 */
	private void showDialog(final GrabRemindDialog dialog, final Order item,
			int type, String title, String content) {
		dialog.setParameter(type, title, content);
		dialog.setGrabClick(new GrabRemindDialog.GrabClick() {

			@Override
			public void confirmBack() {
				request(item);
			}
		});
		dialog.show();
	}

	/**
	 * Posts order_id, the uid read from the stored access token's open id, and the order's nurse
	 * status (not its next status) to the order-operate API. It hands the fragment over with the
	 * waitting handler type.
	 */
	private void request(Order item) {

		AccessTokenKeeper tokenKeeper = AccessTokenKeeper
				.readAccessToken(caller.getActivity());

		RequestParams params = new RequestParams();
		params.put("order_id", item.getOrderId());
		params.put("uid", tokenKeeper.getOpenId());
		params.put("status", item.getNurseStatus());
		ApiRequest.orderOperate.request(caller, params,
				MyBaseHttpResponseHandler.HandlerType.waitting);
	}

	/**
	 * Caches the row's child views, found once in the constructor, so rebinding skips
	 * findViewById.
	 */
	protected class ViewHolder {
		TextView tvServiceName;// 服务名称
		TextView tvDate;// 服务时间
		TextView tvDistance;// 服务距离
		TextView tvAddress;// 服务地址
		TextView tvPersonContac;// 患者联系人
		ImageView ivLocation;// 定位
		LinearLayout llTel;// 联系电话
		LinearLayout llStatus;// 状态
		TextView tvStatus;// 状态按钮

		public ViewHolder(View view) {
			this.tvServiceName = (TextView) view
					.findViewById(R.id.tv_service_name);
			this.tvDate = (TextView) view.findViewById(R.id.tv_date);
			this.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
			this.tvAddress = (TextView) view.findViewById(R.id.tv_address);
			this.ivLocation = (ImageView) view.findViewById(R.id.iv_location);
			this.llTel = (LinearLayout) view.findViewById(R.id.ll_tel);
			this.llStatus = (LinearLayout) view.findViewById(R.id.ll_status);
			this.tvStatus = (TextView) view.findViewById(R.id.tv_status);
			this.tvPersonContac = (TextView) view
					.findViewById(R.id.tv_person_contact);
		}
	}
}
