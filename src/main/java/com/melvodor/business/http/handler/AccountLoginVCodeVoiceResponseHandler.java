/*
 * On success, shows the server's result message as a short toast; nothing else on the fragment
 * changes.
 */
package com.melvodor.business.http.handler;

import com.melvodor.business.common.AppContext;
import com.melvodor.business.fragment.AccountLoginFragment;
import com.melvodor.business.http.bean.page.CommonPage;

/**
 * 使用语音验证码
 */
public class AccountLoginVCodeVoiceResponseHandler extends MyBaseHttpResponseHandler<AccountLoginFragment, CommonPage> {
    @Override
    public void deal() {
        AppContext.showToastShort(page.getResultMsg());
    }
}
