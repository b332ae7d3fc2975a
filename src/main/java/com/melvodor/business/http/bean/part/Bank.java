/*
 * A bank as Gson reads it from bank_id and name; with only getters, both values come only from
 * parsing.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.Entity;

/**
 * 银行
 */
public class Bank extends Entity {

    @SerializedName("bank_id")
    private int bankId;

    @SerializedName("name")
    private String name;

    public int getBankId() {
        return bankId;
    }

    public String getName() {
        return name;
    }
}
