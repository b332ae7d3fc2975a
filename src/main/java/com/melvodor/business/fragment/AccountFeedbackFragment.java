/*
 * Collects feedback text and, when the submit button is clicked, posts it through
 * ApiRequest.accountFeedback along with the stored user's open id as uid. Blank input only shows a
 * toast, a logged-out user is sent to the login page instead, and when the response handler runs
 * the hosting screen is closed.
 */
package com.melvodor.business.fragment;

import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;

/**
 * 意见反馈
 * <p/>
 * 
 */
public class AccountFeedbackFragment extends BaseProgressFragment {

	protected EditText feedbackText;

	@Override
	protected int obtainContentRes() {
		return R.layout.frag_account_feedback;
	}

	@Override
	protected void initParams() {

	}

	@Override
	public void initView(View view) {
		feedbackText = (EditText) view.findViewById(R.id.id_account_feedback_text);
		view.findViewById(R.id.id_account_feedback_btn).setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_account_feedback_btn) {
			submit();
		}
	}

	/**
	 * 提交反馈内容
	 */
	public void submit() {
		String feedback = feedbackText.getText().toString();
		if (StringUtils.isBlank(feedback)) {
			AppContext.showToastShort(R.string.tip_feedback_empty);
			return;
		}
		// The token is read again on each submit rather than kept in a field.
		AccessTokenKeeper token = AccessTokenKeeper.readAccessToken(getActivity());
		if (token.isLogin()) {
			RequestParams params = new RequestParams();
			params.put("uid", token.getOpenId());
			params.put("content", feedback);
			ApiRequest.accountFeedback.request(this, params);
		} else {
			AccountLoginFragment.go(getActivity());
		}
	}

	@Override
	public void onRequestResonse(PageBaseBean page) {
		// The response can arrive after the fragment has been detached; in that case caller is not
		// finished.
		if (isAdded()) {
			caller.finish();
		}
	}

}
