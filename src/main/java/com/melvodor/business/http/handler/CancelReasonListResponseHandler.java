/*
 * Hands the whole successful cancel-reason page, list and paging fields together, to the
 * fragment's setModel.
 */
package com.melvodor.business.http.handler;

import com.melvodor.business.fragment.CannelOrderFragment;
import com.melvodor.business.http.bean.page.CancelReasonPage;

public class CancelReasonListResponseHandler extends MyBaseHttpResponseHandler<CannelOrderFragment, CancelReasonPage> {
    @Override
    public void deal() {
        caller.setModel(page);
    }
}
