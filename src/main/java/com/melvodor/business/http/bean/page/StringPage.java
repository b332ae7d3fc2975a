/*
 * Response page with one string field read from JSON key "portrait"; setPortrait stores its
 * argument into that field.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.http.bean.PageBaseBean;

/**
 * 字符串
 */
public class StringPage extends PageBaseBean {

    @SerializedName("portrait")
    private String portrait;

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String logo) {
        this.portrait = logo;
    }
}
