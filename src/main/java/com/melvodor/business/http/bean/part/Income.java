package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.Entity;

/**
 * 收入: one credited order (money in fen, time in Unix seconds).
 */
public class Income extends Entity {

    @SerializedName("title")
    private String title;

    @SerializedName("money")
    private int money;

    @SerializedName("time")
    private long time;

    public String getTitle() {
        return title;
    }

    public int getMoney() {
        return money;
    }

    public long getTime() {
        return time;
    }
}
