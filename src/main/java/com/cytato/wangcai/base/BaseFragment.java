/*
 * Base for fragments that load data lazily: initData runs once the view exists and the fragment is
 * visible. Visibility can come from a ViewPager's user-visible hint or from hide/show.
 * onCreateView, setUserVisibleHint and onHiddenChanged each update the flags and then call
 * lazyLoad, the only caller of initData. The class also applies an optional title to a tv_title
 * view, installs a toolbar on the host activity and maps network errors to toasts.
 */
package com.cytato.wangcai.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytato.wangcai.R;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.lzy.okgo.exception.HttpException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class BaseFragment extends Fragment {
    private final String TAG = "BaseFragment";
    protected LayoutInflater inflater;
    protected String fragmentTitle; //该Fragment的标题
    protected TextView tvTitle; // 该Fragment的标题
    private boolean isVisible = true;//fragment是否显、隐藏（未经 hide/show 或 ViewPager 设置前按可见处理）
    private boolean isFirstLoad = true; //判断fragment是否为首次加载
    private boolean isPrepared;//当前Fragment的View是否创建完毕

    /**
     * Must return a non-null view, because onCreateView looks up tv_title on it straight away.
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        this.inflater = inflater;
        // Reset on every view creation, so a rebuilt view loads its data again.
        isFirstLoad = true; //当用户滑动到该Fragment时再加载数据，否则不加载
        View view = initView(inflater, container, savedInstanceState);
        tvTitle = view.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            // Only a title set before onCreateView appears here. Later setTitle calls change
            // fragmentTitle but not this TextView.
            tvTitle.setText(fragmentTitle);
        }
        isPrepared = true;//fragment的View创建完成,ready to show
        // Covers the ViewPager case where the hint turned true before the view existed: that
        // earlier lazyLoad returned because isPrepared was still false.
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint : " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        //每次切换fragment时调用的方法
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "onHiddenChanged: " + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        Log.d(TAG, "onVisible");
        lazyLoad();
    }

    protected void onInvisible() {
        Log.d(TAG, "onInvisible");
    }

    /**
     * 要实现延迟加载Fragment内容,需要在 onCreateView
     * isPrepared = true;
     */
    protected void lazyLoad() {
        Log.d(TAG, "lazyLoad");
        // Loads only when the view exists, the fragment is visible and nothing has loaded yet.
        // Example: a ViewPager page gets hint true first (isPrepared false, return), then
        // onCreateView sets isPrepared and loads. Swiping away and back finds isFirstLoad false
        // and returns.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            Log.d(TAG, "lazyLoad: return(" + "isPrepared:" + isPrepared + ", isVisible:" + isVisible + ", isFirstLoad:" + isFirstLoad + ")");
            return;
        }
        isFirstLoad = false;
        initData();
    }

    public String getTitle() {
        // Null and empty titles both come back as the empty string.
        return TextUtils.isEmpty(fragmentTitle) ? "" : fragmentTitle;
    }

    public void setTitle(String title) {
        fragmentTitle = title;
    }

    /**
     * The host activity must be an AppCompatActivity, or the casts below throw.
     */
    public void initToolBar(Toolbar toolbar, boolean homeAsUpEnabled, String title) {
        toolbar.setTitle(title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnabled);
    }

    public void initToolBar(Toolbar toolbar, boolean homeAsUpEnabled, int resTitle) {
        initToolBar(toolbar, homeAsUpEnabled, getString(resTitle));
    }

    /**
     * Same mapping as BaseActivity.handleException. True means a toast was shown; false, also for
     * null, leaves reporting to the caller.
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
