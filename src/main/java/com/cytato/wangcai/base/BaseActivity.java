/*
 * Base for the app's activities. It gives subclasses handles to an exception-state block (image,
 * text, retry button), one modal loading spinner, short toasts, and a mapper that turns common
 * network failures into user messages.
 */
package com.cytato.wangcai.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytato.wangcai.R;
import com.cytato.wangcai.utils.ToastUtils;
import com.lzy.okgo.exception.HttpException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 四个异常状态的view
 */

public class BaseActivity extends AppCompatActivity {
    protected LinearLayout mLlException;
    protected ImageView mIvException;
    protected Button mBtnRetry;
    protected TextView mTvException;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Call this only after setContentView. Each lookup yields null when the current layout lacks
     * that id, so a layout without the exception block leaves these fields null.
     */
    protected void initView() {
        mLlException = findViewById(R.id.ll_exception);
        mIvException = findViewById(R.id.iv_exception);
        mTvException = findViewById(R.id.tv_exception);
        mBtnRetry = findViewById(R.id.btn_retry);
    }

    /**
     * A new dialog is built only when none exists or the last one is no longer showing, so
     * repeated calls during one request don't stack spinners. Touches outside the dialog don't
     * close it.
     */
    protected void showLoading() {
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new ProgressDialog(this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage("请求中...");
            mDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already closed, so both success and
     * error paths may call it.
     */
    protected void dismissLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when a toast was shown for a missing host, refused connection, timeout or OkGo
     * HttpException. Anything else, including null, returns false and the caller must report it.
     * Every non-null throwable also has its stack trace printed.
     */
    public boolean handleException(Context context, Throwable throwable) {
        boolean handleSuccess = true;
        if (throwable != null)
            throwable.printStackTrace();
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {//当前没有网络
            ToastUtils.showShort(context, "网络连接失败，请连接网络！");
        } else if (throwable instanceof SocketTimeoutException) {//请求超时
            ToastUtils.showShort(context, "网络请求超时！");
        } else if (throwable instanceof HttpException) {
            ToastUtils.showShort(context, "服务端响应码404或500了！");
        } else {
            handleSuccess = false;
        }
        return handleSuccess;
    }
}
