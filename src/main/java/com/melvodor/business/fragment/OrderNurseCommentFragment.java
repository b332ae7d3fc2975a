/*
 * Lets the nurse write a remark for one order and submits it. The order id comes from the activity
 * intent's args bundle and the text from etContent, and the activity closes once a response
 * arrives.
 */
package com.melvodor.business.fragment;

import android.os.Bundle;
import android.view.MenuItem;

import com.loopj.android.http.RequestParams;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler.HandlerType;

public class OrderNurseCommentFragment extends AccountUpdateNoticeFragment {

	private String orderId;

	@Override
	protected void initParams() {

		Bundle bundle = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
		if (bundle != null && bundle.containsKey("order_id")) {

			orderId = bundle.getString("order_id");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		// Only the submit item is handled. Blank text shows a toast and sends nothing, but the
		// item still counts as handled.
		if (R.id.id_menu_question_add_right == item.getItemId()) {

			flag = true;
			String conetnt = etContent.getText().toString();
			if (StringUtils.isBlank(conetnt)) {

				AppContext.showToastShort("请先填写内容");
			} else {

				HandlerRequest(conetnt);
			}
		}

		return flag;
	}

	private void HandlerRequest(String conetnt) {
		
		AccessTokenKeeper accessTokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
		RequestParams params = new RequestParams();
		params.put("uid", accessTokenKeeper.getOpenId());
		// orderId stays null if the intent has no args bundle or no order_id key, and it is sent
		// as is.
		params.put("order_id", orderId);
		params.put("remark", conetnt);

		ApiRequest.nurseComment.request(this, params, HandlerType.waitting);
	}

	@Override
	public void onRequestResonse(PageBaseBean pagerBean) {

		// Closes the page as soon as the nurseComment response is delivered here.
		caller.finish();
	}

}
