/*
 * A hospital as Gson reads it from its JSON keys. Only the id and name have setters, so level,
 * address and the coordinates come only from parsing.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.Entity;

/**
 * 医院
 */
public class Hospital extends Entity {

    @SerializedName("hospital_id")
    private int hospitalId;

    @SerializedName("name")
    private String name;

    @SerializedName("level")
    private String level;

    @SerializedName("address")
    private String address;

    /**
     * The coordinates are primitive doubles, so a missing key leaves 0.0 rather than null, and
     * code cannot tell an absent value from a real zero.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
