/*
 * Location helpers built on the Baidu map utility. The three locate overloads end in one call to
 * locateByBaiduMap with a fixed argument of 2000. The first two supply listeners that report the
 * locating, success and failure states, either as short toasts or in a given TextView. getDistance
 * measures the distance between two coordinates with the platform Location API.
 */
package com.melvodor.business.util;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import baidumapsdk.demo.BaiduMapUtilByRacer;
import baidumapsdk.demo.LocationBean;

import com.melvodor.business.common.AppContext;

public class MapUtils {
    public static void locate(Activity act) {
        locate(act, new BaiduMapUtilByRacer.LocateListener() {

            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                AppContext.showToastShort("当前城市：" + locationBean.city);
            }

            @Override
            public void onLocateFiled() {
                AppContext.showToastShort("定位失败");
            }

            @Override
            public void onLocating() {
                AppContext.showToastShort("正在获得位置信息");
            }
        });
    }

    /**
     * Each callback also makes the view visible, so the view can start hidden and appear once
     * locating begins.
     */
    public static void locate(Activity act, final TextView textView) {
        locate(act, new BaiduMapUtilByRacer.LocateListener() {

            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                textView.setText(locationBean.city);
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLocateFiled() {
                textView.setText("定位失败");
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLocating() {
                textView.setText("定位中...");
                textView.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void locate(Activity act, BaiduMapUtilByRacer.LocateListener locateListener) {
        BaiduMapUtilByRacer.locateByBaiduMap(act, 2000, locateListener);
    }

    /**
     * 获取两点间距离（米）
     *
     * @param srclatitude    起点纬度
     * @param srclongtitude  起点经度
     * @param destlatitude   终点纬度
     * @param destlongtitude 终点经度
     * @return double
     */
    public static double getDistance(double srclatitude, double srclongtitude, double destlatitude, double destlongtitude) {
        // distanceBetween writes the distance in meters into results[0]. A one-element array is
        // enough, because the bearings are written to later slots only when the array is longer.
        float[] results = new float[1];

        Location.distanceBetween(srclatitude, srclongtitude, destlatitude, destlongtitude, results);
        return results[0];
    }

}
