/*
 * Stores and reads app settings in one SharedPreferences file named by PREFERENCES_NAME. save/read
 * and saveInt/readInt reach the file through AppContext's singleton, while the flag methods use a
 * caller's Context. Because both paths open the same file name, a value written through one is
 * visible through the other. Each keep method writes a boolean under a fixed key, and the matching
 * read method reads that same key with a default of false. Every write goes through commit, which
 * blocks until the value is stored.
 */
package com.melvodor.business.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PerferencesHelper {
	/**
	 * 存储值的空间名字
	 */
	private static final String PREFERENCES_NAME = "com.melvodor.business.app";
	/**
	 * Created eagerly; the class keeps no fields besides constants, so all work happens against
	 * the preferences file on each call.
	 */
	private static final PerferencesHelper instance = new PerferencesHelper();

	private PerferencesHelper() {
	}

	/**
	 * 获取单例
	 * 
	 * @return instance.
	 */
	public static PerferencesHelper getInstance() {
		return instance;
	}

	public void save(final String key, final String value) {
		SharedPreferences pref = AppContext.getInstance().getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit is synchronous and its success result is ignored.
		editor.commit();
	}

	/**
	 * A missing key reads as "", so callers cannot tell an unset key from a saved empty string.
	 */
	public String read(final String key) {
		return AppContext.getInstance().getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND)
				.getString(key, "");
	}

	public void saveInt(final String key, final int value) {
		SharedPreferences pref = AppContext.getInstance().getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * A missing key reads as 0.
	 */
	public int readInt(final String key) {
		return AppContext.getInstance().getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND).getInt(key, 0);
	}

	/**
	 * 保存第一次查看订单详情提示
	 */
	public void keepOrderDetailState(Context context, boolean isState) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// The key names differ from the method names, so each keep method must pair with the read
		// method that uses the same literal key.
		editor.putBoolean("isFirstOrderDetail", isState);
		editor.commit();
	}

	/**
	 * 保存第一次打开订单列表提示
	 */
	public void keepOrderListState(Context context, boolean isState) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isFirstOrderList", isState);
		editor.commit();
	}

	/**
	 * 保存抢单提醒设置
	 */
	public void keepGrabOrderState(Context context, boolean isState) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// GrabRemindDialog writes true here when its checkbox is ticked for type 1, so true means
		// the user asked not to be reminded again.
		editor.putBoolean("isFirstGrabOrder", isState);
		editor.commit();
	}

	/**
	 * 保存启程提醒设置
	 */
	public void keepGoReimd(Context context, boolean isState) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("goRemind", isState);
		editor.commit();
	}

	/**
	 * 保存到达提醒设置
	 */
	public void keepArriveRemind(Context context, boolean isState) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("arriveRemind", isState);
		editor.commit();
	}

	/**
	 * 保存完成提醒设置
	 */
	public void keepCompleteRemind(Context context, boolean isState) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("completeRemind", isState);
		editor.commit();
	}

	/**
	 * 读取第一次查看订单详情提示
	 */
	public boolean readOrderDetail(Context context) {
		// False until keepOrderDetailState stores a value.
		return context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND).getBoolean("isFirstOrderDetail",
						false);
	}

	/**
	 * 读取第一次打开订单列表提示
	 */
	public boolean readOrderList(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND).getBoolean("isFirstOrderList",
						false);
	}

	/**
	 * 读取抢单提醒设置
	 */
	public boolean readGrabOrder(Context context) {
		// Reads the "isFirstGrabOrder" key written by keepGrabOrderState, not one named after this
		// method.
		return context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND).getBoolean(
						"isFirstGrabOrder", false);
	}

	/**
	 * 读取启程提醒设置
	 */
	public boolean readGoReimd(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND).getBoolean("goRemind",
						false);
	}

	/**
	 * 读取到达提醒设置
	 */
	public boolean readArriveRemind(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND).getBoolean("arriveRemind",
						false);
	}

	/**
	 * 读取完成提醒设置
	 */
	public boolean readCompleteRemind(Context context) {
		// Like the other reminder reads, false means no stored choice yet.
		return context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND).getBoolean("completeRemind",
						false);
	}
}
