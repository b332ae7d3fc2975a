/*
 * Settings screen that wires four rows to actions: feedback, about page, package upgrade check and
 * logout. initView sets the title and registers the fragment as click listener for every row, and
 * onClick dispatches on the view id.
 */
package com.melvodor.business.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.igexin.sdk.PushManager;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.util.UpgradeUtil;

/**
 * 设置
 */
public class SystemSettingFragment extends BaseProgressFragment {

    protected RelativeLayout rlFeedback;
    protected RelativeLayout rlLogout;
    protected RelativeLayout rlCheckPackage;
    protected RelativeLayout rlAboutMe;

    @Override
    protected int obtainContentRes() {
        return R.layout.frag_system_setting;
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void initView(View view) {
        caller.setTitle(getString(R.string.str_main_tab_name_my));

        rlFeedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        rlAboutMe = (RelativeLayout) view.findViewById(R.id.rl_about_me);
        rlCheckPackage = (RelativeLayout) view.findViewById(R.id.rl_check_package);
        rlLogout = (RelativeLayout) view.findViewById(R.id.rl_logout);
        // The fragment itself handles these clicks, so each row's id must match a branch in
        // onClick or the tap does nothing.
        rlFeedback.setOnClickListener(this);
        rlAboutMe.setOnClickListener(this);
        rlCheckPackage.setOnClickListener(this);
        rlLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_feedback) {
            MyPageHelper.accountFeedback.showMyPage(caller);

        } else if (i == R.id.rl_about_me) {
            MyPageHelper.aboutMe.showMyPage(caller);

        } else if (i == R.id.rl_check_package) {
            UpgradeUtil.upgradePackage(caller);

        } else if (i == R.id.rl_logout) {
            // Logout order matters: the open id is read from the stored token before the token is
            // cleared, so the push alias bound to that id can still be unbound.
            AccessTokenKeeper tokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
            PushManager.getInstance().unBindAlias(caller, tokenKeeper.getOpenId(), true);
            AccessTokenKeeper.clear(caller);
            AppContext.showToastShort(R.string.tip_logout_success);
            // After the login page opens, the current activity is finished, so Back does not
            // return to the logged-in settings.
            MyPageHelper.accountLogin.showMyPage(caller);
            caller.finish();
        }
    }

}
