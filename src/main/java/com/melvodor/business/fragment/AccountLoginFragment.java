/*
 * Logs a user in with a phone number and a verification code, which can be requested as a text
 * message or as a voice call. Each action reads the input boxes and shows a toast and stops if a
 * required field is blank. Otherwise it posts RequestParams through the matching ApiRequest entry.
 * A text watcher on both boxes restyles the two buttons after every edit, and isCountDown, set
 * through setCountDown, blocks new text-code requests and greys the code button.
 */
package com.melvodor.business.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.offroader.core.AppConfig;
import com.offroader.utils.ResUtil;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.http.ApiRequest;

/**
 * 登陆页面Fragment
 * <p/>
 * 
 */
public class AccountLoginFragment extends BaseProgressFragment implements TextWatcher {

	protected TextView loginBtn;
	protected TextView vcodeBtn;
	protected EditText phoneText;
	protected EditText vcodeText;

	// 是否正处于倒计时
	private boolean isCountDown = false;

	@Override
	protected int obtainContentRes() {
		return R.layout.frag_account_login;
	}

	@Override
	protected void initParams() {

	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// A transparent navigation icon with no click listener leaves the toolbar's navigation
		// button invisible and inert on this page.
		caller.getToolBar().setNavigationIcon(new ColorDrawable(ResUtil.getColor(R.color.transparent)));
		caller.getToolBar().setNavigationOnClickListener(null);
		phoneText = (EditText) view.findViewById(R.id.id_account_login_phone_text);
		vcodeBtn = (TextView) view.findViewById(R.id.id_account_login_vcode_btn);
		vcodeText = (EditText) view.findViewById(R.id.id_account_login_vcode_text);
		loginBtn = (TextView) view.findViewById(R.id.id_account_login_btn);

		vcodeBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		view.findViewById(R.id.id_account_login_vcode_voice).setOnClickListener(this);
		phoneText.addTextChangedListener(this);
		vcodeText.addTextChangedListener(this);
		// Called once here so the button backgrounds match the current field contents before any
		// text change fires.
		resetButtonView();
	}

	/**
	 * 重写Activity返回方法，让返回键无效
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * 获取验证码
	 */
	public void getVCode() {
		String phone = phoneText.getText().toString();

		if (StringUtils.isBlank(phone)) {
			Toast.makeText(getActivity(), getString(R.string.tip_input_phone_number), Toast.LENGTH_SHORT).show();
			return;
		}
		if (isCountDown) {
			Toast.makeText(getActivity(), getString(R.string.tip_input_count_down), Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone_number", phone);
		// Only the text-code request carries app_id; login and the voice request send the phone
		// number without it.
		params.put("app_id",AppConfig.APP_ID);
		ApiRequest.accountLoginVcode.request(this, params);
	}

	/**
	 * 登录
	 */
	public void login() {
		String phone = phoneText.getText().toString();
		String vCode = vcodeText.getText().toString();
		if (StringUtils.isBlank(phone)) {
			Toast.makeText(getActivity(), getString(R.string.tip_input_phone_number), Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isBlank(vCode)) {
			Toast.makeText(getActivity(), getString(R.string.tip_input_vcode), Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone_number", phone);
		params.put("v_code", vCode);
		// Login is sent even while a countdown runs; isCountDown affects only the text-code
		// request.
		ApiRequest.accountLogin.request(this, params);
	}

	/**
	 * 设置按钮状态
	 */
	private void resetButtonView() {
		// The backgrounds only signal state, and clicks still reach getVCode and login, which
		// repeat the checks. For example, a filled phone, an empty code and no countdown give a
		// green code button and a pressed-style login button.
		if (!StringUtils.isBlank(phoneText.getText().toString())&&!isCountDown) {
			vcodeBtn.setBackgroundResource(R.drawable.bg_common_corner_green);
		} else {
			vcodeBtn.setBackgroundResource(R.drawable.bg_common_corner_green_pressed);
		}

		if (!StringUtils.isBlank(phoneText.getText().toString()) && !StringUtils.isBlank(vcodeText.getText().toString())) {
			loginBtn.setBackgroundResource(R.drawable.bg_common_corner_green);
		} else {
			loginBtn.setBackgroundResource(R.drawable.bg_common_corner_green_pressed);
		}
	}

	/**
	 * 获取语音验证码
	 */
	public void vCodeVoice() {
		// Unlike getVCode, this does not consult isCountDown, so a voice code can be requested
		// during a countdown.
		if (StringUtils.isBlank(phoneText.getText().toString())) {
			AppContext.showToastShort(R.string.tip_input_phone_number);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone_number", phoneText.getText().toString());
		ApiRequest.accountLoginVcodeVoice.request(this, params);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both input boxes share this watcher, so an edit in either one restyles both buttons.
		resetButtonView();
	}

	/**
	 * These getters return the EditTexts and buttons typed as TextView.
	 */
	public TextView getPhoneText() {
		return phoneText;
	}

	public TextView getVcodeBtn() {
		return vcodeBtn;
	}

	public TextView getVcodeText() {
		return vcodeText;
	}

	public TextView getLoginTtn() {
		return loginBtn;
	}

	public void setCountDown(boolean isCountDown) {
		this.isCountDown = isCountDown;
	}

	/**
	 * 去登录页面
	 * 
	 * @param act
	 */
	public static void go(Activity act) {
		MyPageHelper.accountLogin.showMyPage(act);
	}

	/**
	 * 去登录页面
	 * 
	 * @param act
	 */
	public static void go(Activity act, int requestCode) {
		// Same as go(Activity), but requestCode is forwarded to the page helper.
		MyPageHelper.accountLogin.showMyPage(act, requestCode);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.id_account_login_vcode_btn) {
			getVCode();
		} else if (vId == R.id.id_account_login_btn) {
			login();
		} else if (vId == R.id.id_account_login_vcode_voice) {
			vCodeVoice();
		}
	}
}
