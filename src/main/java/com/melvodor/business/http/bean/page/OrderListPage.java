/*
 * Paged response carrying the "order_list" array of Order items plus a StatInfo summary read from
 * "stat_info". As a ListEntity it exposes the order list and returns itself from getResult. A
 * caller holding the result can therefore reach the summary, the orders and the paging fields
 * through the same object.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.ListEntity;
import com.melvodor.business.http.bean.part.Order;
import com.melvodor.business.http.bean.part.StatInfo;

import java.util.List;

public class OrderListPage extends CommonPaperPage implements ListEntity<Order> {


    /**
     * stat_info
     */
    @SerializedName("stat_info")
    private StatInfo statInfo;

    @SerializedName("order_list")
    private List<Order> list;

    public StatInfo getStatInfo() {
        return statInfo;
    }

    public void setStatInfo(StatInfo statInfo) {
        this.statInfo = statInfo;
    }

    public List<Order> getList() {
        return list;
    }

    public void setList(List<Order> list) {
        this.list = list;
    }

    @Override
    public CommonPaperPage getResult() {
        return this;
    }
}
