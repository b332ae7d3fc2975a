/*
 * Tests the grab tab's list: its order under the default sort and under the distance sort, loading
 * further pages on scroll, a refresh after another nurse takes an order, turning grabbing on from
 * the toolbar, and the notices for users who are not certified. grabTab, takenByOther and ids are
 * shared with the grab test. Tests here change the static sort_type, so resetSort sets it back to
 * 1 after each test.
 */
package com.melvodor.business;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melvodor.business.activity.MyToolBarActivity;
import com.melvodor.business.common.MainTabEnum;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.fragment.list.GrabOrderListFragment;
import com.melvodor.business.http.bean.part.Order;

import org.junit.After;
import org.junit.Test;

import java.net.URL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The grab tab: sorted list, paging, refresh, the grab switch, the notices. */
public class GrabListJobTest extends AppTest {

    /** The main page of a logged-in user, located near the open orders, on its grab tab. */
    static MyToolBarActivity grabTab(String uid) {
        // sort_type is static and outlives a test, so it is set to 1 before the main page and its
        // fragment start.
        GrabOrderListFragment.sort_type = 1;
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.90);
        here.setLongitude(116.40);
        // A GPS fix at latitude 39.90, longitude 116.40 becomes the last known location, giving
        // the list a position to measure order distances from.
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        loginAs(uid);
        MyToolBarActivity main = (MyToolBarActivity) startApp();
        ((FragmentTabHost) main.findViewById(R.id.id_main_tabhost)).getTabWidget().getChildTabViewAt(MainTabEnum.grab.getIndex()).performClick();
        // Idles 400 ms so the tab click and the work it posts can run before the caller looks at
        // the list.
        idleFor(400);
        return main;
    }

    /** Another nurse grabs the order, through the stand-in's HTTP API. */
    static void takenByOther(String orderId) throws Exception {
        // A GET with uid u1004, status 0 and the order id makes the server record the order as
        // grabbed by u1004. The response is not read, only its stream closed.
        new URL(server.domain() + "/api/order/operate?uid=u1004&status=0&order_id=" + orderId).openStream().close();
    }

    /**
     * Joins the adapter's order ids with single spaces and skips null items, so callers can test a
     * prefix or suffix such as "o2003 o2009".
     */
    static String ids(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Order o = (Order) list.getAdapter().getItem(i);
            if (o != null) b.append(o.getOrderId()).append(' ');
        }
        return b.toString().trim();
    }

    @After
    public void resetSort() {
        GrabOrderListFragment.sort_type = 1;
    }

    @Test
    public void sortedPagedRefreshedAndSwitched() throws Exception {
        MyToolBarActivity main = grabTab("u1001");
        final ListView list = main.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("o2003 o2009 o2001 o2002 o2006 o2004 o2013 o2005 o2007 o2010", ids(list));
        // Scrolls one list height at a time, at most 30 times, until 13 orders are loaded. The
        // first load holds 10, so this pulls the next page.
        for (int i = 0; i < 30 && list.getAdapter().getCount() < 13; i++) {
            list.scrollListBy(list.getHeight());
            idleFor(50);
        }
        waitFor(() -> ids(list).endsWith("o2010 o2008 o2011 o2012"));

        main.getCustomTitle().performClick();
        // Picking the distance sort from the title's popup reorders the list, and the shared
        // sort_type becomes 2.
        clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), "按距离");
        waitFor(() -> ids(list).startsWith("o2002 o2011 "));
        assertEquals(2, GrabOrderListFragment.sort_type);

        takenByOther("o2002");
        Fragment mainFrag = main.getCurrentFragment();
        ((GrabOrderListFragment) mainFrag.getChildFragmentManager().findFragmentByTag(MainTabEnum.grab.getName())).onRefresh();
        waitFor(() -> ids(list).startsWith("o2011 "));

        ViewGroup bar = main.getToolBar();
        // Clicks every ImageButton in the toolbar. With the user's snatch flag at 0 this shows the
        // rl_snatch panel, and turning grabbing on sets the flag to 1 and reloads the list.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        waitFor(() -> main.findViewById(R.id.rl_snatch).isShown());
        assertEquals(0, server.user("u1001").get("snatch").getAsInt());
        clickText(main.findViewById(R.id.rl_snatch), "开启抢单");
        waitFor(() -> !main.findViewById(R.id.rl_snatch).isShown() && list.getAdapter().getCount() > 0);
        assertEquals(1, server.user("u1001").get("snatch").getAsInt());
    }

    @Test
    public void notCertifiedAndUnderReviewSeeTheirNotices() throws Exception {
        MyToolBarActivity main = grabTab("u1002");
        assertNotNull(findText(main.findViewById(R.id.rl_empty), "您还未认证，认证通过后才能接单"));
        clickText(main.findViewById(R.id.rl_empty), "去认证");
        // The certify link starts the page host with the nurse-join page value in BUNDLE_KEY_PAGE.
        assertEquals(MyPageHelper.accountNurseJoin.getValue(),
                shadowOf(main).getNextStartedActivity().getIntExtra(MyToolBarActivity.BUNDLE_KEY_PAGE, 0));
        main = grabTab("u1003");
        assertNotNull(findText(main.findViewById(R.id.rl_empty), "认证资料审核中，请耐心等待"));
        assertNull(findText(main.findViewById(R.id.rl_empty), "去认证"));
    }
}
