/*
 * The nurse's account as Gson reads it from the server, with each snake_case key mapped to its
 * field. Only status and snatch have setters, so these two are the fields the app can change on an
 * object after parsing; the rest stay as the server sent them. Absent keys leave strings null and
 * numbers 0.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;

/**
 * 护士账户. status: 1 not certified, 2 under review, 3 certified; snatch: 0 grabbing off, 1 on.
 */
public class AccountUser {

    @SerializedName("uid")
    private String uid;

    @SerializedName("status")
    private int status;

    @SerializedName("snatch")
    private int snatch;

    @SerializedName("user_name")
    private String userName;

    /**
     * URL of the portrait
     */
    @SerializedName("portrait")
    private String portrait;

    /**
     * title code, shown by CommonUtils.getJob
     */
    @SerializedName("job")
    private int job;

    /**
     * years of work
     */
    @SerializedName("career")
    private int career;

    @SerializedName("notice")
    private String notice;

    @SerializedName("desc")
    private String desc;

    @SerializedName("tel")
    private String tel;

    @SerializedName("id_card")
    private String idCard;

    @SerializedName("family_address")
    private String familyAddress;

    public String getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes only this object; nothing here sends the new status to the server.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getSnatch() {
        return snatch;
    }

    /**
     * No range check is made, so any int is stored even though only 0 and 1 are described.
     */
    public void setSnatch(int snatch) {
        this.snatch = snatch;
    }

    public String getUserName() {
        return userName;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getJob() {
        return job;
    }

    public int getCareer() {
        return career;
    }

    public String getNotice() {
        return notice;
    }

    public String getDesc() {
        return desc;
    }

    public String getTel() {
        return tel;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getFamilyAddress() {
        return familyAddress;
    }
}
