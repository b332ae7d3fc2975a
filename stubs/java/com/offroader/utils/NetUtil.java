/*
 * Stand-in for the OffRoader framework's NetUtil, which no registry serves: reads the active
 * network from ConnectivityManager (wifi; mobile as 4G for LTE and newer, else 3G; or none).
 */
package com.offroader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.offroader.core.BaseApplication;

public class NetUtil {

    /** TelephonyManager.NETWORK_TYPE_LTE_CA, hidden in the SDK. */
    private static final int NETWORK_TYPE_LTE_CA = 19;

    public static NetState checkNet() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return NetState.TYPE_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int sub = info.getSubtype();
            if (sub == TelephonyManager.NETWORK_TYPE_LTE || sub == TelephonyManager.NETWORK_TYPE_IWLAN
                    || sub == NETWORK_TYPE_LTE_CA || sub == TelephonyManager.NETWORK_TYPE_NR) {
                return NetState.TYPE_4G;
            }
            return NetState.TYPE_3G;
        }
        // wifi, ethernet and other unmetered links
        return NetState.TYPE_WIFI;
    }
}
