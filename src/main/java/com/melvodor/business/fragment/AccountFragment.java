/*
 * Shows the account page in one of three layouts: logged out, unverified or verified. initData
 * sends ApiRequest.account with the loading handler type and the uid read from AccessTokenKeeper.
 * onRequestResonse saves the returned user back into AccessTokenKeeper and picks panels and menu
 * rows by the user's status. onClick reads the keeper again and sends a logged-out user to login
 * for the guarded entries. It then opens the matching page through MyPageHelper, opening the
 * income and order-reading pages only when the status is above 2.
 */
package com.melvodor.business.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.page.AccountPage;
import com.melvodor.business.http.bean.part.AccountUser;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler;
import com.melvodor.business.util.CommonUtils;
import com.melvodor.business.util.ImageUtils;

/**
 * 我的Fragment
 * <p/>
 *
 *
 */
public class AccountFragment extends BaseProgressFragment {

	protected LinearLayout llUnlogin;
	protected LinearLayout llRenzheng;
	protected ImageView ivPortrait2;
	protected TextView tvUserName2;
	protected TextView tvRenzheng;
	protected LinearLayout llUserInfo;
	protected ImageView ivPortrait3;
	protected TextView tvUserName3;
	protected TextView tvJob;
	protected TextView tvWorkYear;
	protected RelativeLayout rlMoney;
	protected RelativeLayout rlCommonQuestion;
	protected RelativeLayout rlSystemSetting;
	protected RelativeLayout rlGrabOrderRead;

	/**
	 * Last user returned by the account request; a null user selects the logged-out layout.
	 */
	private AccountUser user; // 用户信息

	@Override
	protected int obtainContentRes() {
		return R.layout.frag_account;
	}

	@Override
	protected void initParams() {

	}

	@Override
	public void initView(View view) {
		caller.setTitle(getString(R.string.str_main_tab_name_my));
		llUnlogin = (LinearLayout) view.findViewById(R.id.ll_unlogin);
		llRenzheng = (LinearLayout) view.findViewById(R.id.ll_renzheng);
		ivPortrait2 = (ImageView) view.findViewById(R.id.iv_portrait_2);
		tvUserName2 = (TextView) view.findViewById(R.id.tv_user_name_2);
		tvRenzheng = (TextView) view.findViewById(R.id.tv_renzheng);
		llUserInfo = (LinearLayout) view.findViewById(R.id.ll_user_info);
		ivPortrait3 = (ImageView) view.findViewById(R.id.iv_portrait_3);
		tvUserName3 = (TextView) view.findViewById(R.id.tv_user_name_3);
		tvJob = (TextView) view.findViewById(R.id.tv_job);
		tvWorkYear = (TextView) view.findViewById(R.id.tv_work_year);
		rlMoney = (RelativeLayout) view.findViewById(R.id.rl_money);
		rlCommonQuestion = (RelativeLayout) view.findViewById(R.id.rl_common_question);
		rlSystemSetting = (RelativeLayout) view.findViewById(R.id.rl_system_setting);
		rlGrabOrderRead = (RelativeLayout) view.findViewById(R.id.rl_grab_oder_read);

		// tv_renzheng is not registered here; onRequestResonse attaches or removes its listener
		// depending on status.
		llUnlogin.setOnClickListener(this);
		llUserInfo.setOnClickListener(this);
		rlMoney.setOnClickListener(this);
		rlCommonQuestion.setOnClickListener(this);
		rlSystemSetting.setOnClickListener(this);
		rlGrabOrderRead.setOnClickListener(this);
	}

	@Override
	protected boolean needRefreshData() {
		return true;
	}

	@Override
	public void initData() {
		initRequest(MyBaseHttpResponseHandler.HandlerType.loading);
	}


	@Override
	public void onBackPressed() {
		// 不推出应用
	}

	@Override
	protected void initRequest(MyBaseHttpResponseHandler.HandlerType handlerType) {
		super.initRequest(handlerType);
		AccessTokenKeeper tokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
		RequestParams params = new RequestParams();
		// uid is read from the stored token each time, not from the user field.
		params.put("uid", tokenKeeper.getOpenId());
		ApiRequest.account.request(this, params, handlerType);
	}

