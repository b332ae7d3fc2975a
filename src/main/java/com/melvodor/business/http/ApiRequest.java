/*
 * Maps each server endpoint to its path, HTTP method, progress-display mode and optional response
 * handler class, and sends the request through the shared HttpHelper singleton. Every URL is
 * AppConfig.API_DOMAIN + AppConfig.API_PATH + the constant's path. There are three request
 * families. One takes a ready JsonResponseHandler. One takes a caller object, creates that
 * constant's handler class by reflection and binds it to the caller. One takes an Activity and
 * opens an h5 endpoint in a web view. Send failures are logged and shown as a short toast rather
 * than thrown.
 */
package com.melvodor.business.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.offroader.core.AppConfig;
import com.offroader.http.HttpHelper;
import com.offroader.http.JsonResponseHandler;
import com.offroader.http.MyJsonHttpResponseHandler;
import com.offroader.utils.LogUtils;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.http.handler.AccountLoginResponseHandler;
import com.melvodor.business.http.handler.AccountLoginVCodeResponseHandler;
import com.melvodor.business.http.handler.AccountLoginVCodeVoiceResponseHandler;
import com.melvodor.business.http.handler.AccountResponseHandler;
import com.melvodor.business.http.handler.AddressListResponseHandler;
import com.melvodor.business.http.handler.CancelReasonListResponseHandler;
import com.melvodor.business.http.handler.CommonCallbackResponseHandler;
import com.melvodor.business.http.handler.GrabOrderDetailResponseHandler;
import com.melvodor.business.http.handler.HomeResponseHandler;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler.HandlerType;
import com.melvodor.business.http.handler.OrderDetailResponseHandler;

public enum ApiRequest {
	home("首页", "/index", ApiTypeEnum.get, HandlerType.loading, HomeResponseHandler.class),

	account("我的", "/user/info", ApiTypeEnum.get, HandlerType.loading, AccountResponseHandler.class),

	accountLoginVcode("获得验证码", "/user/login/v_code", ApiTypeEnum.get, HandlerType.waitting, AccountLoginVCodeResponseHandler.class),

	accountLoginVcodeVoice("语音获得验证码", "/user/login/v_code/voice", ApiTypeEnum.get, HandlerType.waitting, AccountLoginVCodeVoiceResponseHandler.class),

	accountLogin("登录", "/user/login/info", ApiTypeEnum.get, HandlerType.waitting, AccountLoginResponseHandler.class),

	accountFeedback("意见反馈", "/user/feedback", ApiTypeEnum.post, HandlerType.waitting, CommonCallbackResponseHandler.class),

	accountNurseJoin("护士实名认证", "/user/nurse_authentication", ApiTypeEnum.post, HandlerType.waitting, CommonCallbackResponseHandler.class),

	/**
	 * A null handler class makes every caller-based request(...) overload on this constant do
	 * nothing, so it can only be sent through the overloads that take a JsonResponseHandler.
	 */
	accountMessageList("获取消息列表", "/message/list", ApiTypeEnum.post, HandlerType.waitting, null),

	deleteMessage("删除消息", "/message/delete", ApiTypeEnum.get, HandlerType.waitting, CommonCallbackResponseHandler.class),

	checkPackage("检查更新", "/android/update", ApiTypeEnum.get, HandlerType.none, null),

	addressList("城市列表", "/user/city/address", ApiTypeEnum.get, HandlerType.waitting, AddressListResponseHandler.class),

	hospitalList("医院列表", "/user/hospital/list", ApiTypeEnum.get, HandlerType.waitting, null),

	hospitalSearchList("搜索医院列表", "/user/hospital/search", ApiTypeEnum.get, HandlerType.waitting, null),

	deptList("搜索科室列表", "/user/department/list", ApiTypeEnum.get, HandlerType.waitting, null),

	updateUserInfo("用户信息修改", "/user/info/modify", ApiTypeEnum.post, HandlerType.waitting, CommonCallbackResponseHandler.class),

	incomeList("个人收入列表", "/user/income", ApiTypeEnum.get, HandlerType.loading, null),

	withdraw("个人收入提现", "/user/income/withdraw", ApiTypeEnum.get, HandlerType.waitting, CommonCallbackResponseHandler.class),

	bankList("银行列表", "/user/bank/list", ApiTypeEnum.get, HandlerType.loading, null),

	// 抢单列表
	grabOrderList("抢单列表", "/order/snatch/list", ApiTypeEnum.get, HandlerType.loading, null),

	// 订单出发、到达、完成、抢单
	orderOperate("订单出发、到达、完成、抢单", "/order/operate", ApiTypeEnum.get, HandlerType.waitting, CommonCallbackResponseHandler.class),

