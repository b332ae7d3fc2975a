/*
 * Gson fills this from the home answer: the slide list, one order object and an order count, next
 * to the inherited result code and message. Unlike the paged answers it has no total count and no
 * row-list interface. Keys absent from the answer leave the fields null or 0.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.part.HomeTopSlide;
import com.melvodor.business.http.bean.part.Order;

import java.util.List;

/**
 * 首页: the banner slides, the current order and the count of orders in progress.
 */
public class HomePage extends PageBaseBean {

    @SerializedName("top_slide")
    private List<HomeTopSlide> topSlide;

    @SerializedName("order")
    private Order order;

    @SerializedName("order_count")
    private int orderCount;

    public List<HomeTopSlide> getTopSlide() {
        return topSlide;
    }

    public Order getOrder() {
        return order;
    }

    public int getOrderCount() {
        return orderCount;
    }
}
