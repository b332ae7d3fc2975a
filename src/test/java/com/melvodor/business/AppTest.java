package com.melvodor.business;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodor.business.activity.MyToolBarActivity;
import com.melvodor.business.activity.WelcomeActivity;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.http.bean.part.AccountUser;
import com.offroader.utils.JsonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API stand-in runs in-process (one per run, reset before each test)
 * and the app is pointed at it through its setting, as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("melvodor.api.domain", server.domain());
        }
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Takes the API stand-in off the network (requests fail as with no connection) and back. */
    protected static void serverDown() {
        server.stop();
    }

    protected static void serverUp() {
        server = ApiServer.start(server.port());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, where network answers arrive, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets the app's clock run forward (timers, animations). */
    protected static void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Stores the user as the app does after a login (AccountLoginResponseHandler). */
    protected static void loginAs(String uid) {
        AccountUser user = JsonUtils.fromJson(server.user(uid).toString(), AccountUser.class);
        AccessTokenKeeper.keepAccessToken(app(), new AccessTokenKeeper(uid, String.valueOf(Long.MAX_VALUE), uid, user));
    }

    /** The app's start: the splash, played to its end, then the page it opens. */
    protected static Activity startApp() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleFor(2000);
        return follow(welcome);
    }

    /** Opens the activity that the given one (or the application) has just started. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull("no activity started", next);
        return open(next);
    }

    /** Opens a page as MyPageHelper does. */
    protected static MyToolBarActivity openPage(MyPageHelper page, Bundle args) {
        Intent intent = new Intent(app(), MyToolBarActivity.class);
        if (args != null) {
            intent.putExtra(MyToolBarActivity.BUNDLE_KEY_ARGS, args);
        }
        intent.putExtra(MyToolBarActivity.BUNDLE_KEY_PAGE, page.getValue());
        return (MyToolBarActivity) open(intent);
    }

    protected static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idleFor(400);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page (MyPageHelper value) an intent of the app opens. */
    protected static int page(Intent intent) {
        return intent.getIntExtra(MyToolBarActivity.BUNDLE_KEY_PAGE, 0);
    }

    protected static int page(Activity activity) {
        return page(activity.getIntent());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown TextView (or Button) with this text under the root, or null. */
    protected static TextView findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view with this text in the window of the activity or of a dialog. */
    protected static void clickText(View root, String text) {
        TextView view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
