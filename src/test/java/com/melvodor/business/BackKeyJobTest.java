/*
 * Checks back-key handling by dispatching real key events. On the login page repeated presses
 * leave it open. On the main page a first press shows a toast and does not close it, and only a
 * second press inside the 2 s window finishes it.
 */
package com.melvodor.business;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The back key leaves the main page on a second press within 2 s; the login page ignores it. */
public class BackKeyJobTest extends AppTest {

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Sends a full press, key down then key up, and idles 10 ms so the handlers the press
        // posted run before the next assertion.
        idleFor(10);
    }

    @Test
    public void secondPressExitsMainPageLoginPageStays() {
        Activity main = startApp();
        Activity login = follow(main);
        back(login);
        back(login);
        assertFalse(login.isFinishing());

        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting 2500 ms lets the first press expire, so the press after it counts as a new first
        // press. The 1500 ms wait below stays inside the window, so the third press finishes the
        // page.
        idleFor(2500);
        back(main);
        assertFalse(main.isFinishing());
        idleFor(1500);
        back(main);
        assertTrue(main.isFinishing());
    }
}
