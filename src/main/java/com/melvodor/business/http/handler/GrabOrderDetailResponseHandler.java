/*
 * Passes a successful order-detail page to GrabOrderDetailFragment's setModel;
 * OrderDetailResponseHandler does the same for another fragment.
 */
package com.melvodor.business.http.handler;

import com.melvodor.business.fragment.GrabOrderDetailFragment;
import com.melvodor.business.http.bean.page.OrderDetailPage;

public class GrabOrderDetailResponseHandler extends MyBaseHttpResponseHandler<GrabOrderDetailFragment, OrderDetailPage> {
    @Override
    public void deal() {
        caller.setModel(page);
    }
}
