/*
 * Stand-in for the Shower framework's CommonDialog, which no registry serves: a dialog built in
 * code with a title, a message, a content area, an item list and a bar with a negative and a
 * positive button. Each part stays GONE until it is set.
 */
package com.shower.framework.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class CommonDialog extends Dialog {

    protected TextView titleView;
    protected TextView messageView;
    protected FrameLayout content;
    protected ListView listView;
    /** The divider above the button bar. */
    protected View barDivider;
    protected LinearLayout buttonBar;
    protected Button negativeButton;
    protected Button positiveButton;

    private final int contentPadding;

    public CommonDialog(Context context) {
        this(context, 0);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentPadding = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding / 2);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, matchWrap());

        messageView = new TextView(context);
        messageView.setTextSize(16);
        messageView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        messageView.setVisibility(View.GONE);
        root.addView(messageView, matchWrap());

        content = new FrameLayout(context);
        content.setVisibility(View.GONE);
        root.addView(content, matchWrap());

        listView = new ListView(context);
        listView.setVisibility(View.GONE);
        root.addView(listView, matchWrap());

        // the divider and the buttons show together once a button is set
        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.VERTICAL);
        buttonBar.setVisibility(View.GONE);
        barDivider = new View(context);
        barDivider.setBackgroundColor(Color.LTGRAY);
        buttonBar.addView(barDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonBar.addView(buttons, matchWrap());
        root.addView(buttonBar, matchWrap());

        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Puts view in the content area with the default padding. */
    public void setContent(View view) {
        setContent(view, contentPadding);
    }

    /** Puts view in the content area with the given padding (pixels). */
    public void setContent(View view, int padding) {
        content.removeAllViews();
        content.setPadding(padding, padding, padding, padding);
        if (view != null) {
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }
    }

    /** Rows of plain text; a tap calls listener (which usually dismisses the dialog). */
    public void setItemsWithoutChk(String[] items, AdapterView.OnItemClickListener listener) {
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(listener);
        listView.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        setButton(positiveButton, getContext().getText(textRes), listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        setButton(negativeButton, getContext().getText(textRes), listener, DialogInterface.BUTTON_NEGATIVE);
    }

    /** A click calls listener with this dialog, or dismisses when there is no listener. */
    private void setButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener,
                           final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
        buttonBar.setVisibility(View.VISIBLE);
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
