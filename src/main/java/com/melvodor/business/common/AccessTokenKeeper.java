/*
 * Keeps the login session: an access token, an absolute expiry time in epoch milliseconds, an
 * openId and the account user. keepAccessToken writes a keeper into one preferences file,
 * readAccessToken rebuilds a keeper from it with defaults for missing keys, and clear wipes the
 * file. isSessionValid checks the token and the expiry, while isLogin only checks that the openId
 * is set and is not DEF_USER_ID.
 */
package com.melvodor.business.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.offroader.utils.JsonUtils;
import com.offroader.utils.StringUtils;
import com.melvodor.business.http.bean.part.AccountUser;

public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com.melvodor.business.app.accesstoken";
	/**
	 * OpenId that readAccessToken returns when none is stored; isLogin treats it as logged out.
	 */
	public static final String DEF_USER_ID = "0";

	private String mAccessToken;
	private long mExpiresTime;
	private String openId;
	private AccountUser user;

	public AccessTokenKeeper(String mAccessToken, String mExpiresTime, String openId,AccountUser user) {
		this.mAccessToken = mAccessToken;
		// mExpiresTime is a lifetime in seconds; one too long to add to now (Long.MAX_VALUE, which
		// the login passes) never expires.
		long seconds = Long.parseLong(mExpiresTime);
		long now = System.currentTimeMillis();
		// The guard compares before multiplying, so now plus seconds times 1000 cannot overflow;
		// for example 7200 seconds at now = 1,000,000 ms gives 8,200,000, while Long.MAX_VALUE
		// seconds gives Long.MAX_VALUE. A non-numeric string makes Long.parseLong throw
		// NumberFormatException.
		this.mExpiresTime = seconds > (Long.MAX_VALUE - now) / 1000 ? Long.MAX_VALUE : now + seconds * 1000;
		this.openId = openId;
		this.user = user;
	}

	/**
	 * 
	 * 功能描述: 保存Token、过期时间、openId和用户信息到Sharedpreference。
	 * 
	 */
	public static void keepAccessToken(Context context, AccessTokenKeeper keeper) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", keeper.getmAccessToken());
		editor.putLong("expiresTime", keeper.getmExpiresTime());
		editor.putString("openId", keeper.getOpenId());
		// The user is stored as JSON text and parsed back in readAccessToken.
		editor.putString("user", JsonUtils.toJson(keeper.getUser()));
		// commit writes to disk before returning.
		editor.commit();
	}

	/**
	 * 
	 * 功能描述: 判断Token是否有效(openId 不为null、accessToken 不为空，并且过期时间为0或当前时间小于过期时间返回true)
	 * 
	 */
	public boolean isSessionValid() {
		// An expiry of 0 counts as never expiring, and Long.MAX_VALUE behaves the same because the
		// current time cannot reach it.
		return (openId != null && !TextUtils.isEmpty(mAccessToken) && (mExpiresTime == 0 || (System
				.currentTimeMillis() < mExpiresTime)));
	}

	/**
	 * 
	 * 功能描述: 清除Sharedpreference中保存的认证信息
	 * 
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public static AccessTokenKeeper readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		String accessToken = pref.getString("token", " ");
		long expiresTime = pref.getLong("expiresTime", Long.MAX_VALUE);
		String openId = pref.getString("openId", DEF_USER_ID);
		AccountUser user = null;
		try {
			// If parsing throws, user stays null and the read still succeeds.
			user = JsonUtils.fromJson(pref.getString("user", ""), AccountUser.class);
		} catch (Exception e) {
		}

		// Whatever expiry the constructor computes here is replaced on the next line.
		AccessTokenKeeper token = new AccessTokenKeeper(accessToken, String.valueOf(expiresTime), openId,user);
		// The stored value is already the absolute expiry time, not a lifetime.
		token.setmExpiresTime(expiresTime);
		return token;
	}

	public AccountUser getUser() {
		return user;
	}

	public void setUser(AccountUser user) {
		this.user = user;
	}

	public String getmAccessToken() {
		return mAccessToken;
	}

	public long getmExpiresTime() {
		return mExpiresTime;
	}

	public String getOpenId() {
		return openId;
	}

	public void setmAccessToken(String mAccessToken) {
		this.mAccessToken = mAccessToken;
	}

	public void setmExpiresTime(long mExpiresTime) {
		this.mExpiresTime = mExpiresTime;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isLogin(){
		// True only when the openId is non-blank and differs from "0", so a keeper read from an
		// empty store counts as logged out.
		return (StringUtils.isNotBlank(this.openId)&&!DEF_USER_ID.equals(this.openId));
	}
}
