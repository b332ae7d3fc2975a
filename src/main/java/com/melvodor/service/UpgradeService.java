/*
 * Reads the intent action on the main thread, downloads the update package on a new thread, then
 * posts the result back to the main looper. There it installs, broadcasts or shows a toast, and
 * stops itself for that start id. Each start gets its own thread and its own stop call.
 */
package com.melvodor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.offroader.core.AppConfig;
import com.offroader.utils.LogUtils;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.util.UpgradeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the update package that the update check found (UpgradeUtil.getConfig()) to
 * AppConfig.DEFAULT_ROOT_PATH/melvodor-up.apk on a worker thread. Afterwards the action
 * UpgradeUtil.Upgrade_ActionName sends the broadcast UpgradeUtil.Upgrade_Broadcast_ActionName (the
 * page then offers to install), and UpgradeUtil.CheckUpgrade_ActionName installs at once.
 */
public class UpgradeService extends Service {

	/**
	 * Main-looper handler so the install, broadcast and toast run on the UI thread after the
	 * worker finishes.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Any action other than CheckUpgrade_ActionName counts as download-only.
		final boolean install = UpgradeUtil.CheckUpgrade_ActionName.equals(intent.getAction());
		// The URL is read when the command arrives, so a later config change does not affect a
		// download already running.
		final String url = UpgradeUtil.getConfig().getUrl();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(url, new File(AppConfig.DEFAULT_ROOT_PATH, "melvodor-up.apk"));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Four outcomes: success with install installs at once; success without
						// install broadcasts; failure with install shows a toast; failure without
						// install ends silently.
						if (ok && install) {
							UpgradeUtil.installPackage(UpgradeService.this);
						} else if (ok) {
							Intent done = new Intent(UpgradeUtil.Upgrade_Broadcast_ActionName);
							// Setting the package sends the broadcast only to receivers in this
							// app.
							done.setPackage(getPackageName());
							sendBroadcast(done);
						} else if (install) {
							AppContext.showToastShort("更新包下载失败");
						}
						// stopSelf with this start id does not stop the service if a newer start
						// command has arrived since, so parallel downloads each finish.
						stopSelf(startId);
					}
				});
			}
		}, "UpgradeService").start();
		// If the process is killed, the service is not restarted, so an interrupted download is
		// not retried automatically.
		return START_NOT_STICKY;
	}

	/**
	 * Overwrites the target file and returns true only after the whole stream is copied; any
	 * exception, from the URL, the connection or the file, is logged and gives false.
	 */
	private static boolean download(String url, File file) {
		file.getParentFile().mkdirs();
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			LogUtils.error("下载更新包失败|" + url, e);
			return false;
		}
	}
}
