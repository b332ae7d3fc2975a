package com.melvodor.business.http.bean;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.common.Constants;

import java.io.Serializable;

/**
 * Every answer of the server carries a result code (0 is success) and a result message.
 */
public class PageBaseBean implements Serializable {

    @SerializedName("result_code")
    private int resultCode;

    @SerializedName("result_msg")
    private String resultMsg;

    public boolean isSuccess() {
        return resultCode == Constants.REQUEST_RESULT_STATUS_SUCCESS;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
