/*
 * Shows one order's details to a nurse and moves the order through its service steps. initParams
 * takes the order id from the hosting activity's intent, initData sends the detail request with
 * it, and setModel fills the views from the returned page and stores the Order that onClick and
 * request then read. Clicks open the map, remark, call, cancel and comment pages, or confirm the
 * next step, after an optional reminder dialog, by posting an operate request. Each response
 * delivered to onRequestResonse reloads the detail. A guide overlay is shown until it is tapped or
 * the menu item is used, and that choice is remembered in preferences.
 */
package com.melvodor.business.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import baidumapsdk.demo.LocationBean;

import com.loopj.android.http.RequestParams;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.activity.ShowLocationActivity;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.common.PerferencesHelper;
import com.melvodor.business.dialog.GrabRemindDialog;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.page.OrderDetailPage;
import com.melvodor.business.http.bean.part.Order;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler.HandlerType;
import com.melvodor.business.util.CommonUtils;
import com.melvodor.business.util.UIDialogHelper;

import java.text.SimpleDateFormat;

public class OrderDetailFragment extends BaseProgressFragment {

	protected TextView tvTime;
	protected TextView tvStatus;
	protected TextView tvTel;
	protected TextView tvPrice;
	protected TextView tvServiceName;
	protected TextView tvAddress;
	protected TextView tvRemark;
	protected LinearLayout llAddress;
	protected LinearLayout llTel;
	protected LinearLayout llRemark;
	protected LinearLayout llCannel;
	protected LinearLayout llStatus;
	protected LinearLayout llBottom;
	protected LinearLayout llCycle;
	protected TextView tvCycle;
	protected ImageView ivTel;
	protected TextView tvAddRemark;
	protected TextView tvButtonStatus;
	protected TextView tvPersonContact;
	private RelativeLayout rlGuide;

	/**
	 * Set only in initParams. It stays null if the intent carries no args bundle or no order_id
	 * key, and is then sent as is in the detail request.
	 */
	private String orderId;
	/**
	 * Null until setModel receives an order. onClick ignores every click while it is null,
	 * including the guide overlay tap, and request relies on it being set.
	 */
	private Order order;

	@Override
	protected int obtainContentRes() {
		return R.layout.frag_order_detail;
	}

	@Override
	protected boolean needRefreshData() {
		return true;
	}

