/*
 * Shows the account's income records together with the total balance and a withdraw button. Each
 * resume calls onRefresh, so the list and the total reload when the user returns, for example from
 * the withdraw page. sendRequestData posts page and open id to incomeList. On success mHandler
 * parses the page, keeps it in page and shows its total; on failure it only reads the cached list.
 * onClick uses the kept page either to show the withdraw-blocked message or to open the withdraw
 * page with the total.
 */
package com.melvodor.business.fragment.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.offroader.http.JsonResponseHandler;
import com.melvodor.business.R;
import com.melvodor.business.adapter.IncomeAdapter;
import com.melvodor.business.base.BaseListFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.page.IncomeListPage;
import com.melvodor.business.http.bean.part.Income;

import java.io.Serializable;
import java.text.DecimalFormat;

public class IncomeListFragment extends BaseListFragment<Income, IncomeListPage> {

    private static final String CACHE_KEY_PREFIX = "melvodor_income_list";
    protected TextView tvMoney;
    protected TextView tvMontyButton;
    /**
     * Last page received from the network; it is null until the first success, and only the
     * success path sets it, so a cache fallback leaves both it and tvMoney unchanged.
     */
    protected IncomeListPage page;

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    protected int obtainContentRes() {
        return R.layout.frag_income_list;
    }

    @Override
    public void initView(View view) {
        tvMoney = (TextView) view.findViewById(R.id.tv_money);
        tvMontyButton = (TextView) view.findViewById(R.id.tv_money_button);
        super.initView(view);
        mListView.setOnItemClickListener(this);
        tvMontyButton.setOnClickListener(this);
    }

    @Override
    protected IncomeAdapter getListAdapter() {
        return new IncomeAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    @Override
    protected IncomeListPage readList(Serializable seri) {
        return (IncomeListPage) seri;
    }

    @Override
    public void sendRequestData() {
        AccessTokenKeeper keeper = AccessTokenKeeper.readAccessToken(getActivity());
        RequestParams params = new RequestParams();
        params.put("page", mCurrentPage);
        params.put("uid", keeper.getOpenId());
        ApiRequest.incomeList.request(params, mHandler);
    }

    protected JsonResponseHandler<IncomeListPage> mHandler = new JsonResponseHandler<IncomeListPage>() {
        @Override
        public void onSuccess(IncomeListPage response) {
            if (isAdded()) {
                // 1: refreshing
                if (mState == 1) {
                    onRefreshNetworkSuccess();
                }
                executeParserTask(response);
                page = response;
                DecimalFormat format = new DecimalFormat("0.00");
                // The total is divided by 100.0 and shown with two decimals: 12345 becomes 123.45,
                // and 5 becomes 0.05.
                tvMoney.setText(format.format(response.getTotalMoney() / 100.0));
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
        Income bean = mAdapter.getItem(position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_money_button) {
            // not loaded yet
            if (page == null) {
                return;
            }
            // A value of 1 blocks withdrawal and shows the server's has_withdraw_info text; any
            // other value opens the withdraw page.
            if (page.getHas_withdraw() == 1) {
                //不允许
                Toast.makeText(caller, page.getHas_withdraw_info(), Toast.LENGTH_SHORT).show();
            } else {
                Bundle bundle = new Bundle();
                // Passes the raw undivided total, for example 12345 rather than 123.45.
                bundle.putInt("total_money", page.getTotalMoney());
                MyPageHelper.withDrawFragment.showMyPage(caller, bundle);
            }
        }
    }
}
