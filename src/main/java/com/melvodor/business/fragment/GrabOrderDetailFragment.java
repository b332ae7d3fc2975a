/*
 * Shows one grabbable order and lets the user grab it or view its address on a map. initParams
 * takes the order id from the host activity's intent, initData sends the detail request with that
 * id, and setModel fills the views from an OrderDetailPage and keeps its order. initView must run
 * before setModel, because setModel writes to the views it looks up. The kept order gates both
 * click actions: a grab posts an order operation, after a confirmation dialog when the saved
 * preference asks for one, and the address row opens a map screen.
 */
package com.melvodor.business.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import baidumapsdk.demo.LocationBean;

import com.loopj.android.http.RequestParams;
import com.offroader.http.JsonResponseHandler;
import com.melvodor.business.R;
import com.melvodor.business.activity.ShowLocationActivity;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.PerferencesHelper;
import com.melvodor.business.dialog.GrabRemindDialog;
import com.melvodor.business.dialog.GrabResultDialog;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.page.OrderDetailPage;
import com.melvodor.business.http.bean.part.Order;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler;
import com.melvodor.business.util.CommonUtils;

import java.text.SimpleDateFormat;

public class GrabOrderDetailFragment extends BaseProgressFragment {
	protected TextView tvAddress;
	protected TextView tvRemark;
	protected TextView tvPrice;
	protected TextView tvServiceName;
	protected TextView tvTel;
	protected TextView tvTime;
	protected TextView tvStatus;
	protected TextView tvGrab;
	protected LinearLayout llAddress;
	protected LinearLayout llCycle;
	protected TextView tvCycle;
	protected TextView tvServiceTimeTitle;
	protected TextView tvPersonContact;

	/**
	 * Stays null when the intent has no args bundle or no "order_id" key, and initRequest sends it
	 * unchanged.
	 */
	private String orderId;
	/**
	 * Assigned only in setModel. While it is null, both click actions in onClick do nothing.
	 */
	private Order order;

	@Override
	protected int obtainContentRes() {
		return R.layout.frag_grab_order_detail;
	}

	@Override
	protected void initParams() {
		// The args come from the host activity's intent under "BUNDLE_KEY_ARGS", not from this
		// fragment's own arguments.
		Bundle bundle = this.getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
		if (bundle == null) {
			return;
		}
		if (bundle.containsKey("order_id"))
			this.orderId = bundle.getString("order_id");
	}

	@SuppressLint("SimpleDateFormat")
	public void setModel(OrderDetailPage model) {
		if (model == null) {
			return;
		}
		// A page without order info sets this to null and returns before touching any view, so the
		// old text stays but the clicks are disabled.
		order = model.getOrderInfo();
		if (order == null) {
			return;
		}
		// Pattern gives year-month-day and a 24-hour hour:minute, applied to the value
		// CommonUtils.getNeedTime derives from the server service time.
		SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		tvTime.setText(formatDay.format(CommonUtils.getNeedTime(order.getServiceTime())));
		tvPrice.setText(order.getPrice() + "元");
		// The custom flag is checked first, so a custom order with number 3 gets the custom label
		// and no cycle row. A plain order with number 4 and days 30 shows "共4次 服务周期30天" and
		// retitles the time as the first service.
		if (order.getIsCustom() == 1) {
			tvServiceName.setText("私人定制-" + order.getName());
		} else if (order.getNumber() > 1) {
			tvServiceName.setText("周期订单-" + order.getName());
			llCycle.setVisibility(View.VISIBLE);
			tvCycle.setText("共" + order.getNumber() + "次 服务周期" + order.getDays()
					+ "天");
			tvServiceTimeTitle.setText("首次服务:");
		} else {
			tvServiceName.setText(order.getName());
		}
		tvPersonContact.setText(order.getPersonContact());
		// City and address are joined by a space, and the detailed address is appended with no
		// separator.
		tvAddress.setText(order.getCity() + " " + order.getAddress()
				+ order.getBetterAddress());
		tvRemark.setText(order.getRemark());
		tvStatus.setText(CommonUtils.convertOrderStatus(order.getNurseStatus()));
		tvTel.setText(order.getTel());
	}

