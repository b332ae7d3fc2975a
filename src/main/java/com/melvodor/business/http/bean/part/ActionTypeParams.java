/*
 * Gson-mapped holder for three nested parameter objects, keyed "share", "service_list" and
 * "webview". Each is an independent field with plain getters and setters. Any key absent from the
 * JSON leaves its field null, so a reader must check the one it needs before use.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;

public class ActionTypeParams {

    /**
     * share
     */
    @SerializedName("share")
    private ActionTypeParamsShare share;


    /**
     * service_list
     */
    @SerializedName("service_list")
    private ActionTypeParamsServiceList serviceList;

    /**
     * webview
     */
    @SerializedName("webview")
    private ActionTypeParamsWebview webview;

    public ActionTypeParamsShare getShare() {
        return share;
    }

    public void setShare(ActionTypeParamsShare share) {
        this.share = share;
    }

    public ActionTypeParamsServiceList getServiceList() {
        return serviceList;
    }

    public void setServiceList(ActionTypeParamsServiceList serviceList) {
        this.serviceList = serviceList;
    }

    public ActionTypeParamsWebview getWebview() {
        return webview;
    }

    public void setWebview(ActionTypeParamsWebview webview) {
        this.webview = webview;
    }
}
