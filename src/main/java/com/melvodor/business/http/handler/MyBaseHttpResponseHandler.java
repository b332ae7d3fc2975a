/*
 * Base for the JSON response handlers: it keeps the calling fragment, the parsed page and a
 * HandlerType that picks what progress feedback appears. The order is init with the caller,
 * onStart to show loading or a wait dialog, then onSuccess or onFailure. onSuccess stores the page
 * and calls the subclass's deal only when the page is a PageBaseBean that reports success; a
 * reported failure is rerouted to onFailure. afterDeal then clears the feedback that onStart
 * began, and only a BaseProgressFragment caller gets any of this handling.
 */
package com.melvodor.business.http.handler;

import com.offroader.http.MyJsonHttpResponseHandler;
import com.offroader.view.EmptyLayout;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.http.bean.PageBaseBean;

public abstract class MyBaseHttpResponseHandler<Caller, T>
        extends MyJsonHttpResponseHandler<Caller, T> {
    /**
     * Set by init; if it is not a BaseProgressFragment, onSuccess shows a type-error toast and
     * never calls deal.
     */
    protected Caller caller;
    /**
     * Assigned in onSuccess before deal runs, so subclasses can read it inside deal; it stays null
     * when the response body was null.
     */
    protected T page;
    /**
     * Null until setHandlerType is called; then every equals check below is false, so neither
     * loading, dialog nor refresh feedback appears. It must be set before the request starts,
     * since onStart reads it.
     */
    private HandlerType handlerType;

    @Override
    public void init(Caller caller) {
        this.caller = caller;
    }

    @Override
    public void onStart() {
        if (caller instanceof BaseProgressFragment) {
            BaseProgressFragment frag = (BaseProgressFragment) caller;
            // Nothing is shown for a detached fragment; loading and loadingDouble both show the
            // loading layout, while refresh, none and more show nothing at start.
            if (frag.isAdded()) {
                if (HandlerType.loading.equals(handlerType)) {
                    frag.setErrorType(EmptyLayout.NETWORK_LOADING);
                } else if (HandlerType.loadingDouble.equals(handlerType)) {
                    frag.setErrorType(EmptyLayout.NETWORK_LOADING);
                } else if (HandlerType.waitting.equals(handlerType)) {
                    frag.showWaitDialog();
                } else if (HandlerType.refresh.equals(handlerType)) {
                    //下拉刷新不提醒
                } else if (HandlerType.none.equals(handlerType)) {
                    //不提醒
                } else if(HandlerType.more.equals(handlerType)){
                    //不提醒
                }
            } else {
                // do nothing
            }
        }

    }


    public abstract void deal();

    /**
     * 只有成功的通信，这个方法才会被执行
     *
     * @param obj
     */
    @Override
    public void onSuccess(T obj) {
        if (caller instanceof BaseProgressFragment) {
            BaseProgressFragment frag = (BaseProgressFragment) caller;
            if (frag.isAdded()) {
                // A null body sets error type 1 and skips afterDeal, but still closes the wait
                // dialog or the refresh that onStart began.
                if (obj == null) {
                    frag.setErrorType(EmptyLayout.NETWORK_ERROR);
                    if (HandlerType.waitting.equals(handlerType)) {
                        frag.hideWaitDialog();
                    }
                    if (HandlerType.refresh.equals(handlerType)) {
                        frag.executeOnLoadFinish();
                    }
                } else {
                    page = obj;
                    // A page that is not a PageBaseBean skips deal and shows a type toast, yet
                    // still reaches afterDeal below.
                    if (page instanceof PageBaseBean) {
                        PageBaseBean basePage = (PageBaseBean) page;
                        if (basePage.isSuccess()) {
                            deal();
                        } else {
                            // A failure reported by the server goes through onFailure with a null
                            // throwable, which ends the request itself, so afterDeal is skipped.
                            this.onFailure(basePage.getResultMsg(), null);
                            return;
                        }
                    } else {
                        AppContext.showToastShort("page类型错误，需使用PageBaseBean及子类");
                    }
                    // 完成处理
                    afterDeal();
                }
            } else {
                // do nothing
            }
        } else {
            AppContext.showToastShort("caller类型错误，需使用BaseProgressFragment及子类");
        }
    }


    /**
     * 所有错误处理
     *
     * @param errorName
     */
    @Override
    public void onFailure(String errorName, Throwable throwable) {
        // Only waitting shows the error text, as a toast, and closes the dialog; loading and
        // loadingDouble switch to the error layout, refresh ends the refresh, and more or none
        // change nothing.
        if (caller instanceof BaseProgressFragment) {
            BaseProgressFragment frag = (BaseProgressFragment) caller;
            if (HandlerType.loading.equals(handlerType)) {
                frag.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
            if (HandlerType.loadingDouble.equals(handlerType)) {
                frag.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
            if (HandlerType.waitting.equals(handlerType)) {
                AppContext.showToastShort(errorName);
                frag.hideWaitDialog();
            }
            if (HandlerType.refresh.equals(handlerType)) {
                frag.executeOnLoadFinish();
            }


        }
    }

    //我们定义了3中HttpCallback基类
    //1.常用(waitting&error&empty)
    //2.列表式(loading,refresh,empty,more,error)
    //3.不管理(none)
    public enum HandlerType {
        /**
         * loading and loadingDouble behave alike in onStart and onFailure, but afterDeal hides the
         * layout only for loading, so a successful loadingDouble request keeps its loading layout.
         */
        loading,
        waitting,
        refresh,
        /**
         * more and none get no feedback at any stage, except the error layout that a null body
         * sets for every type.
         */
        more,
        none,
        loadingDouble;
    }

    public void setHandlerType(HandlerType handlerType) {
        this.handlerType = handlerType;
    }

    /**
     * 后处理
     */
    private void afterDeal() {
        // Runs after deal or after the page-type toast, never after a server-reported failure or a
        // null body.
        if (caller instanceof BaseProgressFragment) {
            BaseProgressFragment frag = (BaseProgressFragment) caller;
            if (HandlerType.loading.equals(handlerType)) {
                frag.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
            if (HandlerType.waitting.equals(handlerType)) {
                frag.hideWaitDialog();
            }
            if (HandlerType.refresh.equals(handlerType)) {
                frag.executeOnLoadFinish();
            }
        }
    }
}
