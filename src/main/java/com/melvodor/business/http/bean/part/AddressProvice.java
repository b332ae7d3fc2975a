/*
 * Gson fills citys from the JSON key of the same name; with no setter, getCitys returns null when
 * that key is absent.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 省份 with its cities
 */
public class AddressProvice {

    @SerializedName("citys")
    private List<AddressCity> citys;

    public List<AddressCity> getCitys() {
        return citys;
    }
}
