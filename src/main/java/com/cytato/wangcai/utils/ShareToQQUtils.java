/*
 * Wraps the Tencent SDK to share a link, with a title and summary, to QQ friends or QZone. A
 * single lazily created instance keeps the application Context and one Tencent object, while the
 * Activity it shares from is replaced on every getInstance call. Both share methods report through
 * the same listener, which shows a toast for cancel, success or error.
 */
package com.cytato.wangcai.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cytato.wangcai.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareToQQUtils {

    private Context mContext;
    private Activity mActivity;
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private Tencent tencent;

    private static ShareToQQUtils uniqueInstance = null;

    private ShareToQQUtils(Context context, Activity activity) {
        mContext = context.getApplicationContext(); // 单例只留应用 Context，不留住最先创建它的界面
        mActivity = activity;
        if (null == tencent) {
            // Created once per instance with the application Context; later getInstance calls
            // reuse it.
            tencent = Tencent.createInstance(QQ_APP_ID, mContext);
        }
    }

    public static ShareToQQUtils getInstance(Context context, Activity activity) {
        if (uniqueInstance == null) {
            synchronized (ShareToQQUtils.class) {
                if (uniqueInstance == null) {
                    // Only the first call's Context is used; later calls change only the Activity.
                    uniqueInstance = new ShareToQQUtils(context, activity);
                }
            }
        }
        uniqueInstance.mActivity = activity; // 分享从当前界面发起，结果才能回到该界面
        return uniqueInstance;
    }

    /**
     * Its toasts use the application Context, so they do not depend on which Activity started the
     * share.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.errcode_cancel));
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.errcode_success));
        }

        @Override
        public void onError(UiError e) {
            // The error code, message and detail go to the log; the user sees only a generic
            // failure toast.
            Log.d("qqShare onError", "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
            ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.errcode_unknown));
        }
    };

    /**
     * Returns the same listener object that both share calls pass to the SDK.
     */
    public IUiListener getQqShareListener() {
        return qqShareListener;
    }

    /**
     * 分享到QQ好友
     */
    public void share2QQ(String title, String text, String url) {
        Bundle params = new Bundle();
        // title分享的标题， text分享的简介， url点击后跳转的页面，
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", text);
        params.putString("targetUrl", url);
        // Only the QQ friend share sets appName; share2QZone sends just the title, summary and
        // target URL.
        params.putString("appName", mContext.getResources().getString(R.string.app_name));
        // Shares from the Activity set by the latest getInstance call.
        tencent.shareToQQ(mActivity, params, qqShareListener);
    }

    /**
     * 分享到QQ空间
     */
    public void share2QZone(String title, String text, String url) {
        Bundle params = new Bundle();
        // title分享的标题， text分享的简介， url点击后跳转的页面，
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", text);
        params.putString("targetUrl", url);
        tencent.shareToQzone(mActivity, params, qqShareListener);
    }
}
