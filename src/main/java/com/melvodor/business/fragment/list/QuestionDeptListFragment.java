/*
 * Lists the departments of one hospital for picking and returns the choice to the calling
 * activity. initParams parses the hospital passed as JSON in the "hospital" argument and keeps its
 * id. sendRequestData asks for that hospital's departments, and mHandler hands the reply to
 * executeParserTask or, on failure, loads the cached page. A tapped department is stored in
 * preferences under KEY_SELECT_DEPT and returned as JSON in the "circle_dept" extra before the
 * activity finishes.
 */
package com.melvodor.business.fragment.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.offroader.http.JsonResponseHandler;
import com.offroader.utils.JsonUtils;
import com.melvodor.business.adapter.DeptAdapter;
import com.melvodor.business.base.BaseListFragment;
import com.melvodor.business.common.PerferencesHelper;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.page.DeptPage;
import com.melvodor.business.http.bean.part.Dept;
import com.melvodor.business.http.bean.part.Hospital;

import java.io.Serializable;

/**
 * 科室选择列表
 */
public class QuestionDeptListFragment extends BaseListFragment<Dept, DeptPage> {
    private static final String CACHE_KEY_PREFIX = "melvodor_dept_list";

    private int hospitalId;

    /**
     * Replies arriving after the fragment is detached are dropped, so no views are touched.
     */
    protected JsonResponseHandler<DeptPage> mHandler = new JsonResponseHandler<DeptPage>(){
        @Override
        public void onSuccess(DeptPage responseEntity) {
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
    protected void initParams() {
        Hospital hospital = JsonUtils.fromJson(getArguments().getString("hospital"), Hospital.class);
        hospitalId = hospital.getHospitalId();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected DeptAdapter getListAdapter() {
        return new DeptAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    @Override
    protected DeptPage readList(Serializable seri) {
        return ((DeptPage) seri);
    }

    @Override
    public void sendRequestData() {
        RequestParams params = new RequestParams();
        // Only the hospital id is sent; unlike the order list, no page number goes with the
        // request.
        params.put("hospital_id", hospitalId);
        ApiRequest.deptList.request(params, mHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
        Dept dept = mAdapter.getItem(position);
        // The choice is stored before finishing so it outlives this screen; the same JSON also
        // goes into the result.
        PerferencesHelper.getInstance().save("KEY_SELECT_DEPT", JsonUtils.toJson(dept));
        setResultAndFinish(dept);
    }

    private void setResultAndFinish(Dept dept) {
        Intent intent = new Intent();
        // A null department yields a null extra rather than JSON text.
        intent.putExtra("circle_dept", dept != null ? JsonUtils.toJson(dept) : null);
        caller.setResult(Activity.RESULT_OK, intent);
        caller.finish();
    }
}
