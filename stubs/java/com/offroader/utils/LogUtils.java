/*
 * Stand-in for the OffRoader framework's LogUtils, which no registry serves: writes to
 * android.util.Log under one tag.
 */
package com.offroader.utils;

import android.util.Log;

public class LogUtils {

    public static final String TAG = "melvodor";

    public static void error(String message, Throwable t) {
        Log.e(TAG, message == null ? "" : message, t);
    }

    public static void info(String message) {
        Log.i(TAG, message == null ? "" : message);
    }
}
