/*
 * Reminder dialog whose title, message and reminder type come from setParameter. The confirm
 * button dismisses the dialog. If a callback is set, it then stores a "don't remind" flag in
 * PerferencesHelper when the checkbox is ticked, and runs the callback. With no callback set,
 * confirm finishes the host Activity instead, and cancel only dismisses. setParameter should run
 * before the dialog is shown so the text and type are in place.
 */
package com.melvodor.business.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.shower.framework.base.ui.dialog.CommonDialog;
import com.melvodor.business.R;
import com.melvodor.business.common.PerferencesHelper;

public class GrabRemindDialog extends CommonDialog {
	private Activity activity;
	private TextView tvTitle;
	private TextView tvContent;
	private Button btnCancel;
	private Button btnConfirm;
	private CheckBox cBox;
	/**
	 * Chooses the preference key in setPerTrue; values other than 1 to 4 store nothing.
	 */
	private int type;// 1抢单2启程3到达4完成
	private GrabClick callback;

	@SuppressLint("InflateParams")
	private GrabRemindDialog(final Activity context, int defStyle) {
		super(context, defStyle);
		activity = context;

		View view = getLayoutInflater().inflate(R.layout.dialog_grab_remind, null);
		btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		cBox = (CheckBox) view.findViewById(R.id.cb_confirm);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvContent = (TextView) view.findViewById(R.id.tv_message);

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callback != null) {
					// The checkbox counts only when a callback is set; without one the activity
					// finishes and no flag is saved.
					if (cBox.isChecked()) {
						setPerTrue();
					}
					callback.confirmBack();
				} else {
					context.finish();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// barDivider comes from CommonDialog and is hidden for this layout.
		barDivider.setVisibility(View.INVISIBLE);
		setContent(view, 0);
		setCancelable(true);
	}

	/**
	 * 设置为播报过不提醒
	 */
	private void setPerTrue() {
		// Maps type to its key: 1 grab order, 2 departure, 3 arrival, 4 completion, each stored as
		// true.
		if (type == 1) {
			PerferencesHelper.getInstance().keepGrabOrderState(activity, true);
		} else if (type == 2) {
			PerferencesHelper.getInstance().keepGoReimd(activity, true);
		} else if (type == 3) {
			PerferencesHelper.getInstance().keepArriveRemind(activity, true);
		} else if (type == 4) {
			PerferencesHelper.getInstance().keepCompleteRemind(activity, true);
		}
	}

	public GrabRemindDialog(Activity context) {
		this(context, R.style.dialog_common_none_bg);
	}

	public void setParameter(int type, String title, String content) {
		this.type = type;
		tvContent.setText(content);
		tvTitle.setText(title);
	}

	public void setGrabClick(GrabClick callback) {
		this.callback = callback;
	}

	public interface GrabClick {
		void confirmBack();
	}
}
