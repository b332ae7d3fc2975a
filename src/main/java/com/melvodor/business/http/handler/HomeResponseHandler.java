/*
 * Passes a successful home page response to the home fragment's setModel, with no further
 * processing.
 */
package com.melvodor.business.http.handler;

import com.melvodor.business.fragment.HomeFragment;
import com.melvodor.business.http.bean.page.HomePage;

public class HomeResponseHandler extends MyBaseHttpResponseHandler<HomeFragment, HomePage> {
    @Override
    public void deal() {
        caller.setModel(page);
    }
}
