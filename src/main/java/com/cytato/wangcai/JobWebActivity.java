/*
 * Shows a job or company page in a WebView, appending the stored username and password to the
 * start URL and to links on the same host. It records page titles in mTitles so that back
 * navigation restores the previous title. When a non-zero job id is passed, onCreate fetches the
 * job's contact number into mTels and its favourite state into has_fav. The action bar is hidden
 * on each link navigation and decided again when a page finishes loading. Its call, favourite and
 * apply buttons dial the fetched number, toggle the favourite and send an application for job_id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytato.wangcai.base.BaseActivity;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.SPUtils;
import com.cytato.wangcai.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class JobWebActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = JobWebActivity.class.getSimpleName();

    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String URL = "url";

    private LinearLayout mLlBack;
    private TextView mTvTitle;
    private LinearLayout mLlShare;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    private LinearLayout mLlActions;
    private LinearLayout mLlActionCall;
    private LinearLayout mLlActionIm;
    private LinearLayout mLlActionFav;
    private TextView mTvActionApply;

    private List<String> mTitles;
    /**
     * Filled by requestTel only when the server returns a number. The call button dials the last
     * entry, or shows a toast when the list is empty.
     */
    private List<String> mTels;
    /**
     * Taken from the ID extra, with 0 when absent. A value of 0 skips the contact and favourite
     * requests, and this value is sent as id by every job request.
     */
    private int job_id;
    /**
     * Favourite state: 1 shows the favourited label and icon. checkFav sets it from the server,
     * and requestFav flips it locally.
     */
    private int has_fav;

    /**
     * 统一跳入webview界面
     *
     * @param context
     * @param id
     * @param title
     * @param url
     */
    public static void runActivity(Context context, int id, String title, String url) {
        Intent intent = new Intent(context, JobWebActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_common);
        job_id = getIntent().getIntExtra(ID, 0);
        String title = getIntent().getStringExtra(TITLE);
        String url = getIntent().getStringExtra(URL);
        initView(title);
        initWebView(url);
        // Both requests are asynchronous and independent. Until they return, mTels is empty and
        // has_fav keeps its default of 0, so an early tap on call shows the not-public toast.
        if (job_id != 0) {
            requestTel();
            checkFav();
        }
    }

    public void initView(String title) {
        super.initView();
        mLlBack = findViewById(R.id.ll_back);

        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(title);

        mLlShare = findViewById(R.id.ll_share);

        mProgressBar = findViewById(R.id.pb);
        mWebView = findViewById(R.id.webView);

        mLlActions = findViewById(R.id.ll_actions);
        mLlActionCall = findViewById(R.id.ll_action_call);
        mLlActionIm = findViewById(R.id.ll_action_im);
        mLlActionFav = findViewById(R.id.ll_action_fav);
        mTvActionApply = findViewById(R.id.tv_action_apply);

        mTitles = new ArrayList<>();
        mTels = new ArrayList<>();

        mLlBack.setOnClickListener(this);
        mLlActionCall.setOnClickListener(this);
        mLlActionIm.setOnClickListener(this);
        mLlActionFav.setOnClickListener(this);
        mTvActionApply.setOnClickListener(this);
    }

    private void initWebView(String url) {
        Log.d(TAG, url);

        //共享用户名密码
        String username = (String) SPUtils.get(this, "username", "");
        String password = (String) SPUtils.get(this, "password", "");
        // Same credential suffix as in CommonWebActivity, appended starting with '&' to the start
        // URL and to same-host links.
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
                mProgressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    // The bar is decided only at full progress. A URL containing com_show hides
                    // it, and a URL containing job_show shows it only when the stored utype is 2.
                    // Any other page keeps the GONE state set by shouldOverrideUrlLoading after a
                    // link click.
                    mProgressBar.setVisibility(View.GONE);
                    if (view.getUrl().contains("com_show")) {//公司中心不需要apply/fav 中的功能按钮
                        mLlActions.setVisibility(View.GONE);
                    } else if (view.getUrl().contains("job_show") && (int) SPUtils.get(JobWebActivity.this, "utype", 0) == 2) {//企业不能申请，收藏职位
                        mLlActions.setVisibility(View.VISIBLE);
                    }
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
                mTvTitle.setText(title);
                // Every title report is appended, and the back handlers below pop from this list.
                mTitles.add(title);
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Hiding the bar before the load means it does not linger over the next page,
                // whose type is unknown until onProgressChanged sees 100.
                mLlActions.setVisibility(View.GONE);//每次跳转其他页面，都暂时隐藏
                // The credential suffix is added only when the link's host matches the start URL's
                // host; other hosts load unchanged.
                view.loadUrl(isSameHost(homeUrl, url) ? url + params : url);
                return true;
            }
        });
        mWebView.loadUrl(url + params);
    }

    /**
     * Case-insensitive host comparison. It is false when either URL has no host, because a null
     * base host is checked and equalsIgnoreCase(null) is false.
     */
    private static boolean isSameHost(String base, String url) {
        String baseHost = Uri.parse(base).getHost();
        String host = Uri.parse(url).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    /**
     * 获取申请联系电话
     */
    private void requestTel() {
        OkGo.<CommonResponse<String>>get("http://app.example/index.php?m=appapi&c=job&a=job_contact")
                .params("id", job_id)
                .execute(new JsonCallback<CommonResponse<String>>(JobWebActivity.this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        // data is the number as a string. A null data adds nothing, which leaves
                        // the call button on its not-public toast.
                        String tel = response.body().data;
                        if (tel != null) {
                            mTels.add(tel);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        ToastUtils.showShort(JobWebActivity.this, response.getException().getMessage());
                    }
                });
    }

    /**
     * 检测是否收藏
     */
    private void checkFav() {
        OkGo.<CommonResponse<String>>get("http://app.example/index.php?m=appapi&c=job&a=job_check_fav")
                .params("id", job_id)
                .execute(new JsonCallback<CommonResponse<String>>(JobWebActivity.this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        // data must be an integer string, because parseInt throws
                        // NumberFormatException otherwise. Only 1 switches to the favourited label
                        // and icon; any other value leaves the layout's default.
                        has_fav = Integer.parseInt(response.body().data);
                        if (has_fav == 1) {
                            ((TextView) findViewById(R.id.tv_job_fav)).setText(getString(R.string.action_fav_had));
                            ((ImageView) findViewById(R.id.iv_job_fav)).setImageResource(R.mipmap.ico_fav_had);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        ToastUtils.showShort(JobWebActivity.this, response.getException().getMessage());
                    }
                });
    }

    /**
     * 申请收藏
     */
    private void requestFav() {
        OkGo.<CommonResponse<Void>>get("http://app.example/index.php?m=appapi&c=job&a=job_fav")
                .params("id", job_id)
                .execute(new JsonCallback<CommonResponse<Void>>(JobWebActivity.this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // The new state is flipped from the local has_fav, not read from the
                        // response body. 0 becomes 1 with the favourited label and icon, and
                        // anything else becomes 0 with the plain ones; the server message is then
                        // shown.
                        if (has_fav == 0) {
                            has_fav = 1;
                            ((TextView) findViewById(R.id.tv_job_fav)).setText(getString(R.string.action_fav_had));
                            ((ImageView) findViewById(R.id.iv_job_fav)).setImageResource(R.mipmap.ico_fav_had);
                        } else {
                            has_fav = 0;
                            ((TextView) findViewById(R.id.tv_job_fav)).setText(getString(R.string.action_fav));
                            ((ImageView) findViewById(R.id.iv_job_fav)).setImageResource(R.mipmap.ico_fav);
                        }
                        ToastUtils.showShort(JobWebActivity.this, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(JobWebActivity.this, response.getException().getMessage());
                    }
                });
    }

    /**
     * 申请
     */
    private void requestApply() {
        OkGo.<CommonResponse<Void>>get("http://app.example/index.php?m=appapi&c=job&a=job_apply")
                .params("id", job_id)
                .execute(new JsonCallback<CommonResponse<Void>>(JobWebActivity.this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        ((TextView) findViewById(R.id.tv_action_apply)).setText(getString(R.string.action_apply_had));

                        ToastUtils.showShort(JobWebActivity.this, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(JobWebActivity.this, response.getException().getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                if (mWebView.canGoBack() && mTitles.size() > 1) {
                    mWebView.goBack();
                    mTitles.remove(mTitles.size() - 1);
                    mTvTitle.setText(mTitles.get(mTitles.size() - 1));
                } else {
                    finish();
                }
                break;
            case R.id.ll_action_call:
                // Uses the most recently added number. ACTION_DIAL opens the dialer with the
                // number filled in.
                if (mTels.size() > 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + mTels.get(mTels.size() - 1)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(this, "联系方式不公开");
                }

                break;
            case R.id.ll_action_fav:
                requestFav();
                break;
            case R.id.tv_action_apply:
                requestApply();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same pop as the back button, but when the condition fails the key goes to the default
        // handling instead of calling finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack() && mTitles.size() > 1) {
            mWebView.goBack();
            mTitles.remove(mTitles.size() - 1);
            mTvTitle.setText(mTitles.get(mTitles.size() - 1));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
