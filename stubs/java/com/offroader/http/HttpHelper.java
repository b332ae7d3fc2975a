/*
 * Stand-in for the OffRoader framework's HttpHelper, which no registry serves: sends GET and POST
 * requests through one loopj AsyncHttpClient and hands loopj's callbacks, on the main thread, to a
 * JsonResponseHandler (onStart, onSuccess(status, headers, body), onFailure(message, error)).
 */
package com.offroader.http;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.offroader.utils.LogUtils;

import cz.msebera.android.httpclient.Header;

public class HttpHelper {

    private static HttpHelper instance;

    private final AsyncHttpClient client;

    private HttpHelper() {
        client = new AsyncHttpClient();
        client.setTimeout(15 * 1000);
        client.setMaxRetriesAndTimeout(1, 1000);
    }

    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    public void get(String url, RequestParams params, JsonResponseHandler<?> handler) {
        client.get(url, params, new Bridge(url, handler));
    }

    public void post(String url, RequestParams params, JsonResponseHandler<?> handler) {
        client.post(url, params, new Bridge(url, handler));
    }

    /** Passes loopj's callbacks (run on the main looper) to the app's handler. */
    private static class Bridge extends AsyncHttpResponseHandler {
        private final String url;
        private final JsonResponseHandler<?> handler;

        Bridge(String url, JsonResponseHandler<?> handler) {
            super(Looper.getMainLooper());
            this.url = url;
            this.handler = handler;
        }

        @Override
        public void onStart() {
            handler.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            handler.onSuccess(statusCode, headers, TextHttpResponseHandler.getResponseString(body, DEFAULT_CHARSET));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            String message;
            if (statusCode == 0) {
                message = "网络连接失败，请检查网络";
            } else {
                message = "服务器错误(" + statusCode + ")";
            }
            LogUtils.error("请求失败|" + statusCode + "|" + url, error);
            handler.onFailure(message, error);
        }
    }
}
