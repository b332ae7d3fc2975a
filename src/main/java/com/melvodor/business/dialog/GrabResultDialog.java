/*
 * Shows the outcome of grabbing an order, with a face image and result text inflated from
 * dialog_grab_result. setFailed replaces both with the failure image and message. Tapping the
 * "know" text dismisses the dialog and runs the callback, or finishes the host Activity if no
 * callback is set.
 */
package com.melvodor.business.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shower.framework.base.ui.dialog.CommonDialog;
import com.melvodor.business.R;

public class GrabResultDialog extends CommonDialog {
	private TextView tvResult;
	private TextView tvKnow;
	private ImageView ivFace;
	private GrabClick callback;

	@SuppressLint("InflateParams")
	private GrabResultDialog(final Activity context, int defStyle) {
		super(context, defStyle);

		View view = getLayoutInflater().inflate(R.layout.dialog_grab_result, null);
		ivFace = (ImageView) view.findViewById(R.id.iv_face);
		tvResult = (TextView) view.findViewById(R.id.tv_result);
		tvKnow = (TextView) view.findViewById(R.id.tv_know);

		tvKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Without a callback, the host Activity is closed as well as the dialog.
				if (callback != null) {
					callback.callback();
				} else {
					context.finish();
				}
			}
		});

		barDivider.setVisibility(View.INVISIBLE);
		setContent(view, 0);
		setCancelable(true);
	}

	/**
	 * Only a failure state can be set; otherwise the layout's own image and text are shown.
	 */
	public void setFailed() {
		ivFace.setImageResource(R.drawable.ic_face_failed);
		tvResult.setText("抢单失败，该订单已经被抢走");
	}

	public GrabResultDialog(Activity context) {
		this(context, R.style.dialog_common_none_bg);
	}

	public void setGrabClick(GrabClick callback) {
		this.callback = callback;
	}

	public interface GrabClick {
		void callback();
	}
}
