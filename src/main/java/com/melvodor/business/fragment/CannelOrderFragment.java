/*
 * Cancels an order: it fetches the cancel reasons into a grid, lets the user toggle reasons and a
 * consult option and type a note, then submits. initParams takes the order id from the host
 * activity's intent bundle, initData and initRequest load the reasons, and setModel binds them.
 * Taps toggle each reason's choose flag between 0 and 1, and submit collects the chosen ids.
 * onRequestResonse closes the host activity if the fragment is still attached.
 */
package com.melvodor.business.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.adapter.ReasonAdapter;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.page.CancelReasonPage;
import com.melvodor.business.http.bean.part.CancelReason;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler.HandlerType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 取消订单
 * 
 *
 */
public class CannelOrderFragment extends BaseProgressFragment implements AdapterView.OnItemClickListener {
	protected LinearLayout llConsult;
	protected ImageView ivConsult;
	protected EditText etContent;
	protected GridView gvReason;
	protected TextView tvSubmit;
	private ReasonAdapter adapter;
	private List<CancelReason> reasons = new ArrayList<CancelReason>();
	private String orderId;
	/**
	 * Starts true, is toggled by the consult row, and is sent as is_consult 1 or 0.
	 */
	private boolean isConsult = true;

	@Override
	protected int obtainContentRes() {
		return R.layout.frag_cannel_order;
	}

	@Override
	protected void initParams() {
		// If the bundle or key is missing, orderId stays null and is still sent on submit.
		Bundle bundle = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
		if (bundle != null && bundle.containsKey("order_id")) {
			orderId = bundle.getString("order_id");
		}
	}

	@Override
	public void initView(View view) {
		llConsult = (LinearLayout) view.findViewById(R.id.ll_consult);
		ivConsult = (ImageView) view.findViewById(R.id.iv_consult);
		etContent = (EditText) view.findViewById(R.id.et_content);
		gvReason = (GridView) view.findViewById(R.id.gv_reason);
		tvSubmit = (TextView) view.findViewById(R.id.tv_submit);

		llConsult.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		gvReason.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		if (isAdded()) {
			initRequest(HandlerType.loading);
		}
	}

	@Override
	protected void initRequest(HandlerType handlerType) {
		super.initRequest(handlerType);
		RequestParams params = new RequestParams();
		// The reason list request carries no parameters.
		ApiRequest.cancelReasonList.request(this, params, handlerType);
	}

	/**
	 * This is the only place where reasons and the adapter are set; until then reasons is empty. A
	 * null page or list leaves the previous ones untouched.
	 */
	public void setModel(CancelReasonPage page) {
		if (page != null && page.getList() != null) {
			this.reasons = page.getList();
			adapter = new ReasonAdapter(reasons);
			gvReason.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions index reasons, which is the same list handed to the adapter, so the flag
		// change shows after notifyDataSetChanged.
		CancelReason item = reasons.get(position);
		if (item != null) {
			if (item.getChoose() == 0) {
				item.setChoose(1);
			} else {
				item.setChoose(0);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_submit) {// 提交取消
			submit();
		} else if (id == R.id.ll_consult) {
			// The icon is switched along with the flag so the row always shows the value that will
			// be sent.
			isConsult = !isConsult;
			if (isConsult) {
				ivConsult.setImageResource(R.drawable.ic_single_button_selected);
			} else {
				ivConsult.setImageResource(R.drawable.ic_single_button_un_selected);
			}
		}
	}

	public void submit() {
		// Chosen ids are joined with commas and the trailing comma is trimmed, so picking reasons
		// 3 and 7 gives 3,7,, which becomes 3,7. If none are chosen, the result is blank and a
		// toast asks for a reason.
		String reasonIds = "";
		for (CancelReason reason : reasons) {
			if (reason.getChoose() == 1) {
				reasonIds += reason.getReasonId() + ",";
			}
		}
		reasonIds = StringUtils.trim(reasonIds, ',');
		if (StringUtils.isBlank(reasonIds)) {
			AppContext.showToastShort("请选择取消原因");
		} else {
			String content = etContent.getText().toString();

			AccessTokenKeeper token = AccessTokenKeeper.readAccessToken(getActivity());
			// Without a login, nothing is sent and the login page opens instead.
			if (token.isLogin()) {
				RequestParams params = new RequestParams();
				params.put("uid", token.getOpenId());
				params.put("order_id", orderId);
				params.put("content", content);
				params.put("reason_ids", reasonIds);
				params.put("is_consult", isConsult ? 1 : 0);

				ApiRequest.cancelOrder.request(this, params);
			} else {
				AccountLoginFragment.go(getActivity());
			}
		}
	}

	@Override
	public void onRequestResonse(PageBaseBean page) {
		// The attached check keeps a late response from finishing an activity the fragment has
		// already left.
		if (isAdded()) {
			caller.finish();
		}
	}
}
