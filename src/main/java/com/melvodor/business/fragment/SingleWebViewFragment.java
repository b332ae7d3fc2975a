/*
 * Shows one web page in a WebView, with its address, cache use and refresh flag taken from the
 * host activity's intent bundle in onCreate. initView finds and configures the WebView. initData
 * picks a cache mode from the network state and loads the stored address, so initView must have
 * run first.
 */
package com.melvodor.business.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.offroader.utils.NetState;
import com.offroader.utils.NetUtil;
import com.offroader.view.WebView;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.JavaScript;

/**
 * 单个webview页面
 */
public class SingleWebViewFragment extends BaseProgressFragment{
	
	/**
	 * These keys are looked up in the "BUNDLE_KEY_ARGS" bundle of the activity intent, not in the
	 * fragment arguments.
	 */
	public static final String BROWSER_URL = "browser_url";
	public static final String USE_CACHE = "use_cache";
	public static final String NEED_REFRESH = "NEED_REFRESH";


	protected WebView mWebView;
	private String mCurrentUrl;
	/**
	 * These defaults apply when the bundle or a key is missing: caching on, refresh off.
	 */
	private boolean useCache = true;
	private boolean needRefresh = false;
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView(WebView webView){
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Exposes to page scripts a JavaScript bridge object bound to the host activity.
		mWebView.addJavascriptInterface(JavaScript.newInstance(getActivity()), "melvodor");
		
		mWebView.setmSwipeRefreshLayout(mSwipeRefreshLayout);
		mWebView.setmEmptyView(mErrorLayout);
		// Tapping the error view retries by running the whole load again, including the cache-mode
		// choice.
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				initData();
			}
		});
		
		mWebView.setUseCache(useCache);
		setLayerType();
	}
	
	protected void setLayerType(){
		mWebView.setLayerType();
	}
	
	@Override
	protected boolean needRefreshData() {
		return needRefresh;
	}

	@Override
	public void initData() {
		// 根据网络状态选择缓存模式
		if (NetState.TYPE_NONE == NetUtil.checkNet()) {
			// With no network, a cached copy is served even if stale, and the network is tried
			// only when nothing is cached.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		mWebView.loadUrl(mCurrentUrl);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
		// Starts empty, so a missing bundle or key still leaves a non-null address for loadUrl.
		mCurrentUrl = "";
		if (bundle != null){
			if (bundle.containsKey(BROWSER_URL)){
				mCurrentUrl = bundle.getString(BROWSER_URL);
			}
			if (bundle.containsKey(USE_CACHE)){
				useCache = bundle.getBoolean(USE_CACHE,true);
			}
			if (bundle.containsKey(NEED_REFRESH)){
				needRefresh = bundle.getBoolean(NEED_REFRESH,false);
			}
		}
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	protected int obtainContentRes() {
		return R.layout.fragment_single_webview;
	}

	@Override
	public void initView(View view) {
		mWebView = (WebView) view.findViewById(R.id.reading_webview);
		initWebView(mWebView);
	}
	
}