	// 抢单详情
	grabOrderDetail("抢单详情", "/order/snatch/info", ApiTypeEnum.get, HandlerType.loading, GrabOrderDetailResponseHandler.class),

	// 获得订单列表
	orderList("获得订单列表", "/order/list", ApiTypeEnum.get, HandlerType.loading, null),

	// 获得历史订单列表
	historyOrderList("获得历史订单列表", "/order/history", ApiTypeEnum.get, HandlerType.loading, null),

	// 获得订单详情
	orderDetail("获得订单详情", "/order/info", ApiTypeEnum.get, HandlerType.loading, OrderDetailResponseHandler.class),

	// 评论
	orderComment("评论", "/order/comment", ApiTypeEnum.get, HandlerType.waitting, CommonCallbackResponseHandler.class),

	// 提交备注
	nurseComment("提交备注", "/order/remark", ApiTypeEnum.post, HandlerType.waitting, CommonCallbackResponseHandler.class),

	// 取消订单
	cancelOrder("取消订单", "/order/cancel", ApiTypeEnum.post, HandlerType.waitting, CommonCallbackResponseHandler.class),

	// 取消原因列表
	cancelReasonList("取消原因列表", "/order/cancel/reason", ApiTypeEnum.get, HandlerType.waitting, CancelReasonListResponseHandler.class),

	// 抢单开关
	snatchChange("抢单开关", "/user/snatch/change", ApiTypeEnum.get, HandlerType.waitting, null),

	// 知情协议书列表
	grabOrderRead("知情协议书列表", "/user/inform_agreement", ApiTypeEnum.get, HandlerType.waitting, null),

	// 获取知情协议书
	sendEmail("获取知情协议书", "/user/agreement/get", ApiTypeEnum.get, HandlerType.waitting, CommonCallbackResponseHandler.class);

	/**
	 * 名称
	 */
	private String name;

	/**
	 * ApiType
	 */
	private ApiTypeEnum apiType;

	/**
	 * Api Path
	 */
	private String apiPath;

	/**
	 * 是否显示进度条
	 */
	private HandlerType handlerType;

	/**
	 * response class
	 */
    private Class<? extends MyJsonHttpResponseHandler<?, ?>> handlerClazz;

	/**
	 * Constants use this constructor, which sets all five fields.
	 */
	ApiRequest(String name, String apiPath, ApiTypeEnum apiType, HandlerType handlerType, Class<? extends MyJsonHttpResponseHandler<?, ?>> handlerClazz) {
		this.apiPath = apiPath;
		this.apiType = apiType;
		this.handlerClazz = handlerClazz;
		this.name = name;
		this.handlerType = handlerType;
	}

	/**
	 * handlerType is left null here.
	 */
	ApiRequest(String name, String apiPath, ApiTypeEnum apiType, Class<? extends MyJsonHttpResponseHandler<?, ?>> handlerClazz) {
		this.apiPath = apiPath;
		this.apiType = apiType;
		this.handlerClazz = handlerClazz;
		this.name = name;
	}

	/**
	 * Both handlerType and handlerClazz stay null, so caller-based requests on a constant built
	 * this way send nothing.
	 */
	ApiRequest(String name, String apiPath, ApiTypeEnum apiType) {
		this.apiPath = apiPath;
		this.apiType = apiType;
		this.name = name;
	}

	/**
	 * 简单网络请求
	 *
	 * @param responseHandler
	 */
	public <T> void request(JsonResponseHandler<T> responseHandler) {
		// Sends with an empty parameter set rather than null, so HttpHelper always receives a
		// RequestParams object.
		this.request(new RequestParams(), responseHandler);
	}


	public <T> void request(RequestParams params, JsonResponseHandler<T> responseHandler) {
		// For example, the home constant resolves to API_DOMAIN + API_PATH + "/index".
		String apiUrl = AppConfig.API_DOMAIN + AppConfig.API_PATH + this.apiPath;
		try {
			// An h5 constant falls through to the error log below, and no HTTP call is made or
			// reported to the handler.
			if (ApiTypeEnum.get.equals(apiType)) {
				HttpHelper.getInstance().get(apiUrl, params, responseHandler);
			} else if (ApiTypeEnum.post.equals(apiType)) {
				HttpHelper.getInstance().post(apiUrl, params, responseHandler);
			} else {
				LogUtils.error("错误", new Exception("非GET&POST接口禁止调用|" + this.name));
			}
		} catch (Throwable e) {
			// Anything thrown while dispatching is caught, including runtime errors. The user sees
			// a network-data toast, and this method does not call responseHandler itself.
			LogUtils.error(e.getMessage(), e);
			AppContext.showToastShort(R.string.net_data_error);
		}
	}

