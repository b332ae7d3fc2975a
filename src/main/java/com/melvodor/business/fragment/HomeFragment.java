/*
 * Home tab that loads, on every resume, the home page for a logged-in user. setModel shows banner
 * slides, the current order card with its countdown and distance, and an order count. The shared
 * minutes field holds the countdown. A Timer ticks once a minute, and each tick is posted to the
 * UI thread, which decrements the field and redraws the time text. onPause cancels and clears the
 * timer, and the next setModel with minutes left schedules a new one. When minutes reaches zero on
 * an order with nurse status 1, a timeout dialog offers to cancel that order. The stored page
 * backs the path, phone and order clicks.
 */
package com.melvodor.business.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import baidumapsdk.demo.LocationBean;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.loopj.android.http.RequestParams;
import com.offroader.utils.JsonUtils;
import com.offroader.utils.ResUtil;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.activity.ShowLocationActivity;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.Constants;
import com.melvodor.business.common.MainTabEnum;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.dialog.OrderTimeOutDialog;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.page.HomePage;
import com.melvodor.business.http.bean.part.HomeTopSlide;
import com.melvodor.business.http.bean.part.Order;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler;
import com.melvodor.business.util.CommonUtils;
import com.melvodor.business.util.MapUtils;
import com.melvodor.business.util.UIDialogHelper;
import com.melvodor.business.view.AutoSlippingViewPager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseProgressFragment implements BaseSliderView.OnSliderClickListener {
	public static final String SLIDE_KEY = "slide_Key";
	protected LinearLayout llOrder;
	protected TextView tvMeter;
	protected TextView tvTime;
	protected TextView tvDate;
	protected TextView tvServiceName;
	protected TextView tvAddress;
	protected LinearLayout llPath;
	protected LinearLayout llTel;
	protected LinearLayout llGrab;
	protected LinearLayout llMoney;
	protected TextView tvOrderCount;
	protected TextView tvTimeTitle;
	List<HomeTopSlide> topSlides = null;
	/**
	 * Month-day with a 24-hour time, used for the order card date.
	 */
	SimpleDateFormat formatDay = new SimpleDateFormat("MM月dd日 HH:mm");
	private AutoSlippingViewPager mAdvPager = null;
	/**
	 * Read and written by setModel, refreshMinutesDistance and the timer task, all on the UI
	 * thread. It is overwritten on each load.
	 */
	private int minutes;
	/**
	 * Set to whatever setModel receives, including null, so a null model disables the order-based
	 * clicks.
	 */
	private HomePage page;

	@Override
	protected int obtainContentRes() {
		return R.layout.frag_home;
	}

	@Override
	public void initView(View view) {
		caller.setTitle(ResUtil.getString(R.string.str_main_tab_name_home));
		topSlides = null;
		llOrder = (LinearLayout) view.findViewById(R.id.ll_order);
		tvMeter = (TextView) view.findViewById(R.id.tv_meter);
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		tvDate = (TextView) view.findViewById(R.id.tv_date);
		tvServiceName = (TextView) view.findViewById(R.id.tv_service_name);
		tvAddress = (TextView) view.findViewById(R.id.tv_address);
		llPath = (LinearLayout) view.findViewById(R.id.ll_path);
		llTel = (LinearLayout) view.findViewById(R.id.ll_tel);
		llGrab = (LinearLayout) view.findViewById(R.id.ll_grab);
		llMoney = (LinearLayout) view.findViewById(R.id.ll_money);
		tvOrderCount = (TextView) view.findViewById(R.id.tv_order_count);
		tvTimeTitle = (TextView) view.findViewById(R.id.tv_time_title);
		mAdvPager = (AutoSlippingViewPager) view
				.findViewById(R.id.marquee_image_ad);
		llPath.setOnClickListener(this);
		llTel.setOnClickListener(this);
		llGrab.setOnClickListener(this);
		llMoney.setOnClickListener(this);
		llOrder.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume also restarts the countdown that onPause stopped.
		initData();
	}

	@Override
	public void initData() {
		if (isAdded()) {
			initRequest(MyBaseHttpResponseHandler.HandlerType.loading);
		}
	}

	@Override
	protected void initRequest(MyBaseHttpResponseHandler.HandlerType type) {
		super.initRequest(type);
		AccessTokenKeeper keeper = AccessTokenKeeper.readAccessToken(getActivity());
		// When logged out, nothing is sent, and page keeps its previous value.
		if (keeper.isLogin()) {
			RequestParams params = new RequestParams();
			params.put("uid", keeper.getOpenId());
			ApiRequest.home.request(this, params, type);
		}
	}

	public void setModel(HomePage entity) {
		// Assigned before the null check, so a null entity clears the old page.
		this.page = entity;
		if (entity == null) {
			return;
		}
		// Slides are refreshed even for the status values that hide the order sections.
		setSlipping(entity.getTopSlide());
		AccessTokenKeeper keeper = AccessTokenKeeper
				.readAccessToken(getActivity());
		// User status 1 or 2 hides the order, grab and income sections and returns before the
		// order and count are filled. A running timer is left alone.
		if (keeper.getUser().getStatus() == 1
				|| keeper.getUser().getStatus() == 2) {
			llOrder.setVisibility(View.GONE);
			llGrab.setVisibility(View.GONE);
			llMoney.setVisibility(View.GONE);
			return;
		} else {
			llGrab.setVisibility(View.VISIBLE);
			llMoney.setVisibility(View.VISIBLE);
		}
		Order order = entity.getOrder();
		if (order != null) {
			llOrder.setVisibility(View.VISIBLE);
			minutes = order.getMinutes();
			if (minutes > 0) {
				// Schedules only when neither timer nor task exists. A countdown that is already
				// running just continues from the minutes reloaded above. The first tick comes
				// after 60 s, then one every 60 s.
				if ((task == null) & (timer == null)) {
					task = new MinutesTask();
					timer = new Timer();
					timer.schedule(task, 60 * 1000, 60 * 1000);
				}
			} else {
				// With minutes at 0, refreshMinutesDistance below also asks for the dialog, and
				// the isShowing check in showTimeOutDialog prevents a second show.
				if (order.getNurseStatus() == 1)
					showTimeOutDialog();
			}
			refreshMinutesDistance(order);
			if (order.getIsCustom() == 1) {
				tvServiceName.setText("私人定制-" + order.getName());
			} else if (order.getNumber() > 1) {
				// For example, useNumber 2 of number 5 shows "周期订单(2/5)-" followed by the name.
				tvServiceName.setText("周期订单(" + order.getUseNumber() + "/"
						+ order.getNumber() + ")-" + order.getName());

			} else {
				tvServiceName.setText(order.getName());
			}
			tvDate.setText(formatDay.format(CommonUtils.getNeedTime(order
					.getServiceTime())));
			tvAddress.setText(order.getAddress() + order.getBetterAddress());
		} else {
			llOrder.setVisibility(View.GONE);
		}
		tvOrderCount.setText(entity.getOrderCount() + "");
	}

	/**
	 * Created once and reused. Each call replaces its button callback.
	 */
	protected OrderTimeOutDialog dialog;

	private void showTimeOutDialog() {
		if (dialog == null) {
			dialog = new OrderTimeOutDialog(caller);
		}
		dialog.setCallBackClick(new OrderTimeOutDialog.CallBack() {

			@Override
			public void callback() {
				Bundle bundle = new Bundle();
				// The order id is read from page when the button is pressed, so it follows the
				// latest loaded model; a model without an order opens nothing.
				if (page.getOrder() != null) {
					bundle.putString("order_id", page.getOrder().getOrderId());
					MyPageHelper.cancelOrder.showMyPage(getActivity(), bundle);
				}
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * A non-empty list loops its slides every 5000 ms with a click handler. A null or empty list
	 * shows a single default image with looping and auto-slide off, and no click handler is set in
	 * that branch.
	 */
	private void setSlipping(final List<HomeTopSlide> infos) {
		if (infos != null && infos.size() > 0) {
			mAdvPager.removeViews();
			mAdvPager.setViews(infos);
			mAdvPager.setCurrentPage(0);
			mAdvPager.setAutoLooper(true);
			mAdvPager.setAutoSlipping(true);
			mAdvPager.setLooperTime(5000);
			mAdvPager.setIndicatorPadding(6);
			mAdvPager.setOnPageItemClickListener(new AutoSlippingViewPager.OnPageItemClickListener() {

				@Override
				public void onItemClicked(int index) {
					// Treats the index as 1-based and clamps indexes past the end to the last
					// slide. With 3 slides, index 2 gives position 1, index 4 gives 2, and index 0
					// gives -1, which is ignored.
					int pos = index > infos.size() ? infos.size() - 1
							: index - 1;

					if (pos >= 0) {
						HomeTopSlide bean = infos.get(pos);
						if (isAdded()) {
							if (bean.isNeedLogin()) {
								AccessTokenKeeper keeper = AccessTokenKeeper
										.readAccessToken(AppContext
												.getInstance());
								if (!keeper.isLogin()) {
									AccountLoginFragment.go(getActivity());
									return;
								}
							}
							// Only the webview action type opens anything; other types fall
							// through silently.
							if (bean.getActionType() == Constants.ActionType.webview.getType()) {
								String title = bean.getTitle();
								String url = bean.getActionTypeParams()
										.getWebview().getUrl();
								MyPageHelper.webView.showWebView(getActivity(),
										url, title);
							}
						}
					}
				}
			});
			mAdvPager.showRootView();
		} else {
			List<HomeTopSlide> headerImageInfos = new ArrayList<HomeTopSlide>();

			HomeTopSlide bean = new HomeTopSlide();
			bean.setDefaultBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_default));
			headerImageInfos.add(bean);
			mAdvPager.removeViews();
			mAdvPager.setViews(headerImageInfos);
			mAdvPager.setCurrentPage(0);
			mAdvPager.setAutoLooper(false);
			mAdvPager.setAutoSlipping(false);
		}
	}

	/**
	 * 刷新剩余时间和距离
	 */
	private void refreshMinutesDistance(Order order) {
		// A missing location, or a zero latitude or longitude, counts as unknown and hides the
		// distance.
		if (AppContext.getLocationBean() != null
				&& AppContext.getLocationBean().latitude != 0
				&& AppContext.getLocationBean().longitude != 0) {
			// Dividing by 1000 turns the distance into the KM shown. For example, 1530 becomes
			// "1.53KM" with two decimals.
			double distanceKm = MapUtils.getDistance(
					AppContext.getLocationBean().latitude,
					AppContext.getLocationBean().longitude,
					order.getLatitude(), order.getLongitude()) / 1000;
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
			String distance = df.format(distanceKm);// 返回的是String类型
			tvMeter.setText(distance + "KM");
			tvMeter.setVisibility(View.VISIBLE);
		} else {
			tvMeter.setVisibility(View.GONE);
		}
		// Only exactly zero counts as timed out here. Any other value, including negative, goes
		// through convertMinutesHtml. The time is shown unless the branch below hides it.
		tvTime.setVisibility(View.VISIBLE);
		if (minutes == 0) {
			// page holds the same order that setModel just passed in, so it is not null here.
			if (page.getOrder().getNurseStatus() == 1) {
				tvTime.setText("已超时");
				tvTimeTitle.setVisibility(View.GONE);
				showTimeOutDialog();
			} else {
				tvTime.setVisibility(View.GONE);
				tvTimeTitle.setVisibility(View.GONE);
			}
		} else {
			tvTime.setText(Html.fromHtml(CommonUtils.convertMinutesHtml(minutes)));
			tvTimeTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		if (isAdded()) {
			// Each slider carries its slide as JSON under SLIDE_KEY. A blank value makes the click
			// do nothing.
			String json = slider.getBundle().getString(SLIDE_KEY);
			if (!StringUtils.isBlank(json)) {
				HomeTopSlide bean = JsonUtils.fromJson(json,
						HomeTopSlide.class);
				// Mirrors the pager click handler: slides that need login send a logged-out user
				// to the login page instead.
				if (bean.isNeedLogin()) {
					AccessTokenKeeper keeper = AccessTokenKeeper
							.readAccessToken(AppContext.getInstance());
					if (!keeper.isLogin()) {
						AccountLoginFragment.go(getActivity());
						return;
					}
				}
				if (bean.getActionType() == Constants.ActionType.webview.getType()) {
					String title = bean.getTitle();
					String url = bean.getActionTypeParams().getWebview()
							.getUrl();
					MyPageHelper.webView.showWebView(getActivity(), url, title);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_path:
			if (page != null) {
				if (page.getOrder() != null) {
					Intent i = new Intent(getActivity(),
							ShowLocationActivity.class);
					LocationBean locationBean = new LocationBean();
					locationBean.setLatitude(page.getOrder().getLatitude() + 0d);
					locationBean
							.setLongitude(page.getOrder().getLongitude() + 0d);
					locationBean.setLocName(page.getOrder().getAddress());
					locationBean
							.setAddStr(page.getOrder().getBetterAddress());
					i.putExtra("location", locationBean);
					startActivity(i);
				}
			}
			break;
		case R.id.ll_tel:
			if (page != null) {
				if (page.getOrder() != null) {
					UIDialogHelper.goCustomerTel(getActivity(), page.getOrder()
							.getTel());
				}
			}
			break;
		case R.id.ll_grab:
			((MainFragment) caller.getCurrentFragment()).setCurrentTab(MainTabEnum.grab.getIndex());
			break;
		case R.id.ll_money:
			MyPageHelper.incomeList.showMyPage(caller);
			break;
		case R.id.ll_order:
			// No page is loaded for a logged-out user.
			if (page != null && page.getOrder() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("order_id", page.getOrder().getOrderId());
				MyPageHelper.orderDetail.showMyPage(getActivity(), bundle);
			}
			break;
		}
	}

	private MinutesTask task;
	private Timer timer;

	/**
	 * Runs on the Timer's thread and only posts work to the UI thread, because it touches views
	 * and the shared minutes field.
	 */
	class MinutesTask extends TimerTask {
		@Override
		public void run() {
			caller.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Counts down only while minutes is not negative, so 0 becomes -1 on the next
					// tick. The tick after a negative value cancels both timer and task and clears
					// them, so that setModel can schedule a new countdown.
					if (minutes >= 0) {
						minutes--;
					} else {
						timer.cancel();
						task.cancel();
						timer = null;
						task = null;
					}
					// Only an exact zero shows the timeout state. A decrement from 1 to 0 shows
					// "已超时" and the dialog when the nurse status is 1; a reload may have left no
					// order.
					tvTime.setVisibility(View.VISIBLE);
					if (minutes == 0) {
						if (page.getOrder() != null && page.getOrder().getNurseStatus() == 1) {
							tvTime.setText("已超时");
							tvTimeTitle.setVisibility(View.GONE);
							showTimeOutDialog();
						} else {
							tvTime.setVisibility(View.GONE);
							tvTimeTitle.setVisibility(View.GONE);
						}
					} else {
						tvTime.setText(Html.fromHtml(CommonUtils
								.convertMinutesHtml(minutes)));
						tvTimeTitle.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels both so that no tick runs while paused. Clearing them lets setModel, after the
		// resume reload, schedule a fresh countdown.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}
}
