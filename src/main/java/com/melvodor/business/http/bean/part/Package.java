/*
 * An update package as Gson reads it from version, description and url; with only getters, the
 * values come only from parsing.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;

/**
 * 更新包
 */
public class Package {

    @SerializedName("version")
    private String version;

    @SerializedName("description")
    private String description;

    /**
     * where the package is downloaded
     */
    @SerializedName("url")
    private String url;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
