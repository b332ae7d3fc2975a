/*
 * Stand-in for the OffRoader framework's BaseFragment, which no registry serves: the support
 * Fragment the app's pages extend. It is their click listener and hands wait dialogs on to the
 * host activity when that is a DialogControl.
 */
package com.offroader.core;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.shower.framework.base.ui.dialog.DialogControl;
import com.shower.framework.base.ui.dialog.WaitDialog;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, DialogControl {

    /** 0 idle, 1 a request in flight. */
    protected int mState = 0;

    public Application getApplication() {
        return getActivity() == null ? null : getActivity().getApplication();
    }

    /** Inflates a layout for this fragment. */
    protected abstract View inflateView(int resId);

    /** Looks up the views; called once the view exists. */
    public void initView(View view) {
    }

    /** Loads the data. */
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public WaitDialog showWaitDialog() {
        return showWaitDialog("请稍候...");
    }

    @Override
    public WaitDialog showWaitDialog(int resId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogControl) {
            return ((DialogControl) activity).showWaitDialog(resId);
        }
        return null;
    }

    @Override
    public WaitDialog showWaitDialog(String message) {
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogControl) {
            return ((DialogControl) activity).showWaitDialog(message);
        }
        return null;
    }

    @Override
    public void hideWaitDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogControl) {
            ((DialogControl) activity).hideWaitDialog();
        }
    }
}
