/*
 * Stand-in for the OffRoader framework's OffRoaderActivity, which no registry serves: a plain
 * Activity whose onCreate sets the content view, then calls initView() and initData().
 */
package com.offroader.core;

import android.app.Activity;
import android.os.Bundle;

public abstract class OffRoaderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initView();
        initData();
    }

    /** The layout of this screen. */
    public abstract int getContentView();

    public abstract void initView();

    public abstract void initData();
}
