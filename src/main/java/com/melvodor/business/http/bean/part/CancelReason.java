package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.Entity;

/**
 * 取消原因. choose is the page's own mark of a picked reason (0/1), not sent by the server.
 */
public class CancelReason extends Entity {

    @SerializedName("reason_id")
    private int reasonId;

    @SerializedName("name")
    private String name;

    @SerializedName("choose")
    private int choose;

    public int getReasonId() {
        return reasonId;
    }

    public String getName() {
        return name;
    }

    public int getChoose() {
        return choose;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }
}
