// Stand-in for the QQ SDK's Tencent: a share is a plain ACTION_SEND (text/plain) started for result; onActivityResultData reports its outcome.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    private static IUiListener sListener;

    public static Tencent createInstance(String appId, Context context) {
        // Returns a new object on each call and ignores both arguments; the SDK keeps one instance
        // per app id.
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        sListener = listener;
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "summary", "targetUrl"}) {
            String value = params.getString(key);
            if (value != null) text.append(text.length() > 0 ? "\n" : "").append(value);
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getString("title"))
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /** OK is onComplete, a cancel is onCancel, anything else onError; false when the code is not a share's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener l = listener != null ? listener : sListener;
        if ((requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) || l == null) return false;
        if (resultCode == Activity.RESULT_OK) l.onComplete(data != null ? data.getExtras() : new Bundle());
        else if (resultCode == Activity.RESULT_CANCELED) l.onCancel();
        else l.onError(new UiError(resultCode, "share failed", null));
        sListener = null;
        return true;
    }
}
