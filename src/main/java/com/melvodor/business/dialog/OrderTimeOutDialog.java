/*
 * Order-timeout dialog with two text buttons, both handled by this class's onClick. Cancel
 * dismisses the dialog and then runs the callback if one is set. Confirm only dismisses.
 * setCallBackClick must be called before the user taps for the cancel action to reach the caller.
 */
package com.melvodor.business.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.shower.framework.base.ui.dialog.CommonDialog;
import com.melvodor.business.R;

public class OrderTimeOutDialog extends CommonDialog implements View.OnClickListener{
	private TextView tvCancel;
	private TextView tvConfrim;
	private Activity context;
	private CallBack callback;

	@SuppressLint("InflateParams")
	private OrderTimeOutDialog(Activity context, int defStyle) {
		super(context, defStyle);
		this.context = context;

		View view = getLayoutInflater().inflate(R.layout.dialog_order_time_out, null);
		tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		tvConfrim = (TextView) view.findViewById(R.id.tv_confirm);

		tvCancel.setOnClickListener(this);
		tvConfrim.setOnClickListener(this);

		barDivider.setVisibility(View.INVISIBLE);
		setContent(view, 0);
		setCancelable(true);
	}

	public OrderTimeOutDialog(Activity context) {
		this(context, R.style.dialog_common_none_bg);
	}

	public void setCallBackClick(CallBack callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		// Branches on the tapped view's id; only the two ids wired in the constructor are handled.
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			// Only cancel notifies the caller; confirm does nothing beyond dismissing.
			if (callback != null) {
				callback.callback();
			}
			break;

		case R.id.tv_confirm:
			dismiss();
			break;
		}
	}
	
	public interface CallBack {
		void callback();
	}
}
