/*
 * Splash screen: in onCreate it refreshes online parameters and enables the push agent. It then
 * fades in the welcome layout and, when the animation finishes, opens the main page. Control moves
 * from initView to the animation listener, so the next screen depends on onAnimationEnd being
 * called.
 */
package com.melvodor.business.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.offroader.core.OffRoaderActivity;
import com.offroader.utils.OnlineParamUtils;
import com.umeng.message.PushAgent;
import com.melvodor.business.R;
import com.melvodor.business.common.MyPageHelper;

public class WelcomeActivity extends OffRoaderActivity implements
		Animation.AnimationListener {
    protected ViewGroup welcome;

    @Override
    public int getContentView() {
        return R.layout.act_welcome;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnlineParamUtils.update();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
    }

    @Override
    public void initView() {
    	
        welcome = (ViewGroup) findViewById(R.id.id_welcome);   
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.splash_alpha_in);
        // This activity is the listener, so onAnimationEnd starts the main page once the fade-in
        // ends.
        anim.setAnimationListener(this);
        welcome.startAnimation(anim); 
    }

    @Override
    public void initData() {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end event leads on; the start and repeat callbacks are empty.
        MyPageHelper.main.showMyPage(this);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
