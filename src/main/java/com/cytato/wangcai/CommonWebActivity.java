/*
 * Shows a web page in a WebView with a title bar, appending the stored username and password to
 * the start URL and to every link on the start URL's host. Link clicks go through
 * shouldOverrideUrlLoading, which reads the c and a query values with getValueByName and turns
 * tel: links and the message, edit_resume and apply actions into a dialer intent, a RongIM private
 * chat, EditResumeWebActivity or an apply request. Each received page title is pushed onto
 * mTitles, and the back button and back key pop that list along with WebView.goBack.
 */
package com.cytato.wangcai;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytato.wangcai.base.BaseActivity;
import com.cytato.wangcai.callback.DialogCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.personal.EditResumeWebActivity;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.SPUtils;
import com.cytato.wangcai.utils.ToastUtils;
import com.cytato.wangcai.views.DialogApply;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CommonWebActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = CommonWebActivity.class.getSimpleName();

    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String URL = "url";

    private LinearLayout mLlBack;
    private TextView mTvTitle;
    private LinearLayout mLlShare;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    /**
     * Page titles in the order onReceivedTitle reported them, with the last entry being the title
     * on screen. Back navigation removes the last entry and shows the new last one, so it needs at
     * least two entries before a pop.
     */
    private List<String> mTitles;

    /**
     * 统一跳入webview界面
     *
     * @param context
     * @param id
     * @param title
     * @param url
     */
    public static void runActivity(Context context, int id, String title, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_common);
        int id = getIntent().getIntExtra(ID, 0);
        String title = getIntent().getStringExtra(TITLE);
        String url = getIntent().getStringExtra(URL);
        // initView must run first because the WebView callbacks set up in initWebView write to
        // mTvTitle, mProgressBar and mTitles, which initView assigns.
        initView(title);
        initWebView(url);
    }

    public void initView(String title) {
        super.initView();
        mLlBack = findViewById(R.id.ll_back);

        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(title);

        mLlShare = findViewById(R.id.ll_share);

        mProgressBar = findViewById(R.id.pb);
        mWebView = findViewById(R.id.webView);

        mTitles = new ArrayList<>();

        mLlBack.setOnClickListener(this);
    }

    private void initWebView(String url) {

        Log.d(TAG, url);

        //共享用户名密码
        String username = (String) SPUtils.get(this, "username", "");
        String password = (String) SPUtils.get(this, "password", "");
        final String params = "&username=" + username + "&password=" + password;
        final String homeUrl = url;

        mProgressBar.setMax(100);

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden once progress reaches 100, and this class never sets it
                // visible again.
                mProgressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            /**
             * 收到页面标题时更新标题栏并记录
             *
             * @param view
             * @param title
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d(TAG, "title:" + title);
                mTvTitle.setText(title);
                mTitles.add(title);
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, url);
                String c;
                String a;
                String uid;
                String pid;
                String title;

                c = getValueByName(url, "c=");
                a = getValueByName(url, "a=");

                Log.d(TAG, "c:" + c + ",a:" + a);

                // Matches 'tel:' anywhere in the URL, then drops the first four characters (the
                // length of 'tel:') to rebuild the URI. ACTION_DIAL opens the dialer with the
                // number filled in rather than placing the call.
                if (url.contains("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + url.substring(4)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }

                if ("message".equals(a)) {
                    uid = getValueByName(url, "uid=");
                    title = getValueByName(url, "title=");
                    // The title arrives URL-encoded in the link and is decoded before it becomes
                    // the chat title; uid is the chat target.
                    RongIM.getInstance().startPrivateChat(CommonWebActivity.this, uid, URLDecoder.decode(title));
                    return true;
                }
                if ("edit_resume".equals(a)) {
                    title = getString(R.string.mine_person_edit_resume);
                    EditResumeWebActivity.runActivity(CommonWebActivity.this, title, "http://app.example/index.php?m=appapi&c=personal&a=edit_resume");
                    return true;
                }

                if ("apply".equals(a)) {
                    pid = getValueByName(url, "pid=");
                    // The first attempt sends an empty realname and mobile; the server can answer
                    // with code 2 to ask for them.
                    requestApply(c, pid, "", "");
                    return true;
                }


                // Links not handled above load in this same WebView, and the credential suffix is
                // added only when the host matches the start URL's host. Returning true means the
                // app performed the load itself.
                view.loadUrl(isSameHost(homeUrl, url) ? url + params : url);
                return true;
            }

        });
        mWebView.loadUrl(url + params);
    }

    private static boolean isSameHost(String base, String url) {
        String baseHost = Uri.parse(base).getHost();
        String host = Uri.parse(url).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // With titles [A, B, C], back goes to the previous page, drops C and shows B. With
                // one title or no history, the activity closes instead.
                if (mWebView.canGoBack() && mTitles.size() > 1) {
                    mWebView.goBack();
                    mTitles.remove(mTitles.size() - 1);
                    mTvTitle.setText(mTitles.get(mTitles.size() - 1));
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same pop as the back button, but when the condition fails the key falls through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack() && mTitles.size() > 1) {
            mWebView.goBack();
            mTitles.remove(mTitles.size() - 1);
            mTvTitle.setText(mTitles.get(mTitles.size() - 1));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 申请兼职，高校特工、门店接口
     *
     * @param controller
     * @param pid
     * @param realname
     * @param mobile
     */
    private void requestApply(final String controller, final String pid, final String realname, final String mobile) {
        // controller is compared case-insensitively. 'gworker' and 'store' have their own
        // endpoints, and any other value, including the empty string from a link without c, uses
        // parttime.
        String url = "http://app.example/index.php?m=appapi&c=parttime&a=apply";
        if ("gworker".equalsIgnoreCase(controller)) {
            url = "http://app.example/index.php?m=appapi&c=gworker&a=apply";
        } else if ("store".equalsIgnoreCase(controller)) {
            url = "http://app.example/index.php?m=appapi&c=store&a=apply";
        }
        OkGo.<CommonResponse<Void>>post(url)
                .params("pid", pid)
                .params("realname", realname)
                .params("mobile", mobile)
                .execute(new DialogCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Code 2 opens DialogApply, whose confirm dismisses it and repeats the
                        // request with the entered name and mobile and the same controller and
                        // pid. A further code 2 therefore opens the dialog again, and any other
                        // code shows the server message.
                        if (response.body().code == 2) {
                            new DialogApply(CommonWebActivity.this, new DialogApply.OnClickListener() {
                                @Override
                                public void onClick(DialogApply dialog) {
                                    dialog.dismiss();
                                    requestApply(controller, pid, dialog.getRealName(), dialog.getMobile());
                                }
                            }).show();
                        } else {
                            ToastUtils.showShort(CommonWebActivity.this, response.body().msg);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(CommonWebActivity.this, response.getException().getMessage());
                    }
                });
    }

    // 从url的查询参数中按名称取值
    public String getValueByName(String url, String name) {
        String result = "";
        // Without a '?', indexOf gives -1 and substring(0) keeps the whole URL. Segments are
        // matched by prefix, so name should include '=': for 'x?c=job&a=apply', 'a=' yields
        // 'apply'. The first match wins, a missing name yields the empty string, and values stay
        // URL-encoded.
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] keyValue = temp.split("&");
        for (String str : keyValue) {
            if (str.startsWith(name)) {
                result = str.substring(name.length());
                break;
            }
        }
        return result;
    }

}
