/*
 * Tests login for a new phone number. It covers the toasts for a missing phone and a missing code,
 * and the SMS code button's 60 s countdown and its refusal during it. It then covers a voice code
 * that replaces the SMS one, and the stored token, user and push alias after success.
 */
package com.melvodor.business;

import android.app.Activity;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.melvodor.business.common.AccessTokenKeeper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new user logs in with a phone number and a code (SMS with its countdown, or voice). */
public class LoginJobTest extends AppTest {

    @Test
    public void newUserLogsInWithSmsOrVoiceCode() throws Exception {
        Activity login = follow(startApp());
        final TextView phone = login.findViewById(R.id.id_account_login_phone_text);
        final TextView code = login.findViewById(R.id.id_account_login_vcode_text);
        final TextView codeBtn = login.findViewById(R.id.id_account_login_vcode_btn);
        TextView loginBtn = login.findViewById(R.id.id_account_login_btn);
        // Unbinds the current push alias first, so the final alias check shows that login bound
        // the new user's id.
        PushManager.getInstance().unBindAlias(app(), PushManager.getInstance().getAlias(), false);

        codeBtn.performClick();
        assertEquals(login.getString(R.string.tip_input_phone_number), ShadowToast.getTextOfLatestToast());
        loginBtn.performClick();
        assertEquals(login.getString(R.string.tip_input_phone_number), ShadowToast.getTextOfLatestToast());

        final String number = "13900000077";
        phone.setText(number);
        loginBtn.performClick();
        assertEquals(login.getString(R.string.tip_input_vcode), ShadowToast.getTextOfLatestToast());

        // SMS code: the button counts down 60 s and refuses a new request meanwhile
        codeBtn.performClick();
        // Waits until the server has a code for the number and the button no longer shows its idle
        // label, that is, until the countdown has begun.
        waitFor(() -> server.lastCode(number) != null && !"获取验证码".contentEquals(codeBtn.getText()));
        final String sms = server.lastCode(number);
        // After 15 s of the 60 s countdown the button reads 45.
        idleFor(15000);
        assertEquals("45", codeBtn.getText().toString());
        codeBtn.performClick();
        assertEquals(login.getString(R.string.tip_input_count_down), ShadowToast.getTextOfLatestToast());
        // Another 46 s makes 61 s in all, past the countdown's end, so the button shows its idle
        // label again.
        idleFor(46000);
        assertEquals("获取验证码", codeBtn.getText().toString());

        // voice code: a new code read out by phone
        login.findViewById(R.id.id_account_login_vcode_voice).performClick();
        // The voice request issues a new code that replaces the SMS one, so the test waits for the
        // last code to change and logs in with it.
        waitFor(() -> !sms.equals(server.lastCode(number)));
        waitFor(() -> "请注意接听语音验证码来电".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(server.lastCode(number));
        loginBtn.performClick();
        waitFor(login::isFinishing);
        String uid = server.uidOfPhone(number);
        AccessTokenKeeper keeper = AccessTokenKeeper.readAccessToken(app());
        assertTrue(keeper.isLogin());
        assertEquals(uid, keeper.getOpenId());
        assertEquals(number, keeper.getUser().getTel());
        assertEquals(uid, PushManager.getInstance().getAlias());
    }
}
