/*
 * Lists hospitals for a city for picking, with a search box that narrows the list, and hands the
 * choice back to the caller. initParams reads the city's address code and the select_hospital mode
 * from the arguments. sendRequestData sends the code, the device location and the page, using the
 * search endpoint when a query was typed, and mHandler passes replies to executeParserTask or
 * loads the cached page on failure. executeOnLoadDataSuccess puts an "all hospitals" entry with id
 * 0 ahead of the first page. A pick is saved to preferences and returned through the result intent
 * or, in mode 1, through the static hospital field.
 */
package com.melvodor.business.fragment.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.offroader.http.JsonResponseHandler;
import com.offroader.utils.JsonUtils;
import com.offroader.utils.StringUtils;
import com.offroader.utils.TDevice;
import com.offroader.view.EmptyLayout;
import com.melvodor.business.R;
import com.melvodor.business.adapter.HospitalAdapter;
import com.melvodor.business.base.BaseListFragment;
import com.melvodor.business.base.ListBaseAdapter;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.PerferencesHelper;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.page.HospitalPage;
import com.melvodor.business.http.bean.part.AddressCity;
import com.melvodor.business.http.bean.part.Hospital;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 医院选择列表
 */
public class QuestionHospitalFragment extends BaseListFragment<Hospital, HospitalPage> {
    private static final String CACHE_KEY_PREFIX = "melvodor_hospital_list";
    /**
     * Carries the pick back when select_hospital is 1, where no result intent is set; being
     * static, it outlives this fragment instance.
     */
    public static Hospital hospital;

    protected EditText mEtSearch;
    /** The query of the first page, which the later pages repeat. */
    private String queryString = "";
    private int addressCode;
    /**
     * 1 selects the static-field return in onItemClick; any other value, including the default 0,
     * returns a result intent.
     */
    private int selectHospital = 0;

    protected JsonResponseHandler<HospitalPage> mHandler = new JsonResponseHandler<HospitalPage>(){
        @Override
        public void onSuccess(HospitalPage responseEntity) {
            if(isAdded()){
                if(mState == 1){
                    onRefreshNetworkSuccess();
                }
                executeParserTask(responseEntity);
            }
        }

        @Override
        public void onFailure(String errorName, Throwable throwable) {
            if(isAdded()){
                readCacheData(getCacheKey());
            }
        }
    };

    @Override
    protected int obtainContentRes() {
        return R.layout.frag_question_hospital_list;
    }

    @Override
    protected void initParams() {
        Bundle data = getArguments();
        AddressCity city = JsonUtils.fromJson(data.getString("city"), AddressCity.class);
        this.addressCode = city.getAddressCode();
        selectHospital = data.getInt("select_hospital", 0);
    }

    @Override
    public void initView(View view) {
        mEtSearch = (EditText) view.findViewById(R.id.id_input_search_query);
        super.initView(view);
        mListView.setOnItemClickListener(this);

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action reacts; returning false leaves the event to the editor's
                // default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                    // hide soft keyboard
                    TDevice.hideSoftKeyboard(mEtSearch);
                }
                return false;
            }
        });
    }

    @Override
    protected HospitalAdapter getListAdapter() {
        return new HospitalAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    @Override
    protected HospitalPage readList(Serializable seri) {
        return ((HospitalPage) seri);
    }

    @Override
    public void sendRequestData() {
        // The query is read for the first page and kept, so later pages follow the same query
        // even if the box has been edited since.
        if (mCurrentPage == 1) {
            queryString = mEtSearch.getText().toString();
        }

        RequestParams params = new RequestParams();
        params.put("address_code", addressCode);
        params.put("longitude", AppContext.getLocationBean().longitude);
        params.put("latitude", AppContext.getLocationBean().latitude);
        params.put("page", mCurrentPage);

        // An empty query uses the plain list endpoint; a non-empty one adds the hospital parameter
        // and uses the search endpoint.
        if(!StringUtils.isEmpty(queryString)){
            params.put("hospital", queryString);
            ApiRequest.hospitalSearchList.request(params, mHandler);
        } else{
            ApiRequest.hospitalList.request(params, mHandler);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
        Hospital hospital = mAdapter.getItem(position);
        PerferencesHelper.getInstance().save("KEY_SELECT_HOSPITAL", JsonUtils.toJson(hospital));
        // The stored department is cleared, since departments are fetched per hospital and an
        // earlier choice may not belong to the new one.
        PerferencesHelper.getInstance().save("KEY_SELECT_DEPT", "");
        if(selectHospital == 1){
            QuestionHospitalFragment.hospital = hospital;
            caller.finish();
        }else{
            setResultAndFinish(hospital);
        }
    }

    private void setResultAndFinish(Hospital hospital) {
        Intent intent = new Intent();
        intent.putExtra("circle_hospital", hospital != null ? JsonUtils.toJson(hospital) : null);
        caller.setResult(Activity.RESULT_OK, intent);
        caller.finish();
    }

    @Override
    protected void executeOnLoadDataSuccess(List<Hospital> data) {
        // A null page becomes an empty list so the first page can still receive the synthetic
        // entry.
        if (data == null) {
            data = new ArrayList<Hospital>();
        }

        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        if (this.mCurrentPage == 1) {
            mAdapter.clear();
            // the first page starts with an "all hospitals" entry
            Hospital hoptital = new Hospital();
            hoptital.setHospitalId(0);
            hoptital.setName("所有医院");
            data.add(0, hoptital);
        }

        int adapterState;
        // On the first page data always holds the synthetic entry, so the empty state can only be
        // chosen for a later page.
        if ((mAdapter.getCount() + data.size()) == 0) {
            adapterState = ListBaseAdapter.STATE_EMPTY_ITEM;
        } else if (mAdapter.getDataSize() + data.size() - 1 < mResult.getTotalCount()) {
            adapterState = ListBaseAdapter.STATE_LOAD_MORE;
        } else {
            adapterState = ListBaseAdapter.STATE_NO_MORE;
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setState(adapterState);
        mAdapter.addData(data);
    }
}