	@Override
	public void onRequestResonse(PageBaseBean page) {
		user = ((AccountPage) page).getUser();
		if(user != null ){
			// Saves a keeper built from the returned user, with its uid in the first and third
			// positions and Long.MAX_VALUE as a string in the second; onClick reads a keeper back
			// and checks getUser().getStatus().
			AccessTokenKeeper accessTokenKeeper = new AccessTokenKeeper(user.getUid(), String.valueOf(Long.MAX_VALUE), user.getUid(),
					user);
			AccessTokenKeeper.keepAccessToken(caller, accessTokenKeeper);
			// All three panels are hidden first so that exactly one is visible after the branches
			// below.
			llUnlogin.setVisibility(View.GONE);
			llRenzheng.setVisibility(View.GONE);
			llUserInfo.setVisibility(View.GONE);
			// Status 1 and 2 take the unverified layout, and any other status takes the verified
			// one. For example, status 2 shows the in-progress label with no listener, status 1
			// shows a clickable verify label, and status 3 shows the income and order-reading
			// rows.
			if (user.getStatus() == 1 || user.getStatus() == 2) {
					// 未认证
					rlMoney.setVisibility(View.GONE);
					rlGrabOrderRead.setVisibility(View.GONE);
					llRenzheng.setVisibility(View.VISIBLE);
					tvUserName2.setText(user.getUserName());
					if (!StringUtils.isBlank(user.getPortrait())) {
						ImageUtils.load(R.drawable.ic_default_portrait, ivPortrait2, user.getPortrait());
					}
					if(user.getStatus() == 2){
						tvRenzheng.setText("认证中");
						// With the listener removed, taps on the label no longer reach onClick, so
						// accountNurseJoin cannot be opened in this state.
						tvRenzheng.setOnClickListener(null);
					}else{
						tvRenzheng.setText("认证");
						tvRenzheng.setOnClickListener(this);
					}
			} else {
					// 已认证
					rlMoney.setVisibility(View.VISIBLE);
					rlGrabOrderRead.setVisibility(View.VISIBLE);
					llUserInfo.setVisibility(View.VISIBLE);
					tvUserName3.setText(user.getUserName());
					if (!StringUtils.isBlank(user.getPortrait())) {
						ImageUtils.load(R.drawable.ic_default_portrait, ivPortrait3, user.getPortrait());
					}
					tvJob.setText(CommonUtils.getJob(user.getJob()));
					// Career is shown as a number followed by the year suffix; job is turned into
					// display text by CommonUtils.getJob.
					tvWorkYear.setText(user.getCareer() + "年");
			}
		}else{
			// 未登录
			llUnlogin.setVisibility(View.VISIBLE);
			llRenzheng.setVisibility(View.GONE);
			llUserInfo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Read on each click rather than taken from the user field.
		AccessTokenKeeper tokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
		// The logged-out panel and the income and order-reading entries require login here (the
		// logged-out branch leaves the last two as an earlier refresh set them); the other entries
		// open without this check.
		if (vId == R.id.ll_unlogin || vId == R.id.rl_money || vId == R.id.rl_grab_oder_read) {
			if (!tokenKeeper.isLogin()) {
				AccountLoginFragment.go(caller);
				return;
			}
		}

		if (vId == R.id.ll_user_info) {
			MyPageHelper.updateUserInfo.showMyPage(caller);
		} else if (vId == R.id.tv_renzheng) {
			MyPageHelper.accountNurseJoin.showMyPage(caller);
		} else if (vId == R.id.rl_money) {
			// Status above 2 is the verified range; for status 1 or 2 the tap does nothing, and
			// those rows are hidden in that layout.
			if(tokenKeeper.getUser().getStatus() > 2){
				// 已认证过
				MyPageHelper.incomeList.showMyPage(caller);
			}
		} else if (vId == R.id.rl_common_question) {
			String url = "http://mp.weixin.qq.com/s?__biz=MzI5OTAzODE1Mg==&mid=505049786&idx=1&sn=b37ed3f1a650b42c094cfaebb258ce1a&scene=0&previewkey=YjYtBZ5bR7Sq6am%2Bx9gtQu7Ymkb%2FrTtdeduSyhARBMI%3D#wechat_redirect";
			String title = "常见问题";
			// Opened through MyPageHelper.webView with a fixed address and title; no login check
			// applies to this entry.
			MyPageHelper.webView.showWebView(caller, url, title);
		} else if (vId == R.id.rl_system_setting) {
			MyPageHelper.systemSetting.showMyPage(caller);
		} else if(vId == R.id.rl_grab_oder_read ){
			if(tokenKeeper.getUser().getStatus() > 2){
				// 已认证
				MyPageHelper.grabOrderRead.showMyPage(caller);
			}
		}
	}

}
