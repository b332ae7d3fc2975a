/*
 * Shared codes for the app: home service kinds, argument keys, activity request codes, and ticket,
 * sex and order status numbers, plus small enums that pair each code with a display name. Other
 * code compares raw ints against these values, as JavaScript.share does with ShareType, so each
 * number has to stay as it is.
 */
package com.melvodor.business.common;

public class Constants {
	public static int IMAGE_SMALL = 1;

	// 首页导航定义
	public static final int HOME_SERVICE_NURSE_PERSON = 1; //个人护理
	public static final int HOME_SERVICE_HEALTH_PERSON = 2; //健康理疗

	public static final int HOME_SERVICE_CONSULT = 3; //医养咨询

	public static final int HOME_SERVICE_HEALTH_COMPANY = 4; //健康理疗

	public static final String KEY_CURRENT_COURSE = "KEY_CURRENT_COURSE"; //当前医院科室成功

	public static final String KEY_SELECT_CITY = "KEY_SELECT_CITY"; //选择城市code(String)

	public static final String KEY_SELECT_HOSPITAL = "KEY_SELECT_HOSPITAL"; //选择医院(Answer)

	public static final String KEY_SELECT_DEPT = "KEY_SELECT_DEPT"; //选择科室(Question)

	public static final int REQUEST_RESULT_STATUS_SUCCESS = 0; //请求状态成功

	//动画过渡时间定制
	public static final int TOP_SLIDE_DURATION = 5000;

	public static final String ONLINE_PARAMS_KEY_SERVICE_TEL = "service_tel";
	//启动activity
	public static final int ACTIVITY_REQUEST_PICK_PHOTO_CODE = 1;//选取图片，1

	/**
	 * Like the photo code above, these codes are passed to startActivityForResult and come back in
	 * onActivityResult, so they stay distinct and non-zero; MyPageHelper treats 0 as no result
	 * wanted.
	 */
	public static final int ACTIVITY_REQUEST_MAP_CODE = 2;//添加地址，2

	public static final int ACTIVITY_REQUEST_TICKET_CODE = 3;//添加优惠券，3

	public static final int ACTIVITY_REQUEST_REFREASH_CODE = 4;//刷新，4

	public enum ShareType {
		/**
		 * JavaScript.share sends platform 2 to shareToWeiChat and 1 to shareToWeiChatCircle; any
		 * other number shares nothing.
		 */
		weichat_circle(1), weichat(2);

		private int platform;

		ShareType(int platform) {
			this.platform = platform;
		}

		public int getPlatform() {
			return platform;
		}
	}

	//用户类型
	public enum UserType {
		normal(1), nurse(2), assessment(3), admin(4);

		private int value;

		UserType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	//支付类型(1微信支付 2支付宝支付 3线下支付)
	public enum PayType {
		weichatPay(1, "微信支付"), aliPay(2, "支付宝支付"), offlinePay(3, "线下支付");

		private int payType;
		private String name;

		PayType(int payType, String name) {
			this.payType = payType;
			this.name = name;
		}

		public int getPayType() {
			return payType;
		}

		public String getName() {
			return name;
		}

		/**
		 * Linear search by code; an unknown code such as 4 returns null, so callers check the
		 * result before using it.
		 */
		public static PayType getType(int payType) {
			PayType[] types = values();
			for (PayType type : types) {
				if (type.getPayType() == payType) {
					return type;
				}
			}
			return null;
		}

	}

	//按钮链接类型定义
	public enum ActionType {
		/**
		 * Codes 0 to 5 with display names; unlike PayType, there is no lookup from a code back to
		 * a constant.
		 */
		none(0, "无"), webview(1, "网页"), nurseJoin(2, "护士加入"), privateCustom(3, "私人定制"), serviceList(4, "服务列表"), share(5, "分享");

		private int type;
		private String name;

		ActionType(int type, String name) {
			this.type = type;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}
	}

	//优惠券类型(0其他，1代金券，2打折券，)
	public enum TicketType {
		other(0, "优惠券"), money(1, "代金劵"), discount(2, "打折劵");

		private int type;
		private String name;

		TicketType(int type, String name) {
			this.type = type;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}
	}

	//优惠券状态
	//优惠券状态(1可用，2：已使用 3:不可用 4:已过期 5:下单已锁定)
	public static final int TICKET_STATUS_IS_AVAILABLE = 1;
	public static final int TICKET_STATUS_IS_USE = 2;
	public static final int TICKET_STATUS_IS_UN_AVAILABLE = 3;
	public static final int TICKET_STATUS_IS_EXPIRES = 4;
	public static final int TICKET_STATUS_IS_LOCK = 5;
	//server
	public static final int TICKET_IS_VALID = 1;
	/**
	 * TICKET_IS_VALID above and this value form a two-value validity flag, separate from the five
	 * ticket states before them.
	 */
	public static final int TICKET_IS_IN_VALID = 2;

	//男女性别定义
	//性别(1保密 2：男 3：女)
	public static final int SEX_SECRECY = 1;
	/**
	 * With SEX_SECRECY = 1 the codes run 1 to 3, so 0 matches none of them.
	 */
	public static final int SEX_MALE = 2;
	public static final int SEX_FEMALE = 3;

	//定义订单的选择数量
	public static final int ORDER_MIN_NUMBER_PERSON = 1;
	/**
	 * With ORDER_MIN_NUMBER_PERSON above, quantities are at least 1 for a person, at least 5 for a
	 * company, and at most 99 either way.
	 */
	public static final int ORDER_MIN_NUMBER_COMPANY = 5;
	public static final int ORDER_MAX_NUMBER = 99;

	//订单状态（1待付款，2接单中 3已取消 4待评价，5已评价，6待服务）
	public static final int ORDER_STATUS_WAIT_PAY = 1;
	public static final int ORDER_STATUS_WAIT_ACCEPT = 2;
	public static final int ORDER_STATUS_ALREADY_CANCEL = 3;
	public static final int ORDER_STATUS_WAIT_COMMENT = 4;
	public static final int ORDER_STATUS_ALREADY_COMMENT = 5;
	public static final int ORDER_STATUS_WAIT_SERVICE= 6;
}
