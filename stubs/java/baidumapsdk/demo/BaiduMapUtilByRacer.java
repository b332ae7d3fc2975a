/*
 * Stand-in for the Baidu location SDK helper, which no registry serves. It locates the device
 * through Android's own LocationManager (the last known fix, else the next update within the
 * given time) and finds the city with Android's Geocoder.
 */
package baidumapsdk.demo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class BaiduMapUtilByRacer {

    public interface LocateListener {
        void onLocateSucceed(LocationBean locationBean);

        void onLocateFiled();

        void onLocating();
    }

    public static void locateByBaiduMap(final Context context, int timeMs, final LocateListener listener) {
        listener.onLocating();
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    listener.onLocateSucceed(toBean(context, last));
                    return;
                }
            }
            final LocationListener update = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    handler.removeCallbacksAndMessages(null);
                    manager.removeUpdates(this);
                    listener.onLocateSucceed(toBean(context, location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 0, 0, update, Looper.getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.removeUpdates(update);
                    listener.onLocateFiled();
                }
            }, timeMs);
        } catch (SecurityException e) {
            listener.onLocateFiled();
        }
    }

    private static Context geocoderApp;
    private static Geocoder geocoder;

    /** The app's one Geocoder, so that a host (a test's ShadowGeocoder) can give it answers. */
    public static Geocoder geocoder(Context context) {
        if (geocoderApp != context.getApplicationContext()) {
            geocoderApp = context.getApplicationContext();
            geocoder = new Geocoder(geocoderApp, Locale.CHINA);
        }
        return geocoder;
    }

    private static LocationBean toBean(Context context, Location location) {
        LocationBean bean = new LocationBean();
        bean.latitude = location.getLatitude();
        bean.longitude = location.getLongitude();
        try {
            List<Address> addresses = geocoder(context).getFromLocation(bean.latitude, bean.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                bean.city = address.getLocality();
                bean.setLocName(address.getFeatureName());
                bean.setAddStr(address.getAddressLine(0));
            }
        } catch (Exception e) {
            // the position stands without a city
        }
        return bean;
    }
}
