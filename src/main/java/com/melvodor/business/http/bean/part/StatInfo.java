/*
 * Summary counters that OrderListPage reads from "stat_info": an integer income and two integer
 * counts. getIncome returns text built by CommonUtils.convertMoney, while setIncome stores the raw
 * integer; the two counts pass through unchanged.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.util.CommonUtils;

import java.io.Serializable;

public class StatInfo implements Serializable {
    @SerializedName("income")
    private int income;
    @SerializedName("complete_count")
    private int completeCount;
    /**
     * 在途单数
     */
    @SerializedName("order_count")
    private int orderCount;

    public String getIncome() {
        return CommonUtils.convertMoney(income);
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }
}
