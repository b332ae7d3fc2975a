/*
 * Holds one city as Gson reads it from the JSON keys address_code and name; the setters also let
 * code fill in a city without parsing.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;

/**
 * 城市
 */
public class AddressCity {

    @SerializedName("address_code")
    private int addressCode;

    @SerializedName("name")
    private String name;

    public int getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(int addressCode) {
        this.addressCode = addressCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
