/*
 * Stand-in for the Shower framework's DialogControl, which no registry serves: what a host
 * activity offers its pages for showing and hiding the wait dialog.
 */
package com.shower.framework.base.ui.dialog;

public interface DialogControl {

    WaitDialog showWaitDialog();

    WaitDialog showWaitDialog(int resId);

    WaitDialog showWaitDialog(String message);

    void hideWaitDialog();
}
