/*
 * Broadcast receiver that turns incoming push payloads into status-bar notifications. For one
 * action code it decodes the payload bytes as JSON into a Notice and drops repeats by comparing
 * the message id with the last one seen. Depending on the notice's action, it then builds an
 * intent that opens MyToolBarActivity on either the grab-order detail page or the income list
 * page. Grab-order notices also broadcast the new total count under ACTION_UPDATE_GRAB_ORDER. Any
 * exception, including one from a missing extras bundle, is logged and swallowed.
 */
package com.melvodor.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.offroader.utils.JsonUtils;
import com.offroader.utils.LogUtils;
import com.melvodor.business.activity.MyToolBarActivity;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.common.NoticeManager;
import com.melvodor.business.http.bean.part.Notice;
import com.melvodor.business.util.Constant;

public class GeTuiPushReceiver extends BroadcastReceiver {
    /**
     * Public static buffer; nothing in this receiver reads or writes it.
     */
    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            Notice n = null;
            switch (bundle.getInt("action")) {

                case 10001:
                    // 获取透传（payload）数据
                    byte[] payload = bundle.getByteArray("payload");
                    String messageId = bundle.getString("messageid");
                    // skip empty payloads and repeated deliveries of the same message
                    if (payload == null || lastMessageIdString.equals(messageId)) {
                        return;
                    }
                    // The id is recorded before parsing, so a message whose JSON fails to parse is
                    // still marked as seen, and a redelivery of it is skipped.
                    lastMessageIdString = messageId;
                    if (payload != null) {
                        // Decoded with the platform default charset.
                        String jsonMsg = new String(payload);
                        n = JsonUtils.fromJson(jsonMsg, Notice.class);
                    }
                    Bundle mybundle = new Bundle();
                    Intent mintent = new Intent(context, MyToolBarActivity.class);
                    // An unparsed notice or any other action value falls through with no
                    // notification and no broadcast.
                    if (n != null && "snatch_info".equals(n.getAction())) {
                        mybundle.putString("order_id", n.getData().getAction_param());
                        mintent.putExtra("BUNDLE_KEY_ARGS", mybundle);
                        // The flag lets this intent start an activity from a non-activity context
                        // such as this receiver's.
                        mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mintent.putExtra("BUNDLE_KEY_PAGE", MyPageHelper.grabOrderDetail.getValue());
                        NoticeManager.getInstance(context).showDefaultNotification("V护到家", n.getData().getMessage(), mintent);
                        // This is a separate app-wide broadcast, so any component registered for
                        // ACTION_UPDATE_GRAB_ORDER receives the new total count.
                        Intent msgNewIntent = new Intent();
                        msgNewIntent.setAction(Constant.ACTION_UPDATE_GRAB_ORDER);
                        msgNewIntent.putExtra("count", n.getData().getTotal_count());
                        context.sendBroadcast(msgNewIntent);


                    } else if (n != null && "income_list".equals(n.getAction())) {
                        // The args bundle stays empty here; only the page value differs from the
                        // grab-order branch.
                        mintent.putExtra("BUNDLE_KEY_ARGS", mybundle);
                        mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mintent.putExtra("BUNDLE_KEY_PAGE", MyPageHelper.incomeList.getValue());
                        NoticeManager.getInstance(context).showDefaultNotification("V护到家", n.getData().getMessage(), mintent);
                    }

                    break;

                case 10002:
                    // 获取ClientID(CID)
                    String cid = bundle.getString("clientid");
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }
    }

    /**
     * Because this is static, the duplicate check holds across receiver instances for the life of
     * the process and resets when the process restarts.
     */
    private static String lastMessageIdString = "";
}
