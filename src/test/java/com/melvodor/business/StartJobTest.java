package com.melvodor.business;

import android.app.Activity;
import android.widget.TabWidget;

import com.melvodor.business.common.MyPageHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash, then the main page with its four tabs; a new user is sent to log in. */
public class StartJobTest extends AppTest {

    @Test
    public void splashThenMainPageThenLoginForANewUser() throws Exception {
        Activity main = startApp();
        assertEquals(MyPageHelper.main.getValue(), page(main));
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        for (String name : new String[]{"首页", "订单", "抢单", "我的"}) {
            assertNotNull(findText(tabs, name));
        }
        Activity login = follow(main);
        assertEquals(MyPageHelper.accountLogin.getValue(), page(login));
        assertNotNull(login.findViewById(R.id.id_account_login_phone_text));
        // the home tab's order panel has no order to open for them
        main.findViewById(R.id.ll_order).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
