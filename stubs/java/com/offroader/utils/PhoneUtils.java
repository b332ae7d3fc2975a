/*
 * Stand-in for the OffRoader framework's PhoneUtils, which no registry serves: the app's version
 * name from the PackageManager.
 */
package com.offroader.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhoneUtils {

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(e.getMessage(), e);
            return "";
        }
    }
}
