/*
 * Shows the signed-in user's orders as a pull-to-refresh list, with income, order count and
 * completed count shown alongside, and decides on each request whether to load at all from the
 * account status. sendRequestData shows an empty layout for status 1 or 2 and sends nothing; any
 * other status requests the current page. mHandler passes the reply to executeParserTask, fills
 * the counters and may show the first-use guide, or falls back to the cached page on failure. A
 * guide flag kept in preferences is read when the view is built and after each load, and is set
 * when the guide is tapped.
 */
package com.melvodor.business.fragment.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.offroader.http.JsonResponseHandler;
import com.offroader.utils.ResUtil;
import com.melvodor.business.R;
import com.melvodor.business.adapter.OrderAdapter;
import com.melvodor.business.base.BaseListFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.common.PerferencesHelper;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.page.OrderListPage;
import com.melvodor.business.http.bean.part.Order;
import com.melvodor.business.http.bean.part.StatInfo;

import java.io.Serializable;

public class OrderListFragment extends BaseListFragment<Order, OrderListPage> {

    private static final String CACHE_KEY_PREFIX = "melvodor_order_list";
    protected TextView tvIncome;
    protected TextView tvOrderCount;
    protected TextView tvCompleteOrder;

    protected RelativeLayout rlEmpty;
    protected TextView tvRenzheng;
    private RelativeLayout rlGuide;
    private LinearLayout llUnRenzheng;
    private TextView tvRenzhengIng;

    @Override
    protected int obtainContentRes() {
        return R.layout.fragment_pull_refresh_listview_order;
    }

    @Override
    protected boolean needAutoRefresh() {
        return true;
    }

    @Override
    public void initView(View view) {
        caller.setTitle(ResUtil.getString(R.string.str_main_tab_name_purchase));
        tvIncome = (TextView)view.findViewById(R.id.tv_income);
        tvOrderCount = (TextView)view.findViewById(R.id.tv_order_count);
        tvCompleteOrder = (TextView)view.findViewById(R.id.tv_complete_order);
        rlEmpty = (RelativeLayout)view.findViewById(R.id.rl_empty);
        tvRenzheng = (TextView)view.findViewById(R.id.tv_renzheng);
        rlGuide = (RelativeLayout)view.findViewById(R.id.rl_guide);
        llUnRenzheng = (LinearLayout)view.findViewById(R.id.ll_un_renzheng);
        tvRenzhengIng = (TextView)view.findViewById(R.id.tv_renzheng_ing);
        // mListView is configured only after this call; the click listener routes row taps to
        // onItemClick below.
        super.initView(view);
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(ResUtil.getColor(R.color.cl_common_page));

        if(rlGuide != null){
            rlGuide.setOnClickListener(this);
            // readOrderList turns true once the guide has been tapped in onClick, so the guide
            // stays hidden on later visits.
            if(PerferencesHelper.getInstance().readOrderList(caller)){
                rlGuide.setVisibility(View.GONE);
            }
        }
        if(tvRenzheng != null){
            tvRenzheng.setOnClickListener(this);
        }
    }

    /**
     * Appending to a StringBuilder turns each value into text, so setText gets a string rather
     * than an int, which it would read as a resource id.
     */
    protected void fillUI(StatInfo stat){
        tvIncome.setText(new StringBuilder().append(stat.getIncome()).toString());
        tvOrderCount.setText(new StringBuilder().append(stat.getOrderCount()).toString());
        tvCompleteOrder.setText(new StringBuilder().append(stat.getCompleteCount()).toString());
    }

    @Override
    protected OrderAdapter getListAdapter() {
        return new OrderAdapter(this);
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    @Override
    protected OrderListPage readList(Serializable seri) {
        return ((OrderListPage) seri);
    }

    @Override
    public void sendRequestData() {
        AccessTokenKeeper accessToken = AccessTokenKeeper.readAccessToken(getActivity());
        if(accessToken.getUser().getStatus() == 1){//待认证隐藏订单列表,显示认证空布局
            rlEmpty.setVisibility(View.VISIBLE);
            llUnRenzheng.setVisibility(View.VISIBLE);
            tvRenzhengIng.setVisibility(View.GONE);
        }else if(accessToken.getUser().getStatus() == 2){//待审核隐藏订单列表,显示等待审核界面
            rlEmpty.setVisibility(View.VISIBLE);
            llUnRenzheng.setVisibility(View.GONE);
            tvRenzhengIng.setVisibility(View.VISIBLE);
        }else{
            rlEmpty.setVisibility(View.GONE);
            // Only accounts in neither waiting state reach the server; the page number and the
            // user's open id pick which page of whose orders comes back.
            RequestParams params = new RequestParams();
            params.put("page", mCurrentPage);
            params.put("uid", accessToken.getOpenId());
            ApiRequest.orderList.request(params, mHandler);
        }
    }

    /**
     * Replies that arrive after the fragment is no longer added are dropped, so a late response
     * touches no views. When mState is 1 the refresh is reported as succeeded first, and the page
     * goes to executeParserTask whatever its success flag.
     */
    protected JsonResponseHandler<OrderListPage> mHandler = new JsonResponseHandler<OrderListPage>(){
        @Override
        public void onSuccess(OrderListPage responseEntity) {
            if(isAdded()){
                if(mState == 1){
                    onRefreshNetworkSuccess();
                }
                executeParserTask(responseEntity);

                if(responseEntity.isSuccess()){
                    // The guide appears only when the adapter holds at least one order and the
                    // guide has not been dismissed yet.
                    if(mAdapter.getData().size() > 0 && !PerferencesHelper.getInstance().readOrderList(caller)){
                        rlGuide.setVisibility(View.VISIBLE);
                    }
                    fillUI(responseEntity.getStatInfo());
                }
            }

        }

        @Override
        public void onFailure(String errorName, Throwable throwable) {
            if(isAdded()){
                // On a failed request the page cached under this fragment's key is shown instead.
                readCacheData(getCacheKey());
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item is skipped; otherwise the order id goes to the detail page in the "order_id"
        // argument.
        Order item = mAdapter.getItem(position);
        if(item != null){
            Bundle args = new Bundle();
            args.putString("order_id", item.getOrderId());
            MyPageHelper.orderDetail.showMyPage(getActivity(), args);
        }
    }

    @Override
    public void onRequestResonse(PageBaseBean page) {
        // Any page response delivered here restarts the list through onRefresh; the page argument
        // itself is not read.
        onRefresh();

    }
    @Override
    public void onClick(View v) {
        // For the certification button, status 1 opens the join page, status 2 only shows a
        // waiting toast, and any other status does nothing.
        switch (v.getId()) {
            case R.id.tv_renzheng:
                AccessTokenKeeper accessToken = AccessTokenKeeper.readAccessToken(getActivity());
                if(accessToken.getUser().getStatus() == 1){
                    MyPageHelper.accountNurseJoin.showMyPage(caller);
                }else if(accessToken.getUser().getStatus() == 2){
                    AppContext.showToastShort(R.string.tip_waiting_valication);
                }
                break;
            case R.id.rl_guide://订单列表引导
                // Storing the flag keeps the guide hidden both in initView and after later
                // successful loads.
                PerferencesHelper.getInstance().keepOrderListState(caller, true);
                rlGuide.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
