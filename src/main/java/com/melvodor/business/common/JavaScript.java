/*
 * Bridge object whose annotated methods web page scripts can call, each acting on the Activity
 * given to newInstance: opening login, the my tab or an image preview, sharing, showing the
 * service phone dialog, reading the stored openId, or closing the page.
 */
package com.melvodor.business.common;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.offroader.share.wxapi.ShareUtils;
import com.melvodor.business.R;
import com.melvodor.business.activity.ImagePreviewActivity;
import com.melvodor.business.fragment.AccountLoginFragment;
import com.melvodor.business.util.UIDialogHelper;

public class JavaScript {
	public static final String NAME = "melvodor";

	private Activity act;

	private JavaScript(Activity act) {
		super();
		this.act = act;
	}

	public static JavaScript newInstance(Activity act) {
		return new JavaScript(act);
	}

	@JavascriptInterface
	public void goLogin() {
		AccountLoginFragment.go(act);
	}

	@JavascriptInterface
	public String getUserInfo() {
		AccessTokenKeeper tokenKeeper = AccessTokenKeeper.readAccessToken(AppContext.getInstance());
		// Reads the stored session on each call, so it returns "0" when nobody has logged in.
		return tokenKeeper.getOpenId();
	}

	// 跳转到我的页面
	@JavascriptInterface
	public void goMy() {
		Bundle args = new Bundle();
		args.putInt("tab_index", MainTabEnum.my.getIndex());
		MyPageHelper.main.showMyPage(act, args);
	}

	@JavascriptInterface
	public void goPhoto(String list, String index) {
		// list holds image URIs separated by semicolons and index a decimal position; a
		// non-numeric index makes parseInt throw.
		String[] uris = list.split(";");
		ImagePreviewActivity.showImagePreview(act, Integer.parseInt(index), uris);
	}

	@JavascriptInterface
	public void share(String title, String content, String photoUrl, String url, int platform) {
		String appId = AppContext.getInstance().getString(R.string.weichat_app_id);
		String appSecret = AppContext.getInstance().getString(R.string.weichat_app_secret);

		// Platform 2 goes to shareToWeiChat and 1 to shareToWeiChatCircle; any other number does
		// nothing.
		if (Constants.ShareType.weichat.getPlatform() == platform) {
			ShareUtils.shareToWeiChat(act, appId,appSecret, title, content, photoUrl, url);
		} else if (Constants.ShareType.weichat_circle.getPlatform() == platform) {
			ShareUtils.shareToWeiChatCircle(act, appId,appSecret, title, content, photoUrl, url);
		}
	}

	@JavascriptInterface
	public void closePage() {
		act.finish();
	}

	@JavascriptInterface
	public void goServiceTel() {
		UIDialogHelper.goServiceTel(act);
	}
}
