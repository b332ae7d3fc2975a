package com.melvodor.business.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.offroader.utils.LogUtils;
import com.offroader.utils.StringUtils;
import com.offroader.view.EmptyLayout;
import com.melvodor.business.R;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.http.bean.page.CommonPaperPage;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler.HandlerType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the paged lists. Loading starts at page 1 (first display, pull to refresh, the error
 * layout's retry, errorClick); scrolling to the end loads mCurrentPage + 1 while the adapter says
 * there is more. Subclasses send the request in sendRequestData and hand the answer to
 * executeParserTask, or on a failure call readCacheData(getCacheKey()): every page that arrived
 * is kept on disk under its cache key and shown again when the network fails.
 * mState: 0 idle, 1 loading page 1, 2 loading a further page.
 */
public abstract class BaseListFragment<T extends Entity, P extends ListEntity<T>> extends
		BaseProgressFragment implements AdapterView.OnItemClickListener {

	private static final int STATE_NONE = 0;
	private static final int STATE_REFRESH = 1;
	private static final int STATE_LOADMORE = 2;

	protected ListView mListView;
	protected ListBaseAdapter<T> mAdapter;
	protected int mCurrentPage = 1;
	/**
	 * The last page shown (its total count decides whether there is more).
	 */
	protected CommonPaperPage mResult;
	/**
	 * Set when the view was just built (initData loaded the list), so the onResume that follows
	 * does not load it a second time.
	 */
	private boolean mJustLoaded = false;

	protected abstract ListBaseAdapter<T> getListAdapter();

	protected abstract String getCacheKeyPrefix();

	/**
	 * 把缓存的对象还原成列表页
	 */
	protected abstract P readList(Serializable seri);

	/**
	 * 请求第 mCurrentPage 页
	 */
	public abstract void sendRequestData();

	@Override
	protected int obtainContentRes() {
		return R.layout.fragment_pull_refresh_listview;
	}

	/**
	 * Override to reload the list on each later onResume.
	 */
	protected boolean needAutoRefresh() {
		return false;
	}

	@Override
	protected boolean needRefreshData() {
		if (mJustLoaded) {
			mJustLoaded = false;
			return false;
		}
		return needAutoRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		mJustLoaded = false;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		mListView = (ListView) view.findViewById(R.id.listview);
		// kept when the view is built again (tab switch), so the rows stay while reloading
		if (mAdapter == null) {
			mAdapter = getListAdapter();
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动到底部（底部一行可见）时加载下一页
				if (mState != STATE_NONE || mAdapter == null
						|| mAdapter.getState() != ListBaseAdapter.STATE_LOAD_MORE
						|| mAdapter.getDataSize() == 0) {
					return;
				}
				if (visibleItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					mCurrentPage++;
					mState = STATE_LOADMORE;
					sendRequestData();
				}
			}
		});
	}

	@Override
	public void initData() {
		reload();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mJustLoaded = true;
	}

	/**
	 * Reloads from page 1 (MainFragment calls it on the grab list after the snatch switch).
	 */
	public void errorClick() {
		if (mAdapter == null) {
			return;
		}
		reload();
	}

	private void reload() {
		// the error layout shows loading only while there are no rows yet
		initRequest(mAdapter != null && mAdapter.getDataSize() > 0 ? HandlerType.refresh
				: HandlerType.loading);
	}

	/**
	 * Called by loading, pull to refresh and the error layout's retry: starts again at page 1.
	 */
	@Override
	protected void initRequest(HandlerType handlerType) {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		if (handlerType == HandlerType.loading) {
			setErrorType(EmptyLayout.NETWORK_LOADING);
		}
		sendRequestData();
	}

	/**
	 * 刷新成功：回到第一页
	 */
	protected void onRefreshNetworkSuccess() {
		mCurrentPage = 1;
	}

	protected String getCacheKey() {
		return getCacheKeyPrefix() + "_" + mCurrentPage;
	}

	/**
	 * Shows an answer of the server: a successful page is kept as mResult, stored under
	 * getCacheKey() and its rows shown; an unsuccessful one shows its message.
	 */
	protected void executeParserTask(P page) {
		CommonPaperPage result = page != null ? page.getResult() : null;
		if (result == null || !result.isSuccess()) {
			if (result != null && !StringUtils.isBlank(result.getResultMsg())) {
				AppContext.showToastShort(result.getResultMsg());
			}
			executeOnLoadFailed();
			return;
		}
		mResult = result;
		saveCache(getCacheKey(), page);
		executeOnLoadDataSuccess(page.getList());
		executeOnLoadFinish();
	}

	/**
	 * Shows the page stored under cacheKey, or the network error when there is none.
	 */
	protected void readCacheData(String cacheKey) {
		P page = null;
		Serializable seri = loadCache(cacheKey);
		if (seri != null) {
			try {
				page = readList(seri);
			} catch (ClassCastException e) {
				page = null;
			}
		}
		if (page != null && page.getResult() != null) {
			mResult = page.getResult();
			executeOnLoadDataSuccess(page.getList());
			executeOnLoadFinish();
		} else {
			executeOnLoadFailed();
		}
	}

	/**
	 * Page 1 replaces the rows, later pages are added; the footer says whether more pages follow
	 * (against the total count of mResult); an empty first page shows "no data".
	 */
	protected void executeOnLoadDataSuccess(List<T> data) {
		if (data == null) {
			data = new ArrayList<T>();
		}
		if (mCurrentPage == 1) {
			mAdapter.clear();
		}
		int total = mResult != null ? mResult.getTotalCount() : 0;
		int size = mAdapter.getDataSize() + data.size();
		int adapterState;
		if (size == 0) {
			adapterState = ListBaseAdapter.STATE_EMPTY_ITEM;
		} else if (!data.isEmpty() && size < total) {
			adapterState = ListBaseAdapter.STATE_LOAD_MORE;
		} else {
			adapterState = ListBaseAdapter.STATE_NO_MORE;
		}
		mAdapter.setState(adapterState);
		mAdapter.addData(data);
		if (mCurrentPage == 1 && data.isEmpty()) {
			setErrorType(EmptyLayout.NODATA);
		} else {
			setErrorType(EmptyLayout.HIDE_LAYOUT);
		}
	}

	/**
	 * A page that did not come: a further page is asked again on the next scroll to the end;
	 * page 1 shows the network error while the list is empty.
	 */
	private void executeOnLoadFailed() {
		if (mCurrentPage > 1) {
			mCurrentPage--;
		} else if (mAdapter == null || mAdapter.getDataSize() == 0) {
			setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			setErrorType(EmptyLayout.HIDE_LAYOUT);
		}
		executeOnLoadFinish();
	}

	private void saveCache(String key, Serializable page) {
		Context context = getActivity();
		if (context == null) {
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(
					context.getCacheDir(), key)));
			out.writeObject(page);
		} catch (Exception e) {
			LogUtils.error("缓存列表失败|" + key, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	private Serializable loadCache(String key) {
		Context context = getActivity();
		if (context == null) {
			return null;
		}
		File file = new File(context.getCacheDir(), key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (Serializable) in.readObject();
		} catch (Exception e) {
			LogUtils.error("读取列表缓存失败|" + key, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}
}
