package com.melvodor.business;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melvodor.business.activity.ImagePreviewActivity;
import com.melvodor.business.common.Constants;
import com.melvodor.business.common.JavaScript;
import com.melvodor.business.common.MyPageHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page (opened by a banner slide) loads its URL and answers its script's bridge calls. */
public class WebPageJobTest extends AppTest {

    @Test
    public void loadsTheUrlAndAnswersTheBridge() throws Exception {
        loginAs("u1001");
        Activity main = startApp();
        final ViewGroup slides = main.findViewById(R.id.marquee_image_ad);
        waitFor(() -> ((ViewGroup) slides.getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) slides.getChildAt(0)).getChildAt(0).performClick();
        Activity page = follow(main);
        WebView web = page.findViewById(R.id.reading_webview);
        assertEquals(server.domain() + "/pages/slide1.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
        // opened with no network, the page comes from the cache where it can
        ConnectivityManager net = app().getSystemService(ConnectivityManager.class);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        ((ViewGroup) slides.getChildAt(0)).getChildAt(0).performClick();
        WebView offline = follow(main).findViewById(R.id.reading_webview);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, offline.getSettings().getCacheMode());
        shadowOf(net).setActiveNetworkInfo(online);

        JavaScript js = (JavaScript) shadowOf(web).getJavascriptInterface("melvodor");
        assertEquals("u1001", js.getUserInfo());
        js.goLogin();
        assertEquals(MyPageHelper.accountLogin.getValue(), page(shadowOf(page).getNextStartedActivity()));
        js.goMy();
        Intent my = shadowOf(page).getNextStartedActivity();
        assertEquals(MyPageHelper.main.getValue(), page(my));
        assertEquals(3, my.getBundleExtra("BUNDLE_KEY_ARGS").getInt("tab_index"));
        js.goPhoto("http://a/1.png;http://a/2.png", "1");
        Activity preview = follow(page);
        assertTrue(preview instanceof ImagePreviewActivity);
        assertEquals("2/2", text(preview, R.id.tv_img_index));
        js.share("标题", "内容", "", "http://a/share.html", Constants.ShareType.weichat.getPlatform());
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        js.goServiceTel();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("tel:400-000-0000", shadowOf(page).getNextStartedActivity().getDataString());
        js.closePage();
        assertTrue(page.isFinishing());
    }
}
