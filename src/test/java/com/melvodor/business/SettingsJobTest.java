package com.melvodor.business;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TabHost;

import com.igexin.sdk.PushManager;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.MainTabEnum;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.util.UpgradeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (from the my tab): feedback, about, check for updates, log out. */
public class SettingsJobTest extends AppTest {

    @Test
    public void feedbackAboutUpdateAndLogout() throws Exception {
        UpdateJobTest.firstStart(false);
        loginAs("u1001");
        Activity main = startApp();
        ((TabHost) main.findViewById(R.id.id_main_tabhost)).setCurrentTab(MainTabEnum.my.getIndex());
        idleFor(400);
        main.findViewById(R.id.rl_system_setting).performClick();
        Activity settings = follow(main);

        settings.findViewById(R.id.rl_feedback).performClick();
        final Activity feedback = follow(settings);
        feedback.findViewById(R.id.id_account_feedback_btn).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.id_account_feedback_text)).setText("希望增加夜间订单");
        feedback.findViewById(R.id.id_account_feedback_btn).performClick();
        waitFor(feedback::isFinishing);
        assertEquals(Collections.singletonList("希望增加夜间订单"), server.feedbacks());

        settings.findViewById(R.id.rl_about_me).performClick();
        assertEquals("V护到家 v1.0.0", text(follow(settings), R.id.tv_version));

        settings.findViewById(R.id.rl_check_package).performClick();
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新版本：2.0.0") != null);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        UpdateJobTest.runService(shadowOf(app()).getNextStartedService(), UpgradeUtil.CheckUpgrade_ActionName);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        UpdateJobTest.assertInstall(shadowOf(app()).getNextStartedActivity());

        assertEquals("u1001", PushManager.getInstance().getAlias());
        settings.findViewById(R.id.rl_logout).performClick();
        assertFalse(AccessTokenKeeper.readAccessToken(app()).isLogin());
        assertEquals(null, PushManager.getInstance().getAlias());
        assertEquals(MyPageHelper.accountLogin.getValue(), page(shadowOf(settings).getNextStartedActivity()));
        assertTrue(settings.isFinishing());
    }
}
