package com.melvodor.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.melvodor.business.fragment.MainFragment;
import com.melvodor.business.util.UpgradeUtil;
import com.melvodor.service.UpgradeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main page's first start checks for an update; Wi-Fi downloads first, mobile data asks first. */
public class UpdateJobTest extends AppTest {

    static void firstStart(boolean first) throws Exception {
        java.lang.reflect.Field f = MainFragment.class.getDeclaredField("isFirst");
        f.setAccessible(true);
        f.set(null, first);
    }

    /** The download service, started with the intent the app started. */
    static void runService(Intent started, String action) {
        assertEquals(action, started.getAction());
        Robolectric.buildService(UpgradeService.class, started).create().startCommand(0, 1);
    }

    /**
     * The service's broadcast, delivered as Android does: to the receiver the activity registered,
     * with the activity as its context (Robolectric passes the application's ContextImpl instead).
     */
    static void deliverBroadcast(Activity to) throws Exception {
        waitFor(() -> !shadowOf(app()).getBroadcastIntents().isEmpty());
        Intent sent = shadowOf(app()).getBroadcastIntents().get(0);
        BroadcastReceiver receiver = ReflectionHelpers.getField(to, "upReceiver");
        assertTrue(shadowOf(app()).getReceiversForIntent(sent).contains(receiver));
        receiver.onReceive(to, sent);
        shadowOf(getMainLooper()).idle();
    }

    /** The install: the downloaded package handed to the package installer. */
    static void assertInstall(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    static Activity startOn(int type, int subtype) throws Exception {
        firstStart(true);
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(net);
        loginAs("u1001");
        return startApp();
    }

    @Test
    public void onWifiTheDownloadComesFirstThenTheInstallDialog() throws Exception {
        Activity main = startOn(ConnectivityManager.TYPE_WIFI, 0);
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        runService(shadowOf(app()).getNextStartedService(), UpgradeUtil.Upgrade_ActionName);
        deliverBroadcast(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "新版本：2.0.0"));
        clickText(dialog.getWindow().getDecorView(), "确定");
        assertInstall(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void onMobileDataTheDialogComesFirstThenTheDownloadInstalls() throws Exception {
        Activity main = startOn(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        runService(shadowOf(app()).getNextStartedService(), UpgradeUtil.Upgrade_ActionName);
        deliverBroadcast(main);
        assertInstall(shadowOf(main).getNextStartedActivity());
    }
}
