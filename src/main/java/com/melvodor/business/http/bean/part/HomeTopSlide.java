/*
 * One home carousel slide, filled by Gson from its JSON keys, plus a locally set default picture.
 * AutoSlippingViewPager.setViews shows the default bitmap when one is set and only loads image_url
 * otherwise.
 */
package com.melvodor.business.http.bean.part;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

/**
 * 首页轮播图. action_type 1 opens action_type_params.webview.url; need_login asks for a login first.
 */
public class HomeTopSlide {

    @SerializedName("title")
    private String title;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("need_login")
    private boolean needLogin;

    @SerializedName("action_type")
    private int actionType;

    /**
     * Nested JSON object; null when the response has no action_type_params key.
     */
    @SerializedName("action_type_params")
    private ActionTypeParams actionTypeParams;

    /**
     * Shown instead of the image while no slide has come from the server.
     */
    private transient Bitmap defaultBitmap;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public int getActionType() {
        return actionType;
    }

    public ActionTypeParams getActionTypeParams() {
        return actionTypeParams;
    }

    public Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }

    /**
     * The field is transient, so Gson neither reads nor writes it: a slide parsed from the server
     * always starts with no default bitmap.
     */
    public void setDefaultBitmap(Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
    }
}
