/*
 * Passes a successful order-detail page to OrderDetailFragment's setModel;
 * GrabOrderDetailResponseHandler does the same for a different fragment.
 */
package com.melvodor.business.http.handler;

import com.melvodor.business.fragment.OrderDetailFragment;
import com.melvodor.business.http.bean.page.OrderDetailPage;

public class OrderDetailResponseHandler extends MyBaseHttpResponseHandler<OrderDetailFragment, OrderDetailPage> {
    @Override
    public void deal() {
        caller.setModel(page);
    }
}
