/*
 * Reuses OrderListFragment's list handling for past orders. It sends page, open id and type 1 to
 * historyOrderList through the inherited mHandler, and it uses its own layout, adapter and cache
 * prefix. It also turns off auto refresh and ignores the stat summary.
 */
package com.melvodor.business.fragment.list;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.offroader.utils.ResUtil;
import com.melvodor.business.R;
import com.melvodor.business.adapter.HistoryOrderAdapter;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.part.StatInfo;

public class HistoryOrderListFragment extends OrderListFragment {
    private static final String CACHE_KEY_PREFIX = "melvodor_history_order_list";

    @Override
    protected int obtainContentRes() {
        return R.layout.fragment_pull_refresh_listview;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        caller.setTitle(ResUtil.getString(R.string.str_history_order_list));
    }

    @Override
    protected boolean needAutoRefresh() {
        return false;
    }

    @Override
    protected void fillUI(StatInfo stat) {

    }

    @Override
    protected HistoryOrderAdapter getListAdapter() {
        return new HistoryOrderAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    @Override
    public void sendRequestData() {
        AccessTokenKeeper keeper = AccessTokenKeeper.readAccessToken(getActivity());
        RequestParams params = new RequestParams();
        params.put("page", mCurrentPage);
        params.put("uid", keeper.getOpenId());
        // type is fixed at 1 for every history request.
        params.put("type", 1);
        ApiRequest.historyOrderList.request(params, mHandler);
    }
}
