/*
 * Shows the signed-in account's messages as a paged list and lets the user delete one with a long
 * press. sendRequestData posts the current page and the token's open id to accountMessageList.
 * mHandler passes a successful page to executeParserTask, first calling onRefreshNetworkSuccess
 * while mState is 1, and falls back to readCacheData on failure. A tap hands the message to
 * CommonUtils.HandlerMessage, while a confirmed delete records the row index in position so that
 * onRequestResonse can remove that row from the adapter.
 */
package com.melvodor.business.fragment.list;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.offroader.http.JsonResponseHandler;
import com.shower.framework.base.ui.dialog.CommonDialog;
import com.shower.framework.base.ui.dialog.DialogHelper;
import com.melvodor.business.R;
import com.melvodor.business.adapter.MessageAdapter;
import com.melvodor.business.base.BaseListFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.page.AccountMessagePage;
import com.melvodor.business.http.bean.part.Message;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler;
import com.melvodor.business.util.CommonUtils;

import java.io.Serializable;

public class AccountMessageListFragment extends BaseListFragment<Message, AccountMessagePage> implements AdapterView.OnItemLongClickListener {

    private static final String CACHE_KEY_PREFIX = "melvodor_message_list";
    /**
     * Row index of the message whose deletion was last confirmed; onRequestResonse reads it, so it
     * has to be set before the delete request is sent.
     */
    private int position;

    protected JsonResponseHandler<AccountMessagePage> mHandler = new JsonResponseHandler<AccountMessagePage>() {
        @Override
        public void onSuccess(AccountMessagePage response) {
            // isAdded guards both callbacks, so a response that arrives after the fragment has
            // left its activity touches neither the list nor the cache.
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
    public void initView(View view) {
        super.initView(view);
        mListView.setOnItemClickListener(this);
        // Long presses go to onItemLongClick below, which opens the delete confirmation.
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    protected MessageAdapter getListAdapter() {
        return new MessageAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    @Override
    protected AccountMessagePage readList(Serializable seri) {
        return (AccountMessagePage) seri;
    }

    @Override
    public void sendRequestData() {

        AccessTokenKeeper keeper = AccessTokenKeeper
                .readAccessToken(getActivity());
        RequestParams params = new RequestParams();
        params.put("page", mCurrentPage);
        params.put("uid", keeper.getOpenId());
        ApiRequest.accountMessageList.request(params, mHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message bean = mAdapter.getItem(position);
        CommonUtils.HandlerMessage(caller, bean);
        // The read icon is swapped on the tapped row's own view, so the row looks read at once
        // without reloading the list; a row layout without iv_read is left alone.
        ImageView ivRead = (ImageView) view.findViewById(R.id.iv_read);
        if (ivRead != null)
            ivRead.setImageResource(R.drawable.ic_message_read);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final Message msg = mAdapter.getItem(position);
        // A null item shows no dialog, yet the method still returns true.
        if (msg != null) {
            CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(caller);
            dialog.setMessage("确认要删除此条消息吗?");
            dialog.setPositiveButton(R.string.delete,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The index is stored when the user confirms, not when the long press
                            // happens, so cancelling leaves the stored index unchanged.
                            AccountMessageListFragment.this.position = position;
                            AccessTokenKeeper keeper = AccessTokenKeeper
                                    .readAccessToken(getActivity());
                            RequestParams params = new RequestParams();
                            params.put("uid", keeper.getOpenId());
                            params.put("message_id", msg.getMessageId());
                            // The fragment itself is passed with the waitting handler type;
                            // onRequestResonse below is the override that reacts to the response.
                            ApiRequest.deleteMessage.request(AccountMessageListFragment.this, params, MyBaseHttpResponseHandler.HandlerType.waitting);
                            dialog.dismiss();
                        }
                    });
            dialog.setNegativeButton(R.string.cancel,
                    null);
            dialog.show();
        }
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onRequestResonse(PageBaseBean bean) {
        // Removes the row saved in position; for example, confirming deletion on row 3 stores 3,
        // and this call drops item 3 from the adapter.
        mAdapter.removeItem(position);
    }
}
