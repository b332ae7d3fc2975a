/*
 * Stand-in for the OffRoader framework's WebView, which no registry serves: an android WebView
 * that loads links in place, ends its SwipeRefreshLayout's refreshing when a page finishes, and
 * drives an EmptyLayout (1 on a load error, 4 when a page finishes without one).
 */
package com.offroader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

public class WebView extends android.webkit.WebView {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EmptyLayout mEmptyView;
    private boolean loadError;

    public WebView(Context context) {
        super(context);
        init();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadError = false;
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (mEmptyView != null && !loadError) {
                    mEmptyView.setErrorType(EmptyLayout.HIDE_LAYOUT);
                }
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
                if (mEmptyView != null) {
                    mEmptyView.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });
    }

    public void setmSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public void setmEmptyView(EmptyLayout emptyView) {
        mEmptyView = emptyView;
    }

    /** LOAD_DEFAULT when true, LOAD_NO_CACHE when false. */
    public void setUseCache(boolean useCache) {
        getSettings().setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    /** Draws in a software layer. */
    public void setLayerType() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
