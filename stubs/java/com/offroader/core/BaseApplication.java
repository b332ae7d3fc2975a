/*
 * Stand-in for the OffRoader framework's BaseApplication, which no registry serves: an
 * Application that keeps its instance for static access and shows short toasts.
 */
package com.offroader.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    /** The running application (set in onCreate). */
    public static BaseApplication getInstance() {
        return instance;
    }

    public static void showToastShort(final String message) {
        if (instance == null || TextUtils.isEmpty(message)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToastShort(int resId) {
        if (instance == null || resId == 0) {
            return;
        }
        showToastShort(instance.getString(resId));
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
