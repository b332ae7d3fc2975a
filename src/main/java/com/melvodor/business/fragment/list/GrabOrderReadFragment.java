/*
 * Lists agreements from grabOrderRead, opens a tapped agreement in a web view, and adds a menu
 * action that opens the send-email page. sendRequestData sends no page or user parameters.
 * mHandler passes results to executeParserTask and reads the cached page on failure.
 */
package com.melvodor.business.fragment.list;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.offroader.http.JsonResponseHandler;
import com.offroader.utils.ResUtil;
import com.melvodor.business.R;
import com.melvodor.business.adapter.AgreementAdapter;
import com.melvodor.business.base.BaseListFragment;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.page.AgreementPage;
import com.melvodor.business.http.bean.part.Agreement;

import java.io.Serializable;

/**
 * 类描述：抢单协议
 */
public class GrabOrderReadFragment extends BaseListFragment<Agreement, AgreementPage> {
    private static final String CACHE_KEY_PREFIX = "melvodor_grab_order_read";

    @Override
    protected int obtainContentRes() {
        return R.layout.fragment_pull_refresh_listview;
    }

    @Override
    public void initView(View view) {
        caller.setTitle(ResUtil.getString(R.string.str_grab_order_read));
        super.initView(view);
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(ResUtil.getColor(R.color.cl_common_page));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Agreement bean = mAdapter.getItem(position);
        if (bean != null) {
            // Passes the agreement's URL and name to the web view page; a null item is ignored.
            MyPageHelper.webView.showWebView(caller, bean.getUrl(), bean.getName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.menu_submit, menu);
        // Only the first item of menu_submit is retitled, to the text meaning "download all".
        MenuItem item = menu.getItem(0);
        item.setTitle("全部下载");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        // Only id_menu_question_add_right is handled, opening the email page; every other item
        // returns false, so other handlers can take it.
        if (R.id.id_menu_question_add_right == item.getItemId()) {
            MyPageHelper.sendEmail.showMyPage(getActivity());
            res = true;
        } else {
            res = false;// 没有触发
        }

        return res;
    }

    @Override
    public void sendRequestData() {
        // No page number or uid is sent, so every call issues the same request.
        ApiRequest.grabOrderRead.request(mHandler);
    }

    /**
     * Package-private, unlike the protected handlers in the sibling fragments, but it behaves the
     * same way: success goes to executeParserTask, after onRefreshNetworkSuccess while mState is
     * 1, and failure goes to readCacheData.
     */
    JsonResponseHandler<AgreementPage> mHandler = new JsonResponseHandler<AgreementPage>() {

        @Override
        public void onSuccess(AgreementPage response) {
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
    protected AgreementPage readList(Serializable seri) {
        return (AgreementPage) seri;
    }

    @Override
    protected AgreementAdapter getListAdapter() {
        return new AgreementAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

}
