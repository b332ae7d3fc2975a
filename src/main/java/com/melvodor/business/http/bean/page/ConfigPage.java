/*
 * Response page that adds one string, read from JSON key "service_tel", to the base fields of
 * PageBaseBean.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.http.bean.PageBaseBean;

/**
 * 服务电话
 */
public class ConfigPage extends PageBaseBean {

    @SerializedName("service_tel")
    private String serviceTel;

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }
}
