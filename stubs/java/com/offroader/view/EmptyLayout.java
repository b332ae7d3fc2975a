/*
 * Stand-in for the OffRoader framework's EmptyLayout, which no registry serves: the state panel
 * over a page, built in code (an image, a progress bar and a text). setErrorType: 1 network error
 * (a click calls the OnLayoutClickListener), 2 loading, 3 no data (setNoDataContent text and
 * setErrorImage image), 4 hidden (GONE). It starts hidden.
 */
package com.offroader.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class EmptyLayout extends LinearLayout {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    private ImageView image;
    private ProgressBar progress;
    private TextView text;

    private int errorType = HIDE_LAYOUT;
    private int errorImageRes = 0;
    private String noDataContent = "暂无数据";
    private View.OnClickListener listener;

    public EmptyLayout(Context context) {
        super(context);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        int pad = dp(16);

        image = new ImageView(getContext());
        addView(image, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        progress = new ProgressBar(getContext());
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.GRAY);
        text.setPadding(pad, pad, pad, pad);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorType == NETWORK_ERROR && listener != null) {
                    listener.onClick(v);
                }
            }
        });
        setErrorType(HIDE_LAYOUT);
    }

    public void setErrorType(int type) {
        errorType = type;
        switch (type) {
            case NETWORK_ERROR:
                setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                image.setImageResource(android.R.drawable.ic_dialog_alert);
                image.setVisibility(View.VISIBLE);
                text.setText("网络错误，点击重试");
                text.setVisibility(View.VISIBLE);
                break;
            case NETWORK_LOADING:
                setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                text.setText("加载中...");
                text.setVisibility(View.VISIBLE);
                break;
            case NODATA:
                setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                if (errorImageRes != 0) {
                    image.setImageResource(errorImageRes);
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }
                text.setText(noDataContent);
                text.setVisibility(View.VISIBLE);
                break;
            case HIDE_LAYOUT:
            default:
                errorType = HIDE_LAYOUT;
                setVisibility(View.GONE);
                break;
        }
    }

    public int getErrorState() {
        return errorType;
    }

    /** The image shown with "no data". */
    public void setErrorImage(int drawableRes) {
        errorImageRes = drawableRes;
        if (errorType == NODATA) {
            setErrorType(NODATA);
        }
    }

    /** The text shown with "no data". */
    public void setNoDataContent(String content) {
        noDataContent = content;
        if (errorType == NODATA) {
            setErrorType(NODATA);
        }
    }

    /** Called when the user taps the network-error panel (to retry). */
    public void setOnLayoutClickListener(View.OnClickListener l) {
        listener = l;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
