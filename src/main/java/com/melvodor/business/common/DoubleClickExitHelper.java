/*
 * Call onBackPressed from the activity's back handling. A first press records the time and shows a
 * toast; a second press within two seconds cancels that toast and finishes the activity. A later
 * press starts the wait over.
 */
package com.melvodor.business.common;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * 再按一次退出：第一次返回键只提示，2 秒内再按一次关闭页面
 */
public class DoubleClickExitHelper {
	private static final long EXIT_INTERVAL = 2000;

	private final Activity mActivity;
	/**
	 * When the first press happened (0: none pending).
	 */
	private long mFirstPressTime = 0;
	private Toast mBackToast;

	public DoubleClickExitHelper(Activity activity) {
		this.mActivity = activity;
	}

	public void onBackPressed() {
		// elapsedRealtime is unaffected by changes to the wall clock, so the interval is measured
		// correctly.
		long now = SystemClock.elapsedRealtime();
		// Example: presses at 1000 ms and 2900 ms finish the activity, while presses at 1000 ms
		// and 3100 ms instead restart the wait at 3100 ms.
		if (mFirstPressTime != 0 && now - mFirstPressTime <= EXIT_INTERVAL) {
			mFirstPressTime = 0;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
			mActivity.finish();
			return;
		}
		mFirstPressTime = now;
		mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
		mBackToast.show();
	}
}
