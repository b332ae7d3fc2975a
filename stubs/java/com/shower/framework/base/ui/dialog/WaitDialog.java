/*
 * Stand-in for the Shower framework's WaitDialog, which no registry serves: a small dialog built
 * in code with a spinning ProgressBar and a message.
 */
package com.shower.framework.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaitDialog extends Dialog {

    private TextView messageView;

    public WaitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        layout.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        layout.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
