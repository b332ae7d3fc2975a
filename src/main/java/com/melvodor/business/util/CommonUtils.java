package com.melvodor.business.util;

import android.app.Activity;
import android.os.Bundle;

import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.http.bean.part.Message;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions shared by the pages: times come in Unix seconds, money in fen.
 */
public class CommonUtils {

	/**
	 * Unix 秒 → Date
	 */
	public static Date getNeedTime(long time) {
		return new Date(time * 1000L);
	}

	/**
	 * 订单的护士状态 → 文字
	 */
	public static String convertOrderStatus(int nurseStatus) {
		switch (nurseStatus) {
		case 0:
			return "待抢单";
		case 1:
			return "待出发";
		case 2:
			return "已出发";
		case 3:
			return "已到达";
		case 4:
			return "待评价";
		case 5:
			return "已评价";
		default:
			return "";
		}
	}

	/**
	 * 订单的下一步 → 按钮文字（"" 表示没有按钮）
	 */
	public static String convertOrderButtonStatus(int nextStatus) {
		switch (nextStatus) {
		case 2:
			return "出发";
		case 3:
			return "到达";
		case 4:
			return "完成";
		case 5:
			return "评价";
		default:
			return "";
		}
	}

	/**
	 * 剩余分钟 → Html.fromHtml 用的文字
	 */
	public static String convertMinutesHtml(int minutes) {
		if (minutes < 0) {
			return "已超时<font color='#FF5722'>" + (-minutes) + "</font>分钟";
		}
		return "还剩<font color='#FF5722'>" + minutes + "</font>分钟";
	}

	/**
	 * 分 → 元，去掉末尾的 0（1500 → "15"，1550 → "15.5"，1505 → "15.05"）
	 */
	public static String convertPrice(int fen) {
		return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
	}

	/**
	 * 分 → 元，两位小数（1500 → "15.00"）
	 */
	public static String convertMoney(int fen) {
		return BigDecimal.valueOf(fen, 2).toPlainString();
	}

	/**
	 * Unix 秒 → "yyyy-MM-dd HH:mm"
	 */
	public static String convertDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return format.format(getNeedTime(time));
	}

	/**
	 * 职称
	 */
	public static String getJob(int job) {
		switch (job) {
		case 1:
			return "护士";
		case 2:
			return "护师";
		case 3:
			return "主管护师";
		case 4:
			return "副主任护师";
		case 5:
			return "主任护师";
		default:
			return "";
		}
	}

	/**
	 * Opens the page a message points to, as its push notice would: "snatch_info" the grab order
	 * detail of the order in action_param, "income_list" the income list.
	 */
	public static void HandlerMessage(Activity caller, Message message) {
		if (caller == null || message == null) {
			return;
		}
		if ("snatch_info".equals(message.getAction())) {
			Bundle args = new Bundle();
			args.putString("order_id", message.getActionParam());
			MyPageHelper.grabOrderDetail.showMyPage(caller, args);
		} else if ("income_list".equals(message.getAction())) {
			MyPageHelper.incomeList.showMyPage(caller);
		}
	}
}
