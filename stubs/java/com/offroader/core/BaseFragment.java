/*
 * Stand-in for the OffRoader framework's BaseFragment, which no registry serves: the support
 * Fragment the app's pages extend. It declares the click listener, the wait dialogs and the
 * page hooks that the app's BaseProgressFragment implements.
 */
package com.offroader.core;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;

import com.shower.framework.base.ui.dialog.DialogControl;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, DialogControl {

    /** 0 idle, 1 a request in flight. */
    protected int mState = 0;

    public abstract Application getApplication();

    /** Inflates a layout for this fragment. */
    protected abstract View inflateView(int resId);

    /** Looks up the views; called once the view exists. */
    public abstract void initView(View view);

    /** Loads the data. */
    public abstract void initData();
}
