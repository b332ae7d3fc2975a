/*
 * Stores an openId together with a withdrawal info object, as JSON, in a preferences file of its
 * own, separate from the login session. keepAccessToken writes both values, readWithDrawInfo reads
 * them back, and clear empties the file.
 */
package com.melvodor.business.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.offroader.utils.JsonUtils;
import com.melvodor.business.http.bean.part.WithDrawInfo;

public class AccessWithdrawInfoKeeper {
	private static final String PREFERENCES_NAME = "com.melvodor.business.app.accesswithdraw";
	public static final String DEF_USER_ID = "0";
	
	private WithDrawInfo info;
	private String openId;

	public AccessWithdrawInfoKeeper(String openId, WithDrawInfo info) {
		super();
		this.openId = openId;
		this.info = info;
	}
	
	public static void keepAccessToken(Context context, AccessWithdrawInfoKeeper keeper) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("openId", keeper.getOpenId());
		editor.putString("withdrawinfo", JsonUtils.toJson(keeper.getInfo()));
		// commit writes to disk before returning.
		editor.commit();
	}
	
	/**
	 * Always returns a keeper: openId defaults to "0" when absent, and info stays null when the
	 * stored JSON fails to parse.
	 */
	public static AccessWithdrawInfoKeeper readWithDrawInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		String openId = pref.getString("openId", DEF_USER_ID);
		WithDrawInfo info = null;
		try {
			info = JsonUtils.fromJson(pref.getString("withdrawinfo", ""), WithDrawInfo.class);
		} catch (Exception e) {
		}

		return new AccessWithdrawInfoKeeper(openId, info);
	}
	
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		// Removes both the openId and the withdrawal info.
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public WithDrawInfo getInfo() {
		return info;
	}

	public void setInfo(WithDrawInfo info) {
		this.info = info;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
