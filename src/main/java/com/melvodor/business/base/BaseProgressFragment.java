/*
 * Base fragment that inflates the subclass's layout, wires optional pull-to-refresh and error
 * views, and drives loading through subclass hooks. After inflation, onViewCreated calls
 * initParams, initView and then initData. Pull-to-refresh and error-layout taps call initRequest,
 * guarded by the inherited mState flag. That flag is set to 1 while a request runs and reset to 0
 * by executeOnLoadFinish. Wait dialogs are delegated to the host Activity when it implements
 * DialogControl.
 */
package com.melvodor.business.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.offroader.core.BaseFragment;
import com.offroader.view.EmptyLayout;
import com.shower.framework.base.ui.dialog.DialogControl;
import com.shower.framework.base.ui.dialog.WaitDialog;
import com.umeng.analytics.MobclickAgent;
import com.melvodor.business.R;
import com.melvodor.business.activity.MyToolBarActivity;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.Constants;
import com.melvodor.business.common.IFrag;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler;

public class BaseProgressFragment extends BaseFragment implements
		IFrag<PageBaseBean>, SwipeRefreshLayout.OnRefreshListener {

	protected EmptyLayout mErrorLayout;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected String mTag;
	protected MyToolBarActivity caller;

	/**
	 * Stays false until the first onResume, which only flips it because onViewCreated has already
	 * loaded the data.
	 */
	protected boolean isFirstLoad = false;

	protected LayoutInflater mInflater;

	@Override
	public AppContext getApplication() {
		return (AppContext) getActivity().getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTag = this.getClass().getSimpleName();
		// The host must be a MyToolBarActivity, otherwise this cast throws ClassCastException.
		caller = (MyToolBarActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		// Kept for inflateView, which therefore works only after onCreateView has run.
		this.mInflater = mInflater;
		return mInflater.inflate(obtainContentRes(), viewGroup, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initParams();
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swiperefreshlayout);
		mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);

		// Both views are optional: layouts without the swipe or error ids just skip their wiring.
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setOnRefreshListener(this);
			mSwipeRefreshLayout.setColorSchemeResources(R.color.cl_common_text_blue);
		}
		if (mErrorLayout != null) {
			mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks a request as running before retrying, so a pull-to-refresh during the
					// retry is ignored by onRefresh.
					mState = 1;
					initRequest(MyBaseHttpResponseHandler.HandlerType.loading);
				}
			});
		}

		initView(view);
		initData();
	}

	@Override
	public void onRefresh() {
		// Ignores the pull while mState is 1, i.e. between initRequest and executeOnLoadFinish.
		if (mState == 1) {
			return;
		}
		// 设置顶部正在刷新
		setSwipeRefreshLoadingState();
		mState = 1;
		initRequest(MyBaseHttpResponseHandler.HandlerType.refresh);
	}

	protected void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// 防止多次重复刷新
			mSwipeRefreshLayout.setEnabled(false);
		}
	}
	protected void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}
	/** 正常结束 */
	public void executeOnLoadFinish() {
		// Subclasses must call this when a request ends so the swipe view is re-enabled and mState
		// returns to 0; otherwise later refreshes are ignored.
		setSwipeRefreshLoadedState();
		mState = 0;
	}

	/**
	 * Defaults to false, so resumes after the first never reload unless a subclass overrides this.
	 */
	protected boolean needRefreshData() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same canonical class name.
		MobclickAgent.onPageStart(this.getClass().getCanonicalName());
		// onResume会回先调，所以得跳过第一次
		if (!isFirstLoad) {
			isFirstLoad = !isFirstLoad;
		} else if (needRefreshData()) {
			initData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Passes the error type to the error layout; does nothing when the layout has none.
	 */
	public void setErrorType(int i) {
		if (mErrorLayout != null) {
			mErrorLayout.setErrorType(i);
		}
	}

	/**
	 * 获取布局资源id
	 * 
	 * @return
	 */
	protected int obtainContentRes() {
		// Subclasses return the layout id that onCreateView inflates.
		return 0;
	}

	@Override
	protected View inflateView(int resId) {
		return this.mInflater.inflate(resId, null);
	}

	@Override
	public void hideWaitDialog() {
		FragmentActivity mCallback = this.getActivity();
		// Wait dialogs are shown by the host Activity. When it does not implement DialogControl,
		// hiding does nothing and the show methods return null.
		if (mCallback instanceof DialogControl) {
			DialogControl mDialogControl = (DialogControl) mCallback;
			mDialogControl.hideWaitDialog();
		}
	}

	@Override
	public WaitDialog showWaitDialog() {
		// Uses the R.string.submiting resource as the default message.
		return showWaitDialog(R.string.submiting);
	}

	@Override
	public WaitDialog showWaitDialog(
			int resid) {
		FragmentActivity mCallback = this.getActivity();
		if (mCallback instanceof DialogControl) {
			DialogControl mDialogControl = (DialogControl) mCallback;
			return mDialogControl.showWaitDialog(resid);
		}
		return null;
	}

	@Override
	public WaitDialog showWaitDialog(
			String message) {
		FragmentActivity mCallback = this.getActivity();
		if (mCallback instanceof DialogControl) {
			DialogControl mDialogControl = (DialogControl) mCallback;
			return mDialogControl.showWaitDialog(message);
		}
		return null;
	}

	/**
	 * 在obtainContentRes之后，initData之前
	 * 
	 * @param view
	 */
	@Override
	public void initView(View view) {
	}

	/**
	 * 初始化数据源
	 */
	@Override
	public void initData() {
	}

	protected void initParams() {

	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View view) {
	}

	/**
	 * 发起请求
	 * 
	 * @param handlerType
	 */
	protected void initRequest(MyBaseHttpResponseHandler.HandlerType handlerType) {
	}

	/**
	 * 各个子类进行onActivityResult
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the refresh request with RESULT_OK reloads data; other results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Constants.ACTIVITY_REQUEST_REFREASH_CODE:
				initData();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes the host only while the fragment is still attached, since getActivity could be
		// null otherwise.
		if (isAdded()) {
			getActivity().finish();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onRequestResonse(PageBaseBean object) {
	}

	@Override
	public boolean isShowBack() {
		return true;
	}
}
