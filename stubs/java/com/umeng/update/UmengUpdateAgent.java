/*
 * Stand-in for the Umeng update SDK, which no registry serves. The app's own UpgradeUtil checks
 * for updates against its API server; this service is not rebuilt and finds no update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
