/*
 * Tests the home tab on the main page: the current order's fields, distance and countdown, the
 * order count, the banner slides, and the shortcut panels and what each one starts. Further tests
 * cover the timer task that drives the countdown, the overdue-order dialog, and the panels hidden
 * from a user who is not certified. Two of the tests feed HomeFragment hand-built HomePage JSON
 * through setModel, and reach its private task and minutes fields by reflection.
 */
package com.melvodor.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvodor.business.activity.MyToolBarActivity;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.MainTabEnum;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.dialog.OrderTimeOutDialog;
import com.melvodor.business.fragment.HomeFragment;
import com.melvodor.business.http.bean.page.HomePage;
import com.offroader.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's current order, order count, banner slides and shortcuts. */
public class HomeJobTest extends AppTest {

    @Test
    public void currentOrderCountSlidesAndShortcuts() throws Exception {
        loginAs("u1001");
        // Places the device near central Beijing so the home tab can show the distance to the
        // current order.
        LocationJobTest.locateAt(39.9042, 116.4074, "北京市");
        final Activity main = startApp();
        final TextView name = main.findViewById(R.id.tv_service_name);
        waitFor(() -> name.length() > 0);
        long time = server.order("o1003").get("service_time").getAsLong();
        assertEquals("静脉输液", name.getText().toString());
        // service_time is in seconds, so it is multiplied by 1000 before being formatted as month,
        // day and time in the device's time zone.
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(time * 1000)), text(main, R.id.tv_date));
        assertEquals("东城区北新桥头条9号平房东屋", text(main, R.id.tv_address));
        float[] d = new float[1];
        // The expected distance comes from the same Location.distanceBetween call, in km with two
        // decimals, so the test checks the app's formatting rather than a fixed number.
        Location.distanceBetween(39.9042, 116.4074, 39.9412, 116.4172, d);
        assertEquals(String.format("%.2fKM", d[0] / 1000), text(main, R.id.tv_meter));
        // Either 19 or 20 minutes left is accepted, so a minute boundary passing while the test
        // runs does not fail it.
        assertTrue(text(main, R.id.tv_time).matches("还剩(19|20)分钟"));
        assertEquals("3", text(main, R.id.tv_order_count));

        // a tap on the first slide opens its web page; the second needs a login
        ViewGroup pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.marquee_image_ad)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPageHelper.webView.getValue(), page(web));
        // The slide's page URL is built on the server's domain and handed over under browser_url
        // in the BUNDLE_KEY_ARGS bundle.
        assertEquals(server.domain() + "/pages/slide1.html", web.getBundleExtra("BUNDLE_KEY_ARGS").getString("browser_url"));
        // Clearing the token makes the second slide's click start the login page. loginAs
        // afterwards restores the session for the shortcut checks.
        AccessTokenKeeper.clear(main);
        pager.getChildAt(1).performClick();
        assertEquals(MyPageHelper.accountLogin.getValue(), page(shadowOf(main).getNextStartedActivity()));
        loginAs("u1001");

        // shortcuts: order detail, income, map, call the customer, grab tab
        main.findViewById(R.id.ll_order).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPageHelper.orderDetail.getValue(), page(detail));
        assertEquals("o1003", detail.getBundleExtra("BUNDLE_KEY_ARGS").getString("order_id"));
        main.findViewById(R.id.ll_money).performClick();
        assertEquals(MyPageHelper.incomeList.getValue(), page(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.ll_path).performClick();
        Activity map = open(shadowOf(main).getNextStartedActivity());
        assertEquals("东城区北新桥头条9号", text(map, R.id.tv_location_name));
        main.findViewById(R.id.ll_tel).performClick();
        // Calling the customer first asks for confirmation. The dial intent with the order's tel
        // appears only after that dialog's confirm button.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals("tel:" + server.order("o1003").get("tel").getAsString(), call.getDataString());
        main.findViewById(R.id.ll_grab).performClick();
        // The grab shortcut switches the main tab host to tab 2.
        assertEquals(2, ((TabHost) main.findViewById(R.id.id_main_tabhost)).getCurrentTab());
    }

    /** The home tab's fragment on the main page. */
    private static HomeFragment home(Activity main) {
        // The home fragment is a child of the main page's current fragment and is found by the
        // home tab's name as its tag.
        Fragment mainFrag = ((MyToolBarActivity) main).getCurrentFragment();
        return (HomeFragment) mainFrag.getChildFragmentManager().findFragmentByTag(MainTabEnum.home.getName());
    }

    /** A home page as the server answers it, with this order (or none). */
    private static HomePage homePage(String order) {
        // Wraps the order in a reply with result_code 0 and order_count 1. A null order leaves out
        // the order key, which models a reload that finds no current order.
        return JsonUtils.fromJson("{\"result_code\":0,\"order_count\":1" + (order == null ? "" : ",\"order\":" + order) + "}", HomePage.class);
    }

    @Test
    public void theTimeAndTheCountdownFollowEachReload() throws Exception {
        loginAs("u1001");
        final Activity main = startApp();
        waitFor(() -> text(main, R.id.tv_service_name).length() > 0);
        HomeFragment home = home(main);
        // an order at its time that the nurse has already set out for shows no time; the next one does
        home.setModel(homePage("{\"name\":\"伤口换药\",\"minutes\":0,\"nurse_status\":2}"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_time).getVisibility());
        home.setModel(homePage("{\"name\":\"静脉输液\",\"minutes\":5,\"nurse_status\":3}"));
        assertTrue(main.findViewById(R.id.tv_time).isShown());
        assertEquals("还剩5分钟", text(main, R.id.tv_time));

        // the minute's tick after a reload that found no order
        TimerTask tick = ReflectionHelpers.getField(home, "task");
        home.setModel(homePage(null));
        // With no order loaded and minutes set to 1, the tick must run without throwing. The test
        // asserts nothing more for this case.
        ReflectionHelpers.setField(home, "minutes", 1);
        tick.run();

        // a countdown that ran out is followed by a new one for the next order
        ReflectionHelpers.setField(home, "minutes", -1);
        tick.run();
        home.setModel(homePage("{\"name\":\"静脉输液\",\"minutes\":5,\"nurse_status\":3}"));
        assertNotSame(tick, ReflectionHelpers.getField(home, "task"));
    }

    @Test
    public void anOverdueOrderLeadsToTheCancelPage() throws Exception {
        loginAs("u1004");
        Activity main = startApp();
        // User u1004's current order is overdue, so the main page opens the timeout dialog and
        // tv_time shows the overdue text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderTimeOutDialog);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已超时", text(main, R.id.tv_time));
        // a reload that finds the order gone while the dialog is up: its button opens nothing
        home(main).setModel(homePage(null));
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        home(main).initData();
        waitFor(dialog::isShowing);
        dialog.findViewById(R.id.tv_cancel).performClick();
        Intent cancel = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPageHelper.cancelOrder.getValue(), page(cancel));
        assertEquals("o1101", cancel.getBundleExtra("BUNDLE_KEY_ARGS").getString("order_id"));
    }

    @Test
    public void aNotCertifiedUserSeesNoOrderGrabOrIncomePanels() throws Exception {
        loginAs("u1002");
        Activity main = startApp();
        final ViewGroup slides = main.findViewById(R.id.marquee_image_ad);
        // Waits until the slide pager has more than one child, so the panel checks run after the
        // home data has loaded.
        waitFor(() -> ((ViewGroup) slides.getChildAt(0)).getChildCount() > 1);
        for (int id : new int[]{R.id.ll_order, R.id.ll_grab, R.id.ll_money}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }
}
