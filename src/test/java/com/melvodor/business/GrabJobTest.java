/*
 * Drives the grab flow against the test server and checks both the dialogs shown and the order as
 * the server stores it. One test grabs from the grab tab's list with the reminder, then without
 * it, then loses an order already taken by another nurse. The other opens an order's detail page,
 * checks its fields and map page, and grabs from there.
 */
package com.melvodor.business;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.melvodor.business.activity.ShowLocationActivity;
import com.melvodor.business.dialog.GrabRemindDialog;
import com.melvodor.business.dialog.GrabResultDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.melvodor.business.GrabListJobTest.*;
import static org.junit.Assert.*;

/** Grabbing an order from the list and from the grab order detail page. */
public class GrabJobTest extends AppTest {

    /**
     * Polls until the latest dialog is of the given type and also showing, then returns it. The
     * type check alone would also accept a dialog not yet shown or already dismissed.
     */
    static Dialog dialog(final Class<?> type) throws Exception {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void grabFromTheListWithReminderThenWithoutAndTakenByAnother() throws Exception {
        Activity main = grabTab("u1001");
        final ListView list = main.findViewById(R.id.listview);
        waitFor(() -> ids(list).startsWith("o2003 o2009 "));
        list.getChildAt(0).findViewById(R.id.tv_grab).performClick();
        Dialog remind = dialog(GrabRemindDialog.class);
        // Ticking the check box before confirming is what lets the next grab skip this reminder,
        // as the o2009 attempt below checks.
        remind.findViewById(R.id.cb_confirm).performClick();
        remind.findViewById(R.id.btn_confirm).performClick();
        Dialog result = dialog(GrabResultDialog.class);
        assertNotNull(findText(result.getWindow().getDecorView(), "抢单成功，请按时上门服务"));
        // After a successful grab the server holds the order under u1001 with nurse_status 1.
        assertEquals("u1001", server.order("o2003").get("uid").getAsString());
        assertEquals(1, server.order("o2003").get("nurse_status").getAsInt());
        clickText(result.getWindow().getDecorView(), "知道了");
        // Dismissing the result reloads the list, which now starts with o2009 because o2003 is no
        // longer open.
        waitFor(() -> ids(list).startsWith("o2009 "));

        // o2009 is taken by u1004 before this user clicks, so the grab must fail with the
        // taken-order message and the server must keep u1004 as the order's uid.
        takenByOther("o2009");
        list.getChildAt(0).findViewById(R.id.tv_grab).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof GrabRemindDialog);
        assertNotNull(findText(dialog(GrabResultDialog.class).getWindow().getDecorView(), "抢单失败，该订单已经被抢走"));
        assertEquals("u1004", server.order("o2009").get("uid").getAsString());
    }

    @Test
    public void detailPageShowsTheOrderItsMapAndGrabs() throws Exception {
        Activity main = grabTab("u1001");
        final ListView list = main.findViewById(R.id.listview);
        waitFor(() -> ids(list).startsWith("o2003 "));
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Activity detail = follow(main);
        waitFor(() -> text(detail, R.id.tv_service_name).length() > 0);
        assertEquals("PICC维护|北京市 西城区西单北大街120号|180元|待抢单|李先生", text(detail, R.id.tv_service_name) + "|"
                + text(detail, R.id.tv_address) + "|" + text(detail, R.id.tv_price) + "|"
                + text(detail, R.id.tv_status) + "|" + text(detail, R.id.tv_person_contact));

        detail.findViewById(R.id.ll_address).performClick();
        Activity map = follow(detail);
        assertTrue(map instanceof ShowLocationActivity);
        assertEquals("西城区西单北大街120号", text(map, R.id.tv_location_name));
        assertEquals("经度 116.374000，纬度 39.912000", text(map, R.id.tv_location_position));

        // Here the reminder's confirm is pressed without the check box. Dismissing the success
        // dialog then closes the detail page.
        detail.findViewById(R.id.tv_grab).performClick();
        dialog(GrabRemindDialog.class).findViewById(R.id.btn_confirm).performClick();
        Dialog result = dialog(GrabResultDialog.class);
        assertNotNull(findText(result.getWindow().getDecorView(), "抢单成功，请按时上门服务"));
        assertEquals(1, server.order("o2003").get("nurse_status").getAsInt());
        clickText(result.getWindow().getDecorView(), "知道了");
        assertTrue(detail.isFinishing());
    }
}
