/*
 * Stand-in for the OffRoader framework's ShareUtils, which no registry serves: shares a web page
 * to WeChat (a chat or the moments) through the WeChat Open SDK. No thumbnail is downloaded, so
 * the message goes without one; the app secret is not needed for sending.
 */
package com.offroader.share.wxapi;

import android.app.Activity;

import com.offroader.core.BaseApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareUtils {

    /** Shares to a WeChat chat. */
    public static boolean shareToWeiChat(Activity activity, String appId, String appSecret, String title,
                                         String content, String photoUrl, String url) {
        return share(activity, appId, title, content, url, SendMessageToWX.Req.WXSceneSession);
    }

    /** Shares to the WeChat moments. */
    public static boolean shareToWeiChatCircle(Activity activity, String appId, String appSecret, String title,
                                               String content, String photoUrl, String url) {
        return share(activity, appId, title, content, url, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static boolean share(Activity activity, String appId, String title, String content,
                                 String url, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        if (!api.isWXAppInstalled()) {
            BaseApplication.showToastShort("您还没有安装微信");
            return false;
        }
        api.registerApp(appId);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        boolean sent = api.sendReq(req);
        if (!sent) {
            BaseApplication.showToastShort("分享失败");
        }
        return sent;
    }
}
