/*
 * Exercises the orders tab and its pages as u1001, whose seeded orders are o1001 to o1004.
 * ordersTab opens the tab and stores the main activity in main, which row, step, press and
 * detailOf all read, so it must run first in each test. row scrolls the list to an order's adapter
 * position, step reads its status button's label, and press taps that button, answers any confirm
 * dialog and waits for the next label. Each step is checked against the fake server's nurse_status
 * for that order and the tab's income and count stats. The detail page leads to remark, cancel,
 * call and map pages.
 */
package com.melvodor.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvodor.business.activity.ShowLocationActivity;
import com.melvodor.business.common.MainTabEnum;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.common.PerferencesHelper;
import com.melvodor.business.dialog.GrabRemindDialog;
import com.melvodor.business.http.bean.part.Order;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders tab, the order detail page, comment, nurse remark, cancel. */
public class OrdersJobTest extends AppTest {
    private Activity main;

    /** Logs u1001 in, starts the app, opens the orders tab and waits for its four orders. */
    private ListView ordersTab() throws Exception {
        loginAs("u1001");
        main = startApp();
        ((TabHost) main.findViewById(R.id.id_main_tabhost)).setCurrentTab(MainTabEnum.order.getIndex());
        // step returns null until the order is in the adapter and its row is laid out, so this
        // also waits for scrolling to work.
        waitFor(() -> step("导尿管护理") != null);
        return main.findViewById(R.id.listview);
    }

