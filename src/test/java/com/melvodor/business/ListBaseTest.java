/*
 * Tests the shared list base on the account message list. With the server up it loads four items
 * and ends in the no-more state. With the server down it shows the stored page if one exists, or
 * else a network error whose tap reloads.
 */
package com.melvodor.business;

import android.widget.ListView;

import com.melvodor.business.activity.MyToolBarActivity;
import com.melvodor.business.base.ListBaseAdapter;
import com.melvodor.business.common.MyPageHelper;
import com.offroader.view.EmptyLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The list base: paging states, and the stored page when the network fails. */
public class ListBaseTest extends AppTest {

    private static ListBaseAdapter<?> adapter(MyToolBarActivity page) {
        return (ListBaseAdapter<?>) ((ListView) page.findViewById(R.id.listview)).getAdapter();
    }

    @Test
    public void storedPageIsShownWhenTheNetworkFails() throws Exception {
        loginAs("u1001");
        final MyToolBarActivity online = openPage(MyPageHelper.accountMessageList, null);
        waitFor(() -> adapter(online).getDataSize() == 4);
        assertEquals(ListBaseAdapter.STATE_NO_MORE, adapter(online).getState());
        // Asking for the item after the four loaded ones gives null.
        assertNull(adapter(online).getItem(4));

        // serverUp runs in finally, so a failing wait or assertion does not leave the server down
        // for later tests.
        serverDown();
        try {
            final MyToolBarActivity offline = openPage(MyPageHelper.accountMessageList, null);
            waitFor(() -> adapter(offline).getDataSize() == 4);
            assertFalse(offline.findViewById(R.id.error_layout).isShown());
        } finally {
            serverUp();
        }
    }

    @Test
    public void withNothingStoredTheNetworkErrorShowsAndItsRetryLoads() throws Exception {
        loginAs("u1001");
        // page is declared before the try so it can still be used after the server is back up.
        final MyToolBarActivity page;
        serverDown();
        try {
            page = openPage(MyPageHelper.accountMessageList, null);
            final EmptyLayout error = (EmptyLayout) page.findViewById(R.id.error_layout);
            waitFor(() -> error.getErrorState() == EmptyLayout.NETWORK_ERROR);
        } finally {
            serverUp();
        }
        // Tapping the error layout retries, and with the server up again four items load and the
        // error layout hides.
        page.findViewById(R.id.error_layout).performClick();
        waitFor(() -> adapter(page).getDataSize() == 4);
        assertFalse(page.findViewById(R.id.error_layout).isShown());
    }
}
