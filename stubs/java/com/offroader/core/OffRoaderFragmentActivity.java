/*
 * Stand-in for the OffRoader framework's OffRoaderFragmentActivity, which no registry serves: an
 * AppCompatActivity whose onCreate sets the content view, then calls initView() and initData().
 */
package com.offroader.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class OffRoaderFragmentActivity extends AppCompatActivity {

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
