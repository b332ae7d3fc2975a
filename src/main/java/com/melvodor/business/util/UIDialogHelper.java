/*
 * Shows a confirm dialog before calling a customer or the service line, then places the call with
 * ACTION_CALL. Both public methods build the prompt text and hand it to showTelDialog, which
 * checks the activity and the number first.
 */
package com.melvodor.business.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.offroader.utils.OnlineParamUtils;
import com.offroader.utils.StringUtils;
import com.shower.framework.base.ui.dialog.CommonDialog;
import com.shower.framework.base.ui.dialog.DialogHelper;
import com.melvodor.business.R;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.Constants;

/**
 * 拨打电话前的确认对话框
 */
public class UIDialogHelper {

	/**
	 * 联系客户
	 */
	public static void goCustomerTel(Activity act, String tel) {
		// A null number shows as empty text here, but showTelDialog then finds it blank and shows
		// the toast instead of a dialog.
		showTelDialog(act, "确定拨打客户电话 " + (tel == null ? "" : tel) + " 吗?", tel);
	}

	/**
	 * 联系客服（号码来自在线参数 service_tel）
	 */
	public static void goServiceTel(Activity act) {
		// The number comes from the online config; if the key is missing, the blank check in
		// showTelDialog stops before the prompt is shown.
		String tel = OnlineParamUtils.getConfigParams(Constants.ONLINE_PARAMS_KEY_SERVICE_TEL);
		showTelDialog(act, "确定拨打客服电话 " + tel + " 吗?", tel);
	}

	private static void showTelDialog(final Activity act, String message, final String tel) {
		if (act == null) {
			return;
		}
		// A blank number gives a short toast and no dialog, so call never receives a blank value.
		if (StringUtils.isBlank(tel)) {
			AppContext.showToastShort("暂无电话号码");
			return;
		}
		final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(act);
		dialog.setMessage(message);
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The dialog is closed before the call starts, so it is not left on screen behind
				// the dialer.
				dialog.dismiss();
				call(act, tel);
			}
		});
		dialog.show();
	}

	private static void call(Activity act, String tel) {
		// ACTION_CALL dials at once instead of opening the dialer first; Android allows this only
		// with the CALL_PHONE permission. Spaces around the number are trimmed before building the
		// tel: URI.
		act.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel.trim())));
	}
}
