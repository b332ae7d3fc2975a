/*
 * Edits one of the user's two profile texts, notice or desc, in a single input. initParams reads
 * both current values and type from the arguments. initData prefills the input with the value that
 * type selects. The submit menu item sends both fields through updateUserInfo, with the edited one
 * replaced by the input, and any response closes the host activity.
 */
package com.melvodor.business.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler;

/**
 * 修改我的签名
 */
public class AccountUpdateNoticeFragment extends BaseProgressFragment  {

    protected EditText etContent;

    private String notice;
    private String desc;
    private int type;//0:修改notice 1：修改desc

    @Override
    protected int obtainContentRes() {
        return R.layout.frag_account_update_notice;
    }

    @Override
    protected void initParams() {
        Bundle bundle = getArguments();
        notice = bundle.getString("notice");
        desc = bundle.getString("desc");
        // A missing type defaults to 0, which edits notice.
        type = bundle.getInt("type", 0);
    }
    @Override
    public void initView(View v){
        etContent = (EditText)v.findViewById(R.id.et_content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.menu_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (R.id.id_menu_question_add_right == item.getItemId()) {
            String content = etContent.getText().toString();
            // Blank input only shows a toast, yet the item is still reported as handled.
            if (StringUtils.isBlank(content)){
                AppContext.showToastShort("请先填写内容");
            } else {
                HandlerRequest(content);
            }
            result = true;
        }
        return result;
    }

    /**
     * Both fields are always sent. The one not being edited goes back with the value passed in the
     * arguments.
     */
    private void HandlerRequest(String content){
        AccessTokenKeeper tokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
        RequestParams params = new RequestParams();
        params.put("uid", tokenKeeper.getOpenId());
        if (type == 0) {
            params.put("notice",content);
            params.put("desc", desc);
        } else {
            params.put("notice",notice);
            params.put("desc",content);
        }

        ApiRequest.updateUserInfo.request(this, params, MyBaseHttpResponseHandler.HandlerType.waitting);
    }

    @Override
    public void onRequestResonse(PageBaseBean pageBean) {
        // Closes on any response without reading pageBean.
        caller.finish();
    }

    @Override
    public void initData() {
        // Uses the same type switch as HandlerRequest, so the text shown is the text that gets
        // replaced.
        if (type == 0) {
            etContent.setText(notice);
        } else {
            etContent.setText(desc);
        }
    }
}
