/*
 * Drives the main page's toolbar menu under Robolectric as the seeded user u1001. One test
 * switches to the orders tab and opens the history orders, and the other opens the messages. Each
 * test clicks a menu item through the activity's shadow, takes the page that click started with
 * follow, and checks its page number against MyPageHelper. It then waits in list until the
 * expected rows exist before reading their text. The message test uses the same list for three
 * steps in order: it opens one message's target, opens another, and deletes the first row by long
 * press, checked against the fake server's message ids.
 */
package com.melvodor.business;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.business.base.ListBaseAdapter;
import com.melvodor.business.common.MainTabEnum;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.http.bean.part.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main page's toolbar menu opens the history orders and the messages. */
public class MainMenuJobTest extends AppTest {

    /**
     * The condition needs the adapter's count and the laid-out child views, because text reads
     * rows through getChildAt. That only works once views are built, not just once data is loaded.
     * Any row index passed to text afterwards must stay below rows.
     */
    private static ListView list(final Activity page, final int rows) throws Exception {
        final ListView list = page.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() >= rows && list.getChildCount() >= rows);
        return list;
    }

    /**
     * The row is a child index among the views currently laid out, not an adapter position. It
     * matches the data only while the list is scrolled to its top.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void historyOrdersFromTheOrdersTab() throws Exception {
        loginAs("u1001");
        Activity main = startApp();
        ((FragmentTabHost) main.findViewById(R.id.id_main_tabhost)).setCurrentTab(MainTabEnum.order.getIndex());
        // Gives the tab switch time to build the orders page and its toolbar menu before the menu
        // item's visibility is read.
        idleFor(400);
        Toolbar bar = main.findViewById(R.id.id_common_toolbar);
        assertTrue(bar.getMenu().findItem(R.id.id_menu_home_history_order).isVisible());
        shadowOf(main).clickMenuItem(R.id.id_menu_home_history_order);
        Activity history = follow(main);
        assertEquals(MyPageHelper.historyOrderList.getValue(), page(history));
        ListView list = list(history, 2);
        // The wait only guarantees at least two rows, so this pins the adapter's data to exactly
        // the two history orders.
        assertEquals(2, ((ListBaseAdapter<?>) list.getAdapter()).getDataSize());
        assertEquals("私人定制-压疮护理", text(list, 0, R.id.tv_service_name));
        assertEquals("血糖监测", text(list, 1, R.id.tv_service_name));
    }

    @Test
    public void messagesOpenWhereTheyPointAndDeleteOnLongPress() throws Exception {
        loginAs("u1001");
        Activity main = startApp();
        shadowOf(main).clickMenuItem(R.id.id_menu_home_right);
        Activity messages = follow(main);
        assertEquals(MyPageHelper.accountMessageList.getValue(), page(messages));
        ListView list = list(messages, 4);
        assertEquals("您附近有新订单：静脉输液，东城区东单北大街", text(list, 0, R.id.tv_content));

        // The item click starts the page this message points to. The test then waits for the
        // detail's contact field to be filled, not merely for the page to open.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = follow(messages);
        assertEquals(MyPageHelper.grabOrderDetail.getValue(), page(detail));
        final TextView contact = detail.findViewById(R.id.tv_person_contact);
        waitFor(() -> "张先生".contentEquals(contact.getText()));

        // Both clicks start from the messages page, which is still the activity whose next started
        // page is taken.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(MyPageHelper.incomeList.getValue(), page(follow(messages)));

        // The count and the first message's id are read before the long press, so the wait and the
        // server check below can compare against them.
        final int before = list.getAdapter().getCount();
        String removed = ((Message) list.getAdapter().getItem(0)).getMessageId();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // The four messages drop to three, both in the list and in the server's ids for this user.
        waitFor(() -> list.getAdapter().getCount() == before - 1);
        assertEquals(3, server.messageIds("u1001").size());
        assertFalse(server.messageIds("u1001").contains(removed));
        // The former second message has moved up to row 0.
        assertEquals("您附近有新订单：PICC维护，西城区西单北大街", text(list, 0, R.id.tv_content));
    }
}
