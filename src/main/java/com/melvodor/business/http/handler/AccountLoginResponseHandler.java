/*
 * Handles a successful login reply. It saves the returned user's uid as both token and open id
 * with an expiry of Long.MAX_VALUE, binds the push alias to that uid, then returns RESULT_OK to
 * the hosting activity and finishes it. deal runs only after the base handler has confirmed the
 * page reports success.
 */
package com.melvodor.business.http.handler;

import android.app.Activity;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.fragment.AccountLoginFragment;
import com.melvodor.business.http.bean.page.AccountLoginPage;

/**
 * 登陆处理
 */
public class AccountLoginResponseHandler extends MyBaseHttpResponseHandler<AccountLoginFragment, AccountLoginPage> {
    @Override
    public void deal() {
        // Token and open id both take the uid, so the saved values are equal.
        String accessToken = page.getUser().getUid();
        String openId = page.getUser().getUid();
        // The largest long value, written as text, serves as the expiry.
        String expiresTime=String.valueOf(Long.MAX_VALUE);
        AccessTokenKeeper accessTokenKeeper=new AccessTokenKeeper(accessToken,expiresTime,openId,page.getUser());
        AccessTokenKeeper.keepAccessToken(caller.getActivity(),accessTokenKeeper);
        PushManager.getInstance().bindAlias(caller.getContext(), openId);
        setResultAndFinish();
    }

    /**
     * Fragment接受值 并 关闭Activity跳转
     */
    private void setResultAndFinish() {
        // An empty intent: the previous screen learns of success only from RESULT_OK, not from
        // extras.
        Intent intent = new Intent();
        caller.getActivity().setResult(Activity.RESULT_OK, intent);
        caller.getActivity().finish();
    }
}