	@Override
	public void initView(View view) {
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		tvStatus = (TextView) view.findViewById(R.id.tv_status);
		tvTel = (TextView) view.findViewById(R.id.tv_tel);
		tvPrice = (TextView) view.findViewById(R.id.tv_price);
		tvServiceName = (TextView) view.findViewById(R.id.tv_service_name);
		tvAddress = (TextView) view.findViewById(R.id.tv_address);
		tvRemark = (TextView) view.findViewById(R.id.tv_remark);
		tvGrab = (TextView) view.findViewById(R.id.tv_grab);
		llAddress = (LinearLayout) view.findViewById(R.id.ll_address);
		llCycle = (LinearLayout) view.findViewById(R.id.ll_grab_order_cycle);
		tvCycle = (TextView) view.findViewById(R.id.tv_grab_order_cycle);
		tvServiceTimeTitle = (TextView) view
				.findViewById(R.id.tv_service_time_title);
		tvPersonContact = (TextView) view.findViewById(R.id.tv_person_contact);
		// Both rows report to this fragment, and onClick tells them apart by view id.
		tvGrab.setOnClickListener(this);
		llAddress.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Skips the request while the fragment is not attached to an activity.
		if (isAdded()) {
			initRequest(MyBaseHttpResponseHandler.HandlerType.loading);
		}
	}

	@Override
	protected void initRequest(MyBaseHttpResponseHandler.HandlerType type) {
		// The base request setup runs first, then the detail request is sent with this fragment as
		// its receiver.
		super.initRequest(type);
		RequestParams params = new RequestParams();
		params.put("order_id", orderId);
		ApiRequest.grabOrderDetail.request(this, params, type);
	}

	/**
	 * Sends the order's current nurse status along with its id and the stored user id. Both
	 * callbacks hide the wait dialog before showing a result.
	 */
	public void handlerGrab(Order data) {
		showWaitDialog(R.string.tip_progress_sumbit);
		AccessTokenKeeper keeper = AccessTokenKeeper
				.readAccessToken(getActivity());
		RequestParams params = new RequestParams();
		params.put("order_id", data.getOrderId());
		params.put("uid", keeper.getOpenId());
		params.put("status", data.getNurseStatus());
		ApiRequest.orderOperate.request(params,
				new JsonResponseHandler<PageBaseBean>() {
					@Override
					public void onSuccess(PageBaseBean responseEntity) {
						hideWaitDialog();
						GrabResultDialog dialog = new GrabResultDialog(caller);
						// A reply that arrives but reports failure still opens the result dialog,
						// switched to its failed form. Transport errors only show a toast.
						if (!responseEntity.isSuccess()) {
							dialog.setFailed();
						}
						dialog.show();
					}

					@Override
					public void onFailure(String error_msg, Throwable error) {
						hideWaitDialog();
						AppContext.showToastShort(error_msg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_grab:
			if (order != null) {
				// A true preference skips the confirmation, and the grab is sent at once. When it
				// is false, the grab happens only from the dialog's confirm callback.
				boolean remind = PerferencesHelper.getInstance().readGrabOrder(
						caller);
				if (!remind) {
					GrabRemindDialog dialog = new GrabRemindDialog(caller);
					dialog.setParameter(1, "确认抢单",
							"请确认服务时间和地点，抢单后无故取消订单会影响信誉，无故取消三次会取消抢单护士资格");
					dialog.setGrabClick(new GrabRemindDialog.GrabClick() {
						@Override
						public void confirmBack() {
							handlerGrab(order);
						}
					});
					dialog.show();
				} else {
					handlerGrab(order);
				}
			}
			break;
		case R.id.ll_address:
			if (order != null) {
				Intent i = new Intent(getActivity(), ShowLocationActivity.class);
				LocationBean locationBean = new LocationBean();
				// Adding 0d makes the coordinate a double for the location bean.
				locationBean.setLatitude(order.getLatitude() + 0d);
				locationBean.setLongitude(order.getLongitude() + 0d);
				locationBean.setLocName(order.getAddress());
				locationBean.setAddStr(order.getBetterAddress());
				i.putExtra("location", locationBean);
				startActivity(i);
			}
			break;
		}
	}
}
