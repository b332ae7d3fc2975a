/*
 * Passes the successful account page unchanged to the calling fragment's onRequestResonse; the
 * base class handles progress and errors.
 */
package com.melvodor.business.http.handler;

import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.http.bean.page.AccountPage;

/**
 * 用来获取账户数据
 */
public class AccountResponseHandler
        extends MyBaseHttpResponseHandler<BaseProgressFragment, AccountPage> {
    @Override
    public void deal() {
        caller.onRequestResonse(page);
    }
}
