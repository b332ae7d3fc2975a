package com.melvodor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.offroader.core.AppConfig;
import com.offroader.http.JsonResponseHandler;
import com.offroader.utils.LogUtils;
import com.offroader.utils.StringUtils;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.http.bean.page.PackagePage;
import com.melvodor.business.http.bean.part.Package;
import com.melvodor.business.util.UpgradeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package (UpgradeUtil.getConfig().getUrl(); the check is asked first when
 * no package is known yet) to AppConfig.DEFAULT_ROOT_PATH/melvodor-up.apk on a worker thread.
 * Afterwards the action UpgradeUtil.Upgrade_ActionName sends the broadcast
 * UpgradeUtil.Upgrade_Broadcast_ActionName (the page then offers to install), and
 * UpgradeUtil.CheckUpgrade_ActionName installs at once. Then the service stops.
 */
public class UpgradeService extends Service {
	public static final String PACKAGE_FILE_NAME = "melvodor-up.apk";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning = false;
	/**
	 * What to do once the package is there (several starts may arrive during one download).
	 */
	private boolean mSendBroadcast = false;
	private boolean mInstall = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent != null ? intent.getAction() : null;
		if (UpgradeUtil.CheckUpgrade_ActionName.equals(action)) {
			mInstall = true;
		} else {
			mSendBroadcast = true;
		}
		if (!mRunning) {
			mRunning = true;
			Package config = UpgradeUtil.getConfig();
			if (config != null) {
				download(config.getUrl());
			} else {
				UpgradeUtil.checkPackage(UpgradeUtil.UpgradeType.CheckUpdate,
						new JsonResponseHandler<PackagePage>() {
							@Override
							public void onSuccess(PackagePage page) {
								if (page != null && page.isSuccess() && page.getData() != null) {
									UpgradeUtil.setConfig(page.getData());
									download(page.getData().getUrl());
								} else {
									onDownloaded(false);
								}
							}

							@Override
							public void onFailure(String errorName, Throwable t) {
								onDownloaded(false);
							}
						});
			}
		}
		return START_NOT_STICKY;
	}

	private void download(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = saveTo(url, new File(AppConfig.DEFAULT_ROOT_PATH,
						PACKAGE_FILE_NAME));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onDownloaded(ok);
					}
				});
			}
		}, "UpgradeService").start();
	}

	private void onDownloaded(boolean ok) {
		if (ok) {
			if (mSendBroadcast) {
				Intent intent = new Intent(UpgradeUtil.Upgrade_Broadcast_ActionName);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}
			if (mInstall) {
				UpgradeUtil.installPackage(this);
			}
		} else if (mInstall) {
			AppContext.showToastShort("更新包下载失败");
		}
		mRunning = false;
		mSendBroadcast = false;
		mInstall = false;
		stopSelf();
	}

	/**
	 * 下载到 file（先写临时文件，完整后再改名）
	 */
	private static boolean saveTo(String url, File file) {
		if (StringUtils.isBlank(url)) {
			return false;
		}
		// a path on the API server
		if (url.startsWith("/")) {
			url = AppConfig.API_DOMAIN + url;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			out = null;
			if (file.exists()) {
				file.delete();
			}
			return temp.renameTo(file);
		} catch (Exception e) {
			LogUtils.error("下载更新包失败|" + url, e);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				// ignore
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (temp.exists()) {
				temp.delete();
			}
		}
	}
}
