/*
 * After a verification-code request succeeds, runs a 60-second countdown on the fragment's code
 * button, ticking once per second. The fragment's countdown flag is set true before the timer
 * starts and set false when it finishes. Each tick and the finish check isAdded first, so a
 * detached fragment's button is left alone.
 */
package com.melvodor.business.http.handler;

import android.os.CountDownTimer;

import com.melvodor.business.R;
import com.melvodor.business.fragment.AccountLoginFragment;
import com.melvodor.business.http.bean.page.CommonPage;

/**
 * 验证处理
 */
public class AccountLoginVCodeResponseHandler extends MyBaseHttpResponseHandler<AccountLoginFragment, CommonPage> {
    @Override
    public void deal() {
        // create CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                if(caller.isAdded()){
                    caller.getVcodeBtn().
                            setBackgroundResource(R.drawable.bg_common_corner_green_pressed);
                    caller.getVcodeBtn().setText(String.valueOf(millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                if(caller.isAdded()){
                    caller.getVcodeBtn().
                            setBackgroundResource(R.drawable.bg_common_corner_green);
                    caller.getVcodeBtn().
                            setText(caller.getString(R.string.str_account_login_vcode_btn));
                    caller.setCountDown(false);
                }
            }
        };
        // Set before start, so the flag is already true before any tick arrives.
        caller.setCountDown(true);
        countDownTimer.start();

    }
}
