/*
 * Lists orders that can be grabbed, gated by the account's verification status, and lets the user
 * grab one. sendRequestData first checks the stored user: status 1 or 2 shows a verification
 * notice, a user with snatch 0 sees the rlSnatch prompt, and only the remaining case posts page,
 * open id, sort order and location to grabOrderList. mHandler feeds results to executeParserTask
 * or falls back to the cache. handlerGrab posts the grab to orderOperate and shows a
 * GrabResultDialog whose callback refreshes the list.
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
import com.offroader.view.EmptyLayout;
import com.melvodor.business.R;
import com.melvodor.business.adapter.GrabOrderAdapter;
import com.melvodor.business.base.BaseListFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.dialog.GrabResultDialog;
import com.melvodor.business.fragment.MainFragment;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.page.OrderListPage;
import com.melvodor.business.http.bean.part.Order;

import java.io.Serializable;

public class GrabOrderListFragment extends BaseListFragment<Order, OrderListPage> {
    private static final String CACHE_KEY_PREFIX = "melvodor_grab_order_list";
    /**
     * Static, so the chosen sort order is shared by every instance and outlives any one fragment;
     * it starts at 1 and is sent as sort_type with each list request.
     */
    public static int sort_type = 1;

    private EmptyLayout emptyLayout;

    protected RelativeLayout rlEmpty, rlSnatch;
    protected TextView tvRenzheng;
    protected TextView tvGrab;
    private LinearLayout llUnRenzheng;
    private TextView tvRenzhengIng;

    @Override
    protected int obtainContentRes() {
        return R.layout.fragment_pull_refresh_listview_grab_order;
    }

    @Override
    public void initView(View view) {
        caller.setTitle(ResUtil.getString(R.string.str_main_tab_name_grab));
        // These views are bound before super.initView so they already exist if the base setup
        // leads to sendRequestData, which toggles rlEmpty, rlSnatch, llUnRenzheng and
        // tvRenzhengIng.
        rlEmpty = (RelativeLayout) view.findViewById(R.id.rl_empty);
        tvRenzheng = (TextView) view.findViewById(R.id.tv_renzheng);
        rlSnatch = (RelativeLayout) view.findViewById(R.id.rl_snatch);
        tvGrab = (TextView) view.findViewById(R.id.tv_grab);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        llUnRenzheng = (LinearLayout) view.findViewById(R.id.ll_un_renzheng);
        tvRenzhengIng = (TextView) view.findViewById(R.id.tv_renzheng_ing);
        super.initView(view);
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(ResUtil.getColor(R.color.cl_common_page));
        tvGrab.setOnClickListener(this);
        tvRenzheng.setOnClickListener(this);

        // The empty state uses the grab icon and the text saying there are no new orders to grab.
        emptyLayout.setErrorImage(R.drawable.ic_snatch);
        emptyLayout.setNoDataContent("还没有可抢新单");
    }

    @Override
    protected GrabOrderAdapter getListAdapter() {
        // The adapter is built with this fragment, which gives it access to public methods such as
        // handlerGrab and reFresh.
        return new GrabOrderAdapter(this);
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    @Override
    protected OrderListPage readList(Serializable seri) {
        return (OrderListPage) seri;
    }

    @Override
    protected boolean needAutoRefresh() {
        // The base class reads this flag; HistoryOrderListFragment returns false instead.
        return true;
    }

    @Override
    public void sendRequestData() {
        AccessTokenKeeper keeper = AccessTokenKeeper.readAccessToken(getActivity());
        // Status 1 and status 2 both show the rlEmpty notice and send no request; they differ only
        // in showing the join prompt (llUnRenzheng) or the pending text (tvRenzhengIng).
        if (keeper.getUser().getStatus() == 1) {
            //未认证
            rlEmpty.setVisibility(View.VISIBLE);
            rlSnatch.setVisibility(View.GONE);
            llUnRenzheng.setVisibility(View.VISIBLE);
            tvRenzhengIng.setVisibility(View.GONE);
        } else if (keeper.getUser().getStatus() == 2) {
            //待认证
            rlEmpty.setVisibility(View.VISIBLE);
            rlSnatch.setVisibility(View.GONE);
            llUnRenzheng.setVisibility(View.GONE);
            tvRenzhengIng.setVisibility(View.VISIBLE);
        } else {

            rlEmpty.setVisibility(View.GONE);
            // With snatch 0 the grab prompt is shown and no list request is sent, so the list
            // keeps whatever it already held.
            if (keeper.getUser().getSnatch() == 0) {
                rlSnatch.setVisibility(View.VISIBLE);
            } else {
                rlSnatch.setVisibility(View.GONE);
                RequestParams params = new RequestParams();
                params.put("page", mCurrentPage);
                params.put("uid", keeper.getOpenId());
                params.put("sort_type", sort_type);
                // Without a known location, 0 is sent for both coordinates, so the request always
                // carries longitude and latitude.
                if (AppContext.getLocationBean() != null) {
                    params.put("longitude", AppContext.getLocationBean().getLongitude());
                    params.put("latitude", AppContext.getLocationBean().getLatitude());
                } else {
                    params.put("longitude", 0);
                    params.put("latitude", 0);
                }
                ApiRequest.grabOrderList.request(params, mHandler);
            }
        }
    }

    protected JsonResponseHandler<OrderListPage> mHandler = new JsonResponseHandler<OrderListPage>() {
        @Override
        public void onSuccess(OrderListPage response) {
            if (isAdded()) {
                // 1: refreshing
                if (mState == 1) {
                    onRefreshNetworkSuccess();
                }
                executeParserTask(response);
            }
        }

        @Override
        public void onFailure(String message, Throwable error) {
            if (isAdded()) {
                readCacheData(getCacheKey());
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Order bean = mAdapter.getItem(position);
        if (bean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("order_id", bean.getOrderId());
            MyPageHelper.grabOrderDetail.showMyPage(getActivity(), bundle);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_renzheng) {
            AccessTokenKeeper keeper = AccessTokenKeeper.readAccessToken(getActivity());
            // Status 1 opens the join form, status 2 shows only a waiting toast, and any other
            // status does nothing.
            if (keeper.getUser().getStatus() == 1) {
                MyPageHelper.accountNurseJoin.showMyPage(caller);
            } else if (keeper.getUser().getStatus() == 2) {
                AppContext.showToastShort(R.string.tip_waiting_valication);
            }
        } else if (id == R.id.tv_grab) {
            // Assumes the activity's current fragment is a MainFragment; the cast throws a
            // ClassCastException otherwise.
            MainFragment fragment = (MainFragment) caller.getCurrentFragment();
            fragment.requestHandler();
        }
    }

    public void handlerGrab(Order bean) {
        // The wait dialog is hidden in both onSuccess and onFailure below.
        showWaitDialog(R.string.tip_progress_sumbit);
        AccessTokenKeeper keeper = AccessTokenKeeper.readAccessToken(getActivity());
        RequestParams params = new RequestParams();
        params.put("order_id", bean.getOrderId());
        params.put("uid", keeper.getOpenId());
        // The order's current nurse status is sent as status, together with the order id and the
        // open id.
        params.put("status", bean.getNurseStatus());
        ApiRequest.orderOperate.request(params, new JsonResponseHandler<PageBaseBean>() {
            @Override
            public void onSuccess(PageBaseBean responseEntity) {
                hideWaitDialog();
                GrabResultDialog dialog = new GrabResultDialog(caller);
                dialog.setGrabClick(new GrabResultDialog.GrabClick() {
                    @Override
                    public void callback() {
                        // The list is refreshed only when the result dialog fires its callback.
                        onRefresh();
                    }
                });
                // A response that is not isSuccess still shows the dialog, switched to its failed
                // state; a transport failure shows a toast with the message instead.
                if (!responseEntity.isSuccess()) {
                    dialog.setFailed();
                }
                dialog.show();
            }

            @Override
            public void onFailure(String message, Throwable error) {
                hideWaitDialog();
                AppContext.showToastShort(message);
            }
        });
    }

    /**
     * Public entry point that lets outside code trigger onRefresh.
     */
    public void reFresh() {
        onRefresh();
    }
}
