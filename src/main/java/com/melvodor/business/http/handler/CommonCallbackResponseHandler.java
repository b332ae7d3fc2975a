/*
 * Forwards any successful base page to the fragment's onRequestResonse, leaving progress and error
 * display to the base class.
 */
package com.melvodor.business.http.handler;

import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.http.bean.page.CommonPage;

public class CommonCallbackResponseHandler
        extends MyBaseHttpResponseHandler<BaseProgressFragment, CommonPage> {
    @Override
    public void deal() {

        caller.onRequestResonse(page);
    }
}
