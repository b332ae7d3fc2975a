/*
 * Stand-in for the OffRoader framework's ResUtil, which no registry serves: reads the app's
 * resources through the running application.
 */
package com.offroader.utils;

import android.support.v4.content.ContextCompat;

import com.offroader.core.BaseApplication;

public class ResUtil {

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(BaseApplication.getInstance(), resId);
    }

    public static String[] getStringArray(int resId) {
        return BaseApplication.getInstance().getResources().getStringArray(resId);
    }
}
