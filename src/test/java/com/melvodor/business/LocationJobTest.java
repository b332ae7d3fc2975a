/*
 * Tests how the app uses the device location. locateAt sets a GPS fix and a geocoder answer, the
 * main page stores them in AppContext on start, the grab list sorted by distance shows each
 * order's distance, and the city page shows the located city. locateAt is also used by the home
 * tab test.
 */
package com.melvodor.business;

import android.app.Activity;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.MainTabEnum;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.fragment.list.GrabOrderListFragment;
import com.melvodor.business.http.bean.part.Order;

import org.junit.Test;

import java.util.Collections;
import java.util.Locale;

import baidumapsdk.demo.BaiduMapUtilByRacer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main page locates the user; the grab list's distances follow; the city page shows the city. */
public class LocationJobTest extends AppTest {

    /** Puts the device at this place (GPS fix and the geocoder's answer); the app knows no place yet. */
    static void locateAt(double lat, double lng, String city) {
        // Clears any location AppContext holds, so what it holds after startApp comes from this
        // fix.
        AppContext.setLocationBean(null);
        LocationManager manager = app().getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        // The geocoder from BaiduMapUtilByRacer answers reverse lookups with this one address,
        // whose locality is the city.
        shadowOf(BaiduMapUtilByRacer.geocoder(app())).setFromLocation(Collections.singletonList(address));
    }

    /**
     * Computes the distance from a point to an order in km with two decimals, the way the list
     * shows it. For example 1500 m gives "1.50".
     */
    static String km(double lat, double lng, Order o) {
        float[] d = new float[1];
        Location.distanceBetween(lat, lng, o.getLatitude(), o.getLongitude(), d);
        return String.format("%.2f", d[0] / 1000);
    }

    @Test
    public void locatedOnResumeThenDistancesAndCityFollow() throws Exception {
        locateAt(39.93, 116.35, "北京市");
        loginAs("u1001");
        // sort_type 2 sorts by distance, so the first order must be no farther than the second.
        GrabOrderListFragment.sort_type = 2;
        Activity main = startApp();
        assertEquals(39.93, AppContext.getLocationBean().latitude, 1e-9);
        assertEquals("北京市", AppContext.getLocationBean().city);

        ((TabHost) main.findViewById(R.id.id_main_tabhost)).setCurrentTab(MainTabEnum.grab.getIndex());
        waitFor(() -> main.findViewById(R.id.listview) != null && ((ListView) main.findViewById(R.id.listview)).getChildCount() > 1);
        ListView list = main.findViewById(R.id.listview);
        Order first = (Order) list.getItemAtPosition(0), second = (Order) list.getItemAtPosition(1);
        assertEquals(km(39.93, 116.35, first), ((TextView) list.getChildAt(0).findViewById(R.id.tv_distance)).getText().toString());
        assertTrue(Double.parseDouble(km(39.93, 116.35, first)) <= Double.parseDouble(km(39.93, 116.35, second)));

        MyPageHelper.questionAddressList.showMyPage(main);
        Activity city = follow(main);
        // The city page adds a suffix to a city that came from locating rather than from a choice.
        assertEquals("北京市(自动定位)", ((TextView) city.findViewById(R.id.id_tv_city)).getText().toString());
    }
}
