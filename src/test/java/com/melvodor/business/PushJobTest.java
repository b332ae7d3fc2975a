/*
 * Sends broadcasts shaped like GeTui pushes to a logged-in, started app and checks what each does.
 * A new-order push sets the grab tab's bubble to its count and posts a notification that opens the
 * grab order detail; an income push opens the income list; a second push with an already seen
 * message id posts nothing. push builds the payload JSON and the broadcast, and tap reads the
 * single notification, clears it and opens the intent it carries.
 */
package com.melvodor.business;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.melvodor.business.common.MainTabEnum;
import com.melvodor.business.common.MyPageHelper;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes about new orders and income, as the GeTui SDK hands them to the app. */
public class PushJobTest extends AppTest {

    private static void push(String id, String action, String param, String count) throws InterruptedException {
        Thread.sleep(1000); // the app numbers its notifications by the wall clock's second
        // The JSON follows Notice's fields; the values are pasted in unescaped, so they must not
        // contain quotes.
        String json = "{\"action\":\"" + action + "\",\"data\":{\"action_param\":\"" + param
                + "\",\"message\":\"新消息\",\"total_count\":\"" + count + "\"}}";
        Intent intent = new Intent("com.igexin.sdk.action.melvodor").setPackage(app().getPackageName())
                .putExtra("action", 10001).putExtra("payload", json.getBytes()).putExtra("messageid", id);
        app().sendBroadcast(intent);
        // Runs the main looper forward so the broadcast is delivered and handled before the caller
        // checks the result.
        idleFor(10);
    }

    /** Opens the one notification shown, as a tap on it would. */
    private static Activity tap(NotificationManager notifications) {
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // Clearing right after reading keeps the next tap to the one notification of its own push.
        notifications.cancelAll();
        // The saved intent of the notification's PendingIntent is what a tap would fire; opening
        // it stands for the tap.
        return open(shadowOf(shown.get(0).contentIntent).getSavedIntent());
    }

    @Test
    public void newOrderAndIncomePushesNotifyOnceEach() throws Exception {
        loginAs("u1001");
        Activity main = startApp();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Drops any notification posted during the start, so the counts below see only these
        // pushes.
        notifications.cancelAll();
        // The nanoTime suffix keeps these message ids apart from those of earlier runs.
        String run = String.valueOf(System.nanoTime());

        push("order-" + run, "snatch_info", "o2001", "3");
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        // The bubble is the tv_paopao view inside the grab tab's indicator, found by the tab's
        // index.
        TextView bubble = tabs.getChildTabViewAt(MainTabEnum.grab.getIndex()).findViewById(R.id.tv_paopao);
        assertTrue(bubble.isShown());
        assertEquals("3", bubble.getText().toString());
        Activity detail = tap(notifications);
        assertEquals(MyPageHelper.grabOrderDetail.getValue(), page(detail));
        final TextView contact = detail.findViewById(R.id.tv_person_contact);
        // The detail loads from the server, so the looper is run until the contact field shows the
        // name returned for o2001.
        waitFor(() -> "张先生".contentEquals(contact.getText()));

        push("income-" + run, "income_list", "", "");
        assertEquals(MyPageHelper.incomeList.getValue(), page(tap(notifications)));

        // Same message id as the income push above: zero notifications shows the repeat was
        // dropped.
        push("income-" + run, "income_list", "", "");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
