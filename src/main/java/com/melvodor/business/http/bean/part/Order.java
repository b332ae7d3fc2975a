/*
 * Holds one order as Gson fills it from JSON, each field taking the key named in its
 * SerializedName annotation. Gson writes fields directly, so the getters' conversions apply only
 * when code reads an order later. getBetterAddress turns a missing value into an empty string, and
 * getPrice returns text from CommonUtils.convertPrice rather than the stored integer. Orders reach
 * the app as the order_list of OrderListPage.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.Entity;
import com.melvodor.business.util.CommonUtils;

public class Order extends Entity{

    @SerializedName("days")
    private String days;

    /**
     * Primitive fields like this one stay 0 when their key is missing from the JSON, since Gson
     * sets only the keys it finds; a zero status or count can therefore also mean the key was
     * absent.
     */
    @SerializedName("is_custom")

    private int isCustom;
    /**
     * number
     */
    @SerializedName("number")
    private int number;
    /**
     * use_number
     */
    @SerializedName("use_number")
    private int useNumber;


    /**
     * city
     */
    @SerializedName("city")
    private String city;
    /**
     * better_address
     */
    @SerializedName("better_address")
    private String betterAddress;


    /**
     * nurse_remark
     */
    @SerializedName("nurse_remark")
    private String nurseRemark;

    /**
     * 服务时间
     */
    @SerializedName("service_time")
    private long serviceTime;

    /**
     * The raw integer as received from JSON; no getter returns it directly, and setPrice stores a
     * new integer unchanged.
     */
    @SerializedName("price")
    private int price;

    @SerializedName("minutes")
    private int  minutes;


    @SerializedName("address")
    private String address;

    @SerializedName("next_status")
    private int nextStatus;




    @SerializedName("nurse_status")
    private int nurseStatus;

    @SerializedName("remark")
    private String remark;

    @SerializedName("name")
    private String name;

    @SerializedName("tel")
    private String tel;

    /**
     * Both coordinates read 0.0 when absent from the JSON, which looks the same as a real zero
     * coordinate.
     */
    @SerializedName("longitude")
    private double longitude;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("person_contact")
    private String personContact;

    @SerializedName("order_id")
    private String orderId;

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public int getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(int isCustom) {
        this.isCustom = isCustom;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getUseNumber() {
        return useNumber;
    }

    public void setUseNumber(int useNumber) {
        this.useNumber = useNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Replaces null with an empty string and stores it back, so after the first read the field
     * itself holds "" and a later setBetterAddress(null) is undone on the next read.
     */
    public String getBetterAddress() {
        if (betterAddress == null) betterAddress = "";
        return betterAddress;
    }

    public void setBetterAddress(String betterAddress) {
        this.betterAddress = betterAddress;
    }

    public String getNurseRemark() {
        return nurseRemark;
    }

    public void setNurseRemark(String nurseRemark) {
        this.nurseRemark = nurseRemark;
    }

    /**
     * The raw long from service_time; no unit conversion or formatting happens here.
     */
    public long getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    /**
     * Returns CommonUtils.convertPrice applied to the stored integer, so this getter yields a
     * String while setPrice takes an int.
     */
    public String getPrice() {
        return CommonUtils.convertPrice(price);
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getNextStatus() {
        return nextStatus;
    }

    public void setNextStatus(int nextStatus) {
        this.nextStatus = nextStatus;
    }

    public int getNurseStatus() {
        return nurseStatus;
    }

    public void setNurseStatus(int nurseStatus) {
        this.nurseStatus = nurseStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getPersonContact() {
        return personContact;
    }

    public void setPersonContact(String personContact) {
        this.personContact = personContact;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