    /** Scrolls to the row of the order with this name; returns the row, or null. */
    private View row(String name) {
        ListView list = main.findViewById(R.id.listview);
        // Walks adapter positions, not child views, and skips items that are not Orders. It
        // returns null if the list has no such order or is not found.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Order && name.equals(((Order) item).getName())) {
                // setSelection scrolls the row into view. The child index is the position minus
                // the first visible position: position 5 with first visible position 3 is child 2.
                list.setSelection(i);
                idleFor(20);
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** The step the row's button offers, or null. */
    private String step(String name) {
        View row = row(name);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
    }

    /** Clicks the row's button and waits until the row offers the next step. */
    private void press(String name, String then, String remindTitle, boolean dontRemind) throws Exception {
        // The order must be in the list. The short idle lets the reminder dialog, if any, appear.
        row(name).findViewById(R.id.ll_status).performClick();
        idleFor(10);
        Dialog d = ShadowDialog.getLatestDialog();
        // A null title means no reminder should appear. That is the case after the box was checked
        // on an earlier reminder of the same kind.
        if (remindTitle == null) {
            assertFalse(d instanceof GrabRemindDialog);
        } else {
            assertEquals(remindTitle, ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
            // Checking the box suppresses that kind of reminder. After the arrival press with it
            // checked, the next arrival press shows no dialog.
            if (dontRemind) {
                d.findViewById(R.id.cb_confirm).performClick();
            }
            d.findViewById(R.id.btn_confirm).performClick();
        }
        waitFor(() -> then.equals(step(name)));
    }

    private static int status(String orderId) {
        return server.order(orderId).get("nurse_status").getAsInt();
    }

    private static String orderIdOf(Intent page, MyPageHelper expected) {
        // The page number travels under BUNDLE_KEY_PAGE, and 0 is read when it is missing. The
        // order id sits in the BUNDLE_KEY_ARGS bundle.
        assertEquals(expected.getValue(), page.getIntExtra("BUNDLE_KEY_PAGE", 0));
        return page.getBundleExtra("BUNDLE_KEY_ARGS").getString("order_id");
    }

    private Activity detailOf(ListView list, String name) {
        View row = row(name);
        // The position is looked up from the row view, so the click matches wherever the list has
        // scrolled.
        list.performItemClick(row, list.getPositionForView(row), 0);
        return follow(main);
    }

    @Test
    public void ordersTabStatsGuideAndStatusButtons() throws Exception {
        ordersTab();
        assertEquals("430.00", text(main, R.id.tv_income));
        assertEquals("3", text(main, R.id.tv_order_count));
        assertEquals("3", text(main, R.id.tv_complete_order));
        View guide = main.findViewById(R.id.rl_guide);
        assertTrue(guide.isShown());
        guide.performClick();
        // Tapping the guide hides it and records that it has been read, so it stays hidden later
        // in the test.
        assertFalse(guide.isShown());
        assertTrue(PerferencesHelper.getInstance().readOrderList(main));

        // Status moves one step per press: o1001 goes 1 to 2 on departing and 2 to 3 on arriving,
        // o1002 goes to 3, and o1003 goes to 4 on completion.
        press("PICC维护", "到达", "确认出发", false);
        assertEquals(2, status("o1001"));
        assertFalse(PerferencesHelper.getInstance().readGoReimd(main));
        press("伤口换药", "完成", "确认到达", true);
        assertEquals(3, status("o1002"));
        press("PICC维护", "完成", null, false);
        assertEquals(3, status("o1001"));
        press("静脉输液", "评价", "确认完成", false);
        assertEquals(4, status("o1003"));
        // Completing o1003 raises income from 430.00 to 550.00, a gain of 120. The open count
        // drops from 3 to 2 and the completed count rises from 3 to 4.
        waitFor(() -> "550.00".equals(text(main, R.id.tv_income)));
        assertEquals("2", text(main, R.id.tv_order_count));
        assertEquals("4", text(main, R.id.tv_complete_order));
        assertFalse(guide.isShown());

        // An order already completed offers a comment, and its button opens the comment page for
        // o1004.
        row("导尿管护理").findViewById(R.id.ll_status).performClick();
        assertEquals("o1004", orderIdOf(shadowOf(main).getNextStartedActivity(), MyPageHelper.orderComment));
    }

    @Test
    public void orderDetailPage() throws Exception {
        Activity detail = detailOf(ordersTab(), "PICC维护");
        waitFor(() -> "PICC维护".equals(text(detail, R.id.tv_service_name)));
        assertEquals("待出发", text(detail, R.id.tv_status));
        assertEquals("180元", text(detail, R.id.tv_price));
        assertEquals("13910020001", text(detail, R.id.tv_tel));
        assertEquals("添加备注", text(detail, R.id.tv_add_remark));

        View guide = detail.findViewById(R.id.rl_guide);
        assertTrue(guide.isShown());
        // The detail menu item hides the guide, records it as read, and opens the service-flow web
        // page.
        shadowOf(detail).clickMenuItem(R.id.id_menu_order_right);
        assertFalse(guide.isShown());
        assertTrue(PerferencesHelper.getInstance().readOrderDetail(detail));
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals("服务流程", web.getBundleExtra("BUNDLE_KEY_ARGS").getString("display_title"));
        assertTrue(web.getBundleExtra("BUNDLE_KEY_ARGS").getString("browser_url").startsWith("https://"));

        detail.findViewById(R.id.tv_add_remark).performClick();
        assertEquals("o1001", orderIdOf(shadowOf(detail).getNextStartedActivity(), MyPageHelper.orderNurseComment));
        detail.findViewById(R.id.ll_cannel).performClick();
        assertEquals("o1001", orderIdOf(shadowOf(detail).getNextStartedActivity(), MyPageHelper.cancelOrder));

        detail.findViewById(R.id.ll_tel).performClick();
        // Confirming the call dialog starts the call to the order's phone.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:13910020001", call.getDataString());

        detail.findViewById(R.id.ll_address).performClick();
        Activity map = follow(detail);
        assertTrue(map instanceof ShowLocationActivity);
        assertEquals("东城区和平里东街15号", text(map, R.id.tv_location_name));

        // The detail page's own status button takes the same depart step as the list, through a
        // confirm dialog.
        detail.findViewById(R.id.ll_status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "已出发".equals(text(detail, R.id.tv_status)));
        assertEquals("到达", text(detail, R.id.tv_button_status));
        assertEquals(2, status("o1001"));
    }

    @Test
    public void commentRefusesNoStarsOrTextThenCommentsTheOrder() throws Exception {
        ordersTab();
        row("导尿管护理").findViewById(R.id.ll_status).performClick();
        Activity page = follow(main);
        View submit = page.findViewById(R.id.ll_submit);
        // Submitting with no stars, then with stars and no text, is refused each time with its own
        // toast.
        submit.performClick();
        assertEquals("请为本次服务打分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) page.findViewById(R.id.rating_star)).setRating(4);
        submit.performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_comment)).setText("很耐心");
        submit.performClick();
        waitFor(page::isFinishing);
        JsonObject o = server.order("o1004");
        // A comment moves the order from 4 to 5.
        assertEquals(5, o.get("nurse_status").getAsInt());
        assertEquals(4, o.getAsJsonObject("comment").get("stars").getAsInt());
        assertEquals("很耐心", o.getAsJsonObject("comment").get("content").getAsString());
    }

    @Test
    public void nurseRemarkIsKept() throws Exception {
        Activity detail = detailOf(ordersTab(), "PICC维护");
        // The remark label is shown once the detail has loaded, so the test waits for it before
        // tapping.
        waitFor(() -> "添加备注".equals(text(detail, R.id.tv_add_remark)) && detail.findViewById(R.id.tv_add_remark).isShown());
        detail.findViewById(R.id.tv_add_remark).performClick();
        Activity page = follow(detail);
        // Submitting empty content is refused before anything is sent.
        shadowOf(page).clickMenuItem(R.id.id_menu_question_add_right);
        assertEquals("请先填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_content)).setText("带好换药包");
        shadowOf(page).clickMenuItem(R.id.id_menu_question_add_right);
        waitFor(page::isFinishing);
        assertEquals("带好换药包", server.order("o1001").get("nurse_remark").getAsString());
    }

    @Test
    public void cancelNeedsAReasonThenReturnsTheOrderToThePool() throws Exception {
        Activity detail = detailOf(ordersTab(), "PICC维护");
        waitFor(() -> "PICC维护".equals(text(detail, R.id.tv_service_name)));
        detail.findViewById(R.id.ll_cannel).performClick();
        // With the server down, the reasons fail to load, so the error layout appears and a submit
        // still asks for a reason.
        serverDown(); // the reasons don't load: a submit still asks for one
        Activity page;
        try {
            page = follow(detail);
            page.findViewById(R.id.tv_submit).performClick();
            assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
            waitFor(() -> page.findViewById(R.id.error_layout).isShown());
        } finally {
            // The server is brought back in finally, even if an assertion above fails.
            serverUp();
        }
        // Tapping the error layout reloads the reasons, now from the running server.
        page.findViewById(R.id.error_layout).performClick();
        GridView reasons = page.findViewById(R.id.gv_reason);
        waitFor(() -> reasons.getChildCount() == 4);
        page.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        // Grid positions 0 and 2 are chosen, and they are saved as reason ids 1 and 3.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        reasons.performItemClick(reasons.getChildAt(2), 2, 0);
        // After the consult row is tapped once, is_consult is saved as 0.
        page.findViewById(R.id.ll_consult).performClick();
        ((EditText) page.findViewById(R.id.et_content)).setText("时间改了");
        page.findViewById(R.id.tv_submit).performClick();
        waitFor(page::isFinishing);
        JsonObject o = server.order("o1001");
        // The order goes back to the pool: nurse_status returns to 0 and the nurse's uid is
        // cleared.
        assertEquals(0, o.get("nurse_status").getAsInt());
        assertEquals("", o.get("uid").getAsString());
        JsonObject cancel = o.getAsJsonArray("cancels").get(0).getAsJsonObject();
        assertEquals("[1,3]", cancel.get("reason_ids").toString());
        assertEquals(0, cancel.get("is_consult").getAsInt());
        assertEquals("时间改了", cancel.get("content").getAsString());
    }
}
