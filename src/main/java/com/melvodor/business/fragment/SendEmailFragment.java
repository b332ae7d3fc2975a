/*
 * Collects text from one field and, when the submit menu item is tapped, sends it as the email
 * parameter of the send-email request. Blank input only shows a toast.
 */
package com.melvodor.business.fragment;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler.HandlerType;

public class SendEmailFragment extends BaseProgressFragment {

	protected EditText etContent;
	protected RelativeLayout rlLogout;
	protected RelativeLayout rlCheckPackage;
	protected RelativeLayout rlFeedback;
	protected RelativeLayout rlAboutMe;

	@Override
	protected int obtainContentRes() {
		return R.layout.frag_send_email;
	}

	@Override
	protected void initParams() {
	}

	@Override
	public void initView(View view) {
		// The title is set here, each time the view is built.
		caller.setTitle(getString(R.string.str_write_email));
		etContent = (EditText) view.findViewById(R.id.et_content);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getActivity().getMenuInflater().inflate(R.menu.menu_submit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		// Only the submit item is handled and returns true. Other items return false.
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
		RequestParams params = new RequestParams();
		// Only the text is posted, with no uid, and a waiting indicator is shown during the
		// request.
		params.put("email", conetnt);
		ApiRequest.sendEmail.request(this, params, HandlerType.waitting);
	}
}
