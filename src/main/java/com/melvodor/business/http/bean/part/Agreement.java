/*
 * Gson fills the agreement's name and url from their JSON keys; with only getters, the values come
 * only from parsing.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.Entity;

/**
 * 知情协议书
 */
public class Agreement extends Entity {

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
