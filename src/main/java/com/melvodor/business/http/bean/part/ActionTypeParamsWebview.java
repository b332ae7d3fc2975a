package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters of a web page action.
 */
public class ActionTypeParamsWebview {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
