/*
 * Collects a star rating and comment text for one order, checks both, and posts them with the
 * logged-in user's id through ApiRequest.orderComment, which reports back to onRequestResonse.
 * When the request reports back, the hosting activity is closed.
 */
package com.melvodor.business.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;

public class OrderCommentFragment extends BaseProgressFragment {
    protected RatingBar ratingStar;
    protected EditText etComment;
    protected LinearLayout llSubmit;
    private String orderId;

    @Override
    protected void initParams() {
        // The order id comes from the hosting activity's intent bundle, not fragment arguments,
        // and stays null if that bundle or key is absent.
        Bundle bundle = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
        if (bundle != null && bundle.containsKey("order_id")) {
            orderId = bundle.getString("order_id");
        }
    }

    @Override
    public void initView(View view) {
        ratingStar = (RatingBar) view.findViewById(R.id.rating_star);
        etComment = (EditText) view.findViewById(R.id.et_comment);
        llSubmit = (LinearLayout) view.findViewById(R.id.ll_submit);
        llSubmit.setOnClickListener(this);
    }

    @Override
    protected int obtainContentRes() {
        return R.layout.frag_order_comment;
    }

    @Override
    public void initData() {
        if (!isAdded())
            return;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_submit) {
            handlerSubmit();
        }
    }

    private void handlerSubmit() {
        // The rating is truncated, so 3.5 stars is sent as 3 and 0.5 becomes 0, which the next
        // check rejects.
        int starNum = (int) ratingStar.getRating();
        String content = etComment.getText().toString();
        // Checks run in order, so an empty rating is reported before blank text and only the first
        // failing rule shows a toast.
        if (starNum <= 0) {
            Toast.makeText(getActivity(), getString(R.string.tip_order_comment_total_service_score), Toast.LENGTH_SHORT).show();
        }else if (StringUtils.isBlank(content)){
            Toast.makeText(getActivity(), getString(R.string.tip_order_comment_content), Toast.LENGTH_SHORT).show();
        } else {
            AccessTokenKeeper keeper = AccessTokenKeeper.readAccessToken(getActivity());
            if (keeper.isLogin()) {
                RequestParams params = new RequestParams();
                params.put("uid", keeper.getOpenId());
                params.put("order_id", orderId);
                params.put("content", content);
                params.put("score_total", starNum);
                // This fragment is the callback, so the response lands in onRequestResonse.
                ApiRequest.orderComment.request(this, params);
            } else {
                AccountLoginFragment.go(getActivity());
            }
        }
    }

    @Override
    public void onRequestResonse(PageBaseBean page) {
        // A response arriving after detach returns without touching caller.
        if (!isAdded())
            return;
        caller.finish();
    }

}
