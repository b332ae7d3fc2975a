/*
 * Holds the single order from order_info next to the inherited result code and message. The order
 * stays null when the answer lacks that key.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.part.Order;

/**
 * 订单详情
 */
public class OrderDetailPage extends PageBaseBean {

    @SerializedName("order_info")
    private Order orderInfo;

    public Order getOrderInfo() {
        return orderInfo;
    }
}
