/*
 * Application subclass that, on creation, starts the map SDK, the push service and crash reporting
 * tagged with the channel and the version name. It also holds process-wide static helpers: a
 * cached location that defaults to 0,0, a per-file record of read posts, and an apply helper that
 * falls back to commit on older platforms.
 */
package com.melvodor.business.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import baidumapsdk.demo.LocationBean;

import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;
import com.offroader.core.BaseApplication;
import com.offroader.utils.PhoneUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.melvodor.business.R;

public class AppContext extends BaseApplication {
	static {
		// sIsAtLeastGB has no initializer of its own, so the value set here is kept although its
		// declaration comes later in the class.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			sIsAtLeastGB = true;
		}
	}

	private static LocationBean locationBean; 
	private static boolean sIsAtLeastGB;

	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		PushManager.getInstance().initialize(this);
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
		strategy.setAppChannel(this.getString(R.string.channel));
		strategy.setAppVersion(PhoneUtils.getAppVersionName(this));
		CrashReport.initCrashReport(this, this.getString(R.string.bugly_app_id), false, strategy);
	}

	public static void setLocationBean(LocationBean latLng) {
		locationBean = latLng;
	}

	public static LocationBean getLocationBean() {
		// Without a stored location, a 0,0 bean is created once and cached until setLocationBean
		// replaces it.
		if (locationBean == null) {
			locationBean = new LocationBean();
			locationBean.latitude = 0;
			locationBean.longitude = 0;
		}
		return locationBean;
	}

	public static void putReadedPostList(String prefFileName, final String post, String time) {
		final SharedPreferences sp = getPreferences(prefFileName);
		final int len = sp.getAll().size();
		final SharedPreferences.Editor editor = sp.edit();
		// Once the file holds 100 or more entries it is emptied, and the editor applies clear
		// before the put, so the new post ends up as the only entry.
		if (len >= 100) {
			editor.clear();
		}
		editor.putString(post, time);
		apply(editor);
	}

	public static boolean isOnReadedPostList(String prefFileName, String post) {
		final SharedPreferences sp = getPreferences(prefFileName);
		return sp.contains(post);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static SharedPreferences getPreferences(String prefName) {
		// MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed
		// it.
		return getInstance().getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void apply(SharedPreferences.Editor editor) {
		if (sIsAtLeastGB) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
}
