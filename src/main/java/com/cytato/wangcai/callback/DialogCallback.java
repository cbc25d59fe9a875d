/*
 * Wraps a JSON request callback with a modal spinner dialog: the dialog is built once per
 * callback, shown when the request starts and dismissed when it finishes.
 */
package com.cytato.wangcai.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.lzy.okgo.request.base.Request;

/**
 * 请求时显示进度对话框
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
    private ProgressDialog dialog;

    public DialogCallback(Activity activity) {
        super(activity);
        // Built here, so each callback owns one dialog; requestWindowFeature has to come before
        // the dialog is first shown.
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求中...");
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // The isShowing checks make repeated start or finish calls harmless.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