	@Override
	protected void initParams() {

		// The args bundle is read from the activity's intent, not from getArguments, so the order
		// id must be placed in the intent extras under BUNDLE_KEY_ARGS.
		Bundle bundle = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
		if (bundle != null) {
			if (bundle.containsKey("order_id"))
				orderId = bundle.getString("order_id");
		}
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
		llAddress = (LinearLayout) view.findViewById(R.id.ll_address);
		ivTel = (ImageView) view.findViewById(R.id.iv_tel);
		llTel = (LinearLayout) view.findViewById(R.id.ll_tel);
		llRemark = (LinearLayout) view.findViewById(R.id.ll_remark);
		tvAddRemark = (TextView) view.findViewById(R.id.tv_add_remark);
		llCannel = (LinearLayout) view.findViewById(R.id.ll_cannel);
		llStatus = (LinearLayout) view.findViewById(R.id.ll_status);
		tvButtonStatus = (TextView) view.findViewById(R.id.tv_button_status);
		llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		rlGuide = (RelativeLayout) view.findViewById(R.id.rl_guide);
		tvPersonContact = (TextView) view.findViewById(R.id.tv_person_contact);
		llCycle = (LinearLayout) view.findViewById(R.id.ll_grab_order_cycle);
		tvCycle = (TextView) view.findViewById(R.id.tv_grab_order_cycle);
		tvServiceTimeTitle = (TextView) view.findViewById(R.id.tv_service_time_title);

		// The remark row is forced visible whatever the layout default is.
		llRemark.setVisibility(View.VISIBLE);

		llAddress.setOnClickListener(this);
		tvAddRemark.setOnClickListener(this);
		llTel.setOnClickListener(this);
		llCannel.setOnClickListener(this);
		llStatus.setOnClickListener(this);
		rlGuide.setOnClickListener(this);

		// The guide overlay stays visible until the flag written by keepOrderDetailState is true.
		// Both the overlay tap and the menu item set that flag.
		if (PerferencesHelper.getInstance().readOrderDetail(caller)) {
			rlGuide.setVisibility(View.GONE);
		} else {
			rlGuide.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		// isAdded keeps the request from being sent while the fragment is not attached to its
		// activity.
		if (isAdded()) {
			initRequest(HandlerType.loading);
		}
	}

	@Override
	protected void initRequest(HandlerType type) {
		super.initRequest(type);

		// The uid comes from the stored access token and the order_id from initParams. This
		// fragment is passed as the response target.
		AccessTokenKeeper accessTokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
		RequestParams params = new RequestParams();
		params.put("uid", accessTokenKeeper.getOpenId());
		params.put("order_id", orderId);
		ApiRequest.orderDetail.request(this, params, type);
	}

	@SuppressLint("SimpleDateFormat")
	public void setModel(OrderDetailPage page) {
		if (page != null) {
			order = page.getOrderInfo();
			if (order != null) {

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

				// The price gets the yuan suffix, so 120 shows as 120元.
				tvPrice.setText(String.valueOf(order.getPrice()) + "元");
				// There are three title forms. isCustom == 1 gives the custom prefix. Otherwise
				// number > 1 marks a cycle order with a count and period line, and anything else
				// shows the plain name.
				if (order.getIsCustom() == 1) {
					tvServiceName.setText("私人定制-" + order.getName());
					tvTime.setText(format.format(CommonUtils.getNeedTime(order.getServiceTime())));
				} else {

					 if (order.getNumber() > 1) {
						tvServiceName.setText("周期订单-" + order.getName());
						tvCycle.setVisibility(View.VISIBLE);
						// With number 4 and days 30 this reads 共4次 服务周期30天. The time row and its
						// title both switch to the first-service label.
						tvCycle.setText("共" + order.getNumber() + "次 服务周期" + order.getDays() + "天");
						tvTime.setText("首次服务:" + format.format(CommonUtils.getNeedTime(order.getServiceTime())));
						tvServiceTimeTitle.setText("首次服务:");
					} else {
						tvServiceName.setText(order.getName());
						tvTime.setText(format.format(CommonUtils.getNeedTime(order.getServiceTime())));
					}
				}
				// The city comes first, then a space, then address and better address joined with
				// no separator.
				tvAddress.setText(order.getCity() + " " + order.getAddress() + order.getBetterAddress());
				tvRemark.setText(order.getRemark());
				tvStatus.setText(CommonUtils.convertOrderStatus(order.getNurseStatus()));
				tvTel.setText(order.getTel());
				tvPersonContact.setText(order.getPersonContact());
				// A blank nurse remark shows the add prompt instead. onClick only opens the remark
				// page while the remark is still blank, so a saved remark cannot be edited from
				// here.
				if (StringUtils.isBlank(order.getNurseRemark())) {
					tvAddRemark.setText("添加备注");
				} else {
					tvAddRemark.setText(order.getNurseRemark());
				}
				// The button text is derived from nextStatus, while the status label above uses
				// nurseStatus.
				tvButtonStatus.setText(CommonUtils.convertOrderButtonStatus(order.getNextStatus()));

				// 护士状态大于等于5时隐藏底部操作栏
				if (order.getNurseStatus() >= 5) {
					llBottom.setVisibility(View.GONE);
				} else {
					llBottom.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (order != null) {
			if (id == R.id.ll_address) {
				Intent intent = new Intent(getActivity(), ShowLocationActivity.class);
				LocationBean locationBean = new LocationBean();
				// Adding 0.0 makes each coordinate a double whatever numeric type the getter
				// returns. The address becomes the location name and the better address becomes
				// the detail string.
				locationBean.setLatitude(order.getLatitude() + 0.0);
				locationBean.setLongitude(order.getLongitude() + 0.0);
				locationBean.setLocName(order.getAddress());
				locationBean.setAddStr(order.getBetterAddress());
				intent.putExtra("location", locationBean);
				startActivity(intent);
			} else if (id == R.id.tv_add_remark) {
				if (StringUtils.isBlank(order.getNurseRemark()) ) {
					Bundle b = new Bundle();
					b.putString("order_id", order.getOrderId());
					MyPageHelper.orderNurseComment.showMyPage(getActivity(), b);
				}
			} else if (id == R.id.ll_tel) {
				UIDialogHelper.goCustomerTel(caller, order.getTel());
			} else if (id == R.id.ll_cannel) {
				Bundle b = new Bundle();
				b.putString("order_id", order.getOrderId());
				// Cancel opens the cancel page with the order id, with no status check made here.
				MyPageHelper.cancelOrder.showMyPage(getActivity(), b);
			} else if (id == R.id.ll_status) {
				// A nextStatus of 5 leads to the comment page instead of an operate request.
				// Values 2, 3 and 4 (depart, arrive, complete) each show their reminder dialog
				// unless that step's remind flag is already set, in which case request is sent at
				// once. Any other value sends nothing.
				if (order.getNextStatus() == 5) {
					Bundle b = new Bundle();
					b.putString("order_id", order.getOrderId());
					MyPageHelper.orderComment.showMyPage(caller, b);
				} else {
					GrabRemindDialog dialog = new GrabRemindDialog(caller);
					if (order.getNextStatus() == 2) {
						if (!PerferencesHelper.getInstance().readGoReimd(caller)) {
							showDialog(dialog, 2, "确认出发", "请认真核对是否携带知情协议书以及所需耗材后出发.");
						} else {
							request();
						}
					} else if (order.getNextStatus() == 3) {
						if (!PerferencesHelper.getInstance().readArriveRemind(caller)) {
							showDialog(dialog, 3, "确认到达", "到达服务地点后，请出示相应证件并让患者填写知情协议书后按照服务流程完成相应服务.");
						} else {
							request();
						}
					} else if (order.getNextStatus() == 4) {
						if (!PerferencesHelper.getInstance().readCompleteRemind(caller)) {
							showDialog(dialog, 4, "确认完成", "规定时间内完成操作后请勿忘带回知情协议书和带走医疗垃圾。并及时对患者进行评价，收入才会到账.");
						} else {
							request();
						}
					}
				}

			} else if (id == R.id.rl_guide) {
				rlGuide.setVisibility(View.GONE);
				// Persisting the flag keeps the guide hidden on later visits, as checked in
				// initView.
				PerferencesHelper.getInstance().keepOrderDetailState(caller, true);
			}
		}
	}

	/**
	 * Sets the step number, title and text on the dialog and wires confirmBack to request, so on
	 * this path the operate call waits for the user's confirmation.
	 */
	private void showDialog(GrabRemindDialog dialog, int status, String constTitle, String content) {
		dialog.setParameter(status, constTitle, content);
		dialog.setGrabClick(new GrabRemindDialog.GrabClick() {

			@Override
			public void confirmBack() {
				request();
			}
		});
		dialog.show();
	}

	/**
	 * Posts the order id, the uid and the order's current nurseStatus (not nextStatus) to the
	 * operate endpoint with a waiting indicator. order must be non-null, and onClick checks this
	 * before any call.
	 */
	private void request() {

		AccessTokenKeeper accessTokenKeeper = AccessTokenKeeper.readAccessToken(caller);
		RequestParams params = new RequestParams();
		params.put("order_id", order.getOrderId());
		params.put("uid", accessTokenKeeper.getOpenId());
		params.put("status", order.getNurseStatus());
		ApiRequest.orderOperate.request(this, params, HandlerType.waitting);
	}

	/**
	 * Bound in initView with the other views. setModel changes its text only for cycle orders.
	 */
	protected TextView tvServiceTimeTitle;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getActivity().getMenuInflater().inflate(R.menu.menu_order_detail_right, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the service process item, leaving other items to default handling.
		boolean back = false;
		if (R.id.id_menu_order_right == item.getItemId()) {
			// Opening the service process page also dismisses the guide and saves its flag, the
			// same as tapping the overlay.
			rlGuide.setVisibility(View.GONE);
			PerferencesHelper.getInstance().keepOrderDetailState(caller, true);
			MyPageHelper.webView.showWebView(caller, "https://mp.weixin.qq.com/s?__biz=MzI5OTAzODE1Mg==&mid=505049793&idx=1&sn=4baaa7abb6a17fd3b612641c74b77216&scene=0&previewkey=YOUR_PREVIEW_KEY&uin=YOUR_UIN&key=YOUR_KEY&devicetype=iMac+MacBookPro11%2C1+OSX+OSX+10.10.2+build(14C109)&version=11020201&lang=zh_CN&pass_ticket=YOUR_PASS_TICKET", "服务流程");
			back = true;
		}
		return back;
	}

	@Override
	public void onRequestResonse(PageBaseBean pagerBean) {
		// Reloads the detail whenever a response reaches this callback, so the status and buttons
		// can reflect the result of request.
		if (isAdded()) {
			initRequest(HandlerType.loading);
		}
	}
}