	private static <T> void handlerSuccess(final String responseJson, final JsonResponseHandler<T> handler) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.onSuccess(200, null, responseJson);
			}
		}, 300);
	}

	public <T> void request(T caller) {
		// Uses the progress mode declared on the constant. The overloads taking an explicit
		// HandlerType override it for one call only.
		this.request(caller, new RequestParams(), this.handlerType);
	}

	public <T> void request(T caller, com.loopj.android.http.RequestParams requestParams) {
		this.request(caller, requestParams, this.handlerType);
	}

	public <T> void request(T caller, HandlerType hType) {
		this.request(caller, new RequestParams(), hType);
	}

	public <T> void request(T caller, RequestParams requestParams, HandlerType hType) {
		// Constants without a handler class are skipped silently: no request, no log and no toast.
		if (handlerClazz != null) {
			String apiUrl = AppConfig.API_DOMAIN + AppConfig.API_PATH + this.apiPath;
			try {
				// Class.newInstance needs an accessible no-argument constructor. The cast is
				// unchecked, so a handler whose caller type differs from T can only fail later,
				// inside the handler. Instantiation errors land in the catch below.
				MyBaseHttpResponseHandler<T, ?> responseHandler = (MyBaseHttpResponseHandler<T, ?>) handlerClazz.newInstance();
				// init binds the handler to the caller, and setHandlerType picks its progress
				// display. Both run before the request is sent, so the handler is configured
				// before any response callback can fire.
				responseHandler.init(caller);
				responseHandler.setHandlerType(hType);
				// request parameters may carry login codes, so they are not logged
				LogUtils.info("接口请求|" + this.apiType.name() + "|" + apiUrl);
				// The dispatch mirrors the JsonResponseHandler overload. It uses the freshly
				// created handler, and an h5 constant only logs an error.
				if (ApiTypeEnum.get.equals(apiType)) {
					HttpHelper.getInstance().get(apiUrl, requestParams, responseHandler);
				} else if (ApiTypeEnum.post.equals(apiType)) {
					HttpHelper.getInstance().post(apiUrl, requestParams, responseHandler);
				} else {
					LogUtils.error("错误", new Exception("非GET&POST接口禁止调用|" + this.name));
				}
			} catch (Throwable e) {
				LogUtils.error(e.getMessage(), e);
				// Like the other overload, a failure becomes a log entry plus a toast. The handler
				// created above is dropped without receiving any callback.
				AppContext.showToastShort(R.string.net_data_error);
			}
		}
	}

	/**
	 * 客户端调用API的类型枚举 <br>
	 */
	private enum ApiTypeEnum {
		/**
		 * get and post are sent through HttpHelper. h5 is only accepted by the Activity-based
		 * overloads, which open the URL in a web view.
		 */
		get, post, h5
	}

	/**
	 * webview
	 *
	 * @param caller
	 */
	public void request(Activity caller) {
		// The page title defaults to the constant's display name, the first constructor argument.
		request(caller, name);
	}

	public void request(Activity caller, String title) {
		RequestParams requestParams = new RequestParams();
		// An empty parameter set adds no query string, so the URL stays bare.
		request(caller, requestParams, title);
	}

	public void request(Activity caller, RequestParams requestParams) {
		// Uses the constant's display name as the title, as the single-argument overload does.
		request(caller, requestParams, name);
	}

	public void request(Activity caller, RequestParams requestParams, String title) {
		String apiUrl = AppConfig.API_DOMAIN + AppConfig.API_PATH + this.apiPath;
		// The parameters are appended as a query string from RequestParams.toString(). A null or
		// blank result adds nothing, so the URL never ends with a lone "?". For example, "/index"
		// with a param a=1 becomes ".../index?a=1".
		if (requestParams != null) {
			String paramStr = requestParams.toString();
			if (StringUtils.isNotBlank(paramStr)) {
				apiUrl += "?" + paramStr;
			}
		}
		// The logged URL includes the query string, unlike the HTTP overloads, which log only the
		// base URL.
		LogUtils.info("接口请求|" + this.apiType.name() + "|" + apiUrl);
		// Only h5 constants open the web view. get and post constants are refused here with a
		// logged error, and nothing is shown to the user.
		if (ApiTypeEnum.h5.equals(apiType)) {
			MyPageHelper.webView.showWebView(caller, apiUrl, title);
		} else {
			LogUtils.error("错误", new Exception("非H5接口禁止调用|" + this.name));
		}
	}
}
