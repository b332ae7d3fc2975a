/*
 * Checks that pages opened through MyPageHelper come up in the toolbar host MyToolBarActivity: a
 * page given no title shows its own title string, a page started with a title shows that one, and
 * a page number the helper does not know makes setup fail with that number in the message.
 */
package com.melvodor.business;

import android.content.Intent;
import android.os.Bundle;

import com.melvodor.business.activity.MyToolBarActivity;
import com.melvodor.business.common.MyPageHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The page helper and the toolbar host that shows every page. */
public class PageHostTest extends AppTest {

    @Test
    public void pageShowsItsOwnTitleUnlessOneIsGiven() {
        // openPage puts only the page value and no title into the intent, so the title shown must
        // come from the page itself.
        MyToolBarActivity about = openPage(MyPageHelper.aboutMe, null);
        assertEquals(app().getString(R.string.str_about_me_title), about.getCustomTitle().getText().toString());

        // Started from the about page with an explicit title; follow takes that intent from the
        // activity's (or the application's) started list and opens it.
        MyPageHelper.aboutMe.showMyPage(about, new Bundle(), "关于V护");
        MyToolBarActivity titled = (MyToolBarActivity) follow(about);
        assertEquals("关于V护", titled.getCustomTitle().getText().toString());
    }

    @Test
    public void unknownPageIsRefused() {
        // 99 is taken as a page value that no helper entry has.
        Intent intent = new Intent(app(), MyToolBarActivity.class).putExtra(MyToolBarActivity.BUNDLE_KEY_PAGE, 99);
        try {
            Robolectric.buildActivity(MyToolBarActivity.class, intent).setup();
            fail("page 99 was shown");
        } catch (RuntimeException e) {
            Throwable cause = e;
            // The exception thrown during setup can arrive wrapped, so the causes are walked down
            // to the first IllegalArgumentException, or to the last cause if there is none, and
            // its message must name 99.
            while (!(cause instanceof IllegalArgumentException) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertTrue(String.valueOf(cause.getMessage()), String.valueOf(cause.getMessage()).contains("99"));
        }
    }
}
