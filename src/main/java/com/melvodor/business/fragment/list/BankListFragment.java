/*
 * Lets the user search banks by keyword and returns the chosen bank to the calling activity. The
 * keyboard's search action calls onRefresh, and sendRequestData then sends the search box's text
 * as keywords to bankList. mHandler feeds results to executeParserTask or, on failure, reads the
 * cached page. A tapped bank is serialized to JSON and set as the activity result, and then the
 * activity finishes.
 */
package com.melvodor.business.fragment.list;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.offroader.http.JsonResponseHandler;
import com.offroader.utils.JsonUtils;
import com.offroader.utils.TDevice;
import com.melvodor.business.R;
import com.melvodor.business.adapter.BankAdapter;
import com.melvodor.business.base.BaseListFragment;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.page.BankListPage;
import com.melvodor.business.http.bean.part.Bank;

import java.io.Serializable;

public class BankListFragment extends BaseListFragment<Bank, BankListPage> {

    private static final String CACHE_KEY_PREFIX = "melvodor_business_bank_list";

    protected EditText mEtSearch;

    @Override
    protected int obtainContentRes() {
        return R.layout.frag_question_hospital_list;
    }

    @Override
    public void initView(View view) {
        // Bound before super.initView because sendRequestData reads mEtSearch, so it must be set
        // by the time any request is built.
        mEtSearch = (EditText) view.findViewById(R.id.id_input_search_query);
        super.initView(view);
        mListView.setOnItemClickListener(this);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action refreshes the list and hides the keyboard;
                // other editor actions pass through untouched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                    // 隐藏软键盘
                    TDevice.hideSoftKeyboard(mEtSearch);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected BankAdapter getListAdapter() {
        return new BankAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    @Override
    protected BankListPage readList(Serializable seri) {
        return (BankListPage) seri;
    }

    @Override
    public void sendRequestData() {
        // The query is read when the request is built, so each refresh or page load uses whatever
        // text the box holds at that moment.
        String content = mEtSearch.getText().toString();
        RequestParams params = new RequestParams();
        params.put("keywords", content);
        ApiRequest.bankList.request(params, mHandler);
    }

    protected JsonResponseHandler<BankListPage> mHandler = new JsonResponseHandler<BankListPage>() {
        @Override
        public void onSuccess(BankListPage response) {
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
        Bank bean = mAdapter.getItem(position);
        if (bean != null) {
            setResultAndFinish(bean);
        }
    }

    private void setResultAndFinish(Bank bean) {
        Intent intent = new Intent();
        // The calling activity receives the bank as a JSON string under select_bank and has to
        // parse it back into a Bank.
        intent.putExtra("select_bank", bean != null ? JsonUtils.toJson(bean) : null);
        caller.setResult(Activity.RESULT_OK, intent);
        caller.finish();
    }
}
