/*
 * Sends a web page link to WeChat through its open SDK, either to a chat or to the timeline. The
 * single instance registers the app with the SDK when it is created and keeps the application
 * context. share2Wx builds the page message and the request, and shows an error toast when the SDK
 * does not accept the request.
 */
package com.cytato.wangcai.utils;

import android.content.Context;

import com.cytato.wangcai.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareToWxUtils {

    private Context mContext;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;

    private static ShareToWxUtils uniqueInstance = null;

    private ShareToWxUtils(Context context) {
        // The application context is kept so the instance does not hold the activity that first
        // asked for it.
        mContext = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public static ShareToWxUtils getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new ShareToWxUtils(context);
        }
        return uniqueInstance;
    }

    /**
     * 分享网页到微信：好友（会话）或朋友圈
     */
    public void share2Wx(boolean toFriend, String title, String description, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp suffix gives each request a distinct transaction id: "webpage" followed by
        // the current milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        if (!api.sendReq(req)) {
            ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.errcode_unknown));
        }
    }
}
