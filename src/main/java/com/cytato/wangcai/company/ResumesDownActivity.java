/*
 * Shows the resumes a company has downloaded in a pull-to-refresh, paged list, and opens a
 * resume's web page when a row is tapped. After onCreate binds the views, initData attaches the
 * adapter and triggers the first onRefresh. That refresh loads page 1, showing cached data first,
 * resets currentPage, and shows a no-data view when the list is null. onLoadMoreRequested then
 * requests page currentPage, appending rows and advancing the counter only when a page is
 * non-empty.
 */
package com.cytato.wangcai.company;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cytato.wangcai.CommonWebActivity;
import com.cytato.wangcai.R;
import com.cytato.wangcai.adapter.ResumesDownAdapter;
import com.cytato.wangcai.base.TitleActivity;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.CompanyDownResumeModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ResumesDownActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private final String TAG = "ResumesDownActivity";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private ResumesDownAdapter mResumesDownAdapter;
    /**
     * Limits cached results to the first refresh of this activity instance; once set, it stays
     * true.
     */
    private boolean isInitCache = false;
    private int currentPage = 2;//当前页,加载更多时的页数，默认打开本页算第一页，所以是第2页开始

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_header);
        // The views must be bound by initView before initData configures them, and setContentView
        // must come first for findViewById to find them.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle(getResources().getString(R.string.mine_company_down));
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mResumesDownAdapter = new ResumesDownAdapter(null);

        mResumesDownAdapter.setContext(this);

        mResumesDownAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<CompanyDownResumeModel> itemList = adapter.getData();
                // Adds from_down=1 after the tapped row's resume_id; the id and fullname are also
                // passed to CommonWebActivity.
                String url = "http://jobs.example/index.php?m=appapi&c=resume&a=show"
                        + "&id=" + itemList.get(position).resume_id
                        + "&from_down=1";
                CommonWebActivity.runActivity(ResumesDownActivity.this,
                        itemList.get(position).resume_id,
                        itemList.get(position).fullname, url);
            }
        });

        mResumesDownAdapter.setOnLoadMoreListener(this);//加载更多事件的监听

        mRecyclerView.setAdapter(mResumesDownAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // A direct call to onRefresh does not show SwipeRefreshLayout's indicator, so it is
        // switched on here.
        setRefreshing(true);//自动刷新
        // Called last, after the adapter and listeners exist, because every response callback
        // writes to the adapter.
        onRefresh();//手动刷新
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // Any cached copy reaches onCacheSuccess before the network result reaches onSuccess; no
        // "p" is sent, so this is page 1.
        OkGo.<CommonResponse<List<CompanyDownResumeModel>>>get("http://jobs.example/index.php?m=appapi&c=company&a=resume_down")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<CompanyDownResumeModel>>>(ResumesDownActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CompanyDownResumeModel>>> response) {
                        List<CompanyDownResumeModel> data = response.body().data;
                        // Any non-null list, including an empty one, replaces the rows and resets
                        // paging to 2; null clears the rows and sets the no-data view.
                        if (data != null) {
                            mResumesDownAdapter.setNewData(data);
                            currentPage = 2;//重置，加载更多时的页数，默认打开本页算第一页，所以是第2页开始
                        } else {
                            mResumesDownAdapter.setNewData(null);
                            View emptyView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mResumesDownAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<CompanyDownResumeModel>>> response) {
                        // Only the first refresh in this instance shows cached data, and the
                        // network reply that follows overwrites it.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<CompanyDownResumeModel>>> response) {
                        Throwable exception = response.getException();
                        // Errors not handled by handleException empty the list and show a message
                        // only when they are IllegalStateException.
                        if (!handleException(ResumesDownActivity.this, exception)) {
                            if(exception instanceof IllegalStateException){
                                mResumesDownAdapter.setNewData(null);
                                ToastUtils.showShort(ResumesDownActivity.this, exception.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the spinner always stops once the
                        // request ends.
                        mResumesDownAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }


    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Example: with currentPage 2 this requests p=2; a page with rows moves it to 3, and an
        // empty page leaves it at 2.
        OkGo.<CommonResponse<List<CompanyDownResumeModel>>>get("http://jobs.example/index.php?m=appapi&c=company&a=resume_down")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<CompanyDownResumeModel>>>(ResumesDownActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CompanyDownResumeModel>>> response) {
                        List<CompanyDownResumeModel> data = response.body().data;
                        // Null or empty means every page has been loaded, so loadMoreEnd stops
                        // further requests.
                        if (data != null && data.size() > 0) {
                            mResumesDownAdapter.loadMoreComplete();
                            currentPage++;//页数+1
                            mResumesDownAdapter.addData(data);
                        } else {
                            //数据全部加载完毕
                            mResumesDownAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<CompanyDownResumeModel>>> response) {
                        // The failed footer lets the same page be requested again, since
                        // currentPage was not incremented.
                        mResumesDownAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    @Override
    public void showToast(String msg) {
        // Shows messages as a Snackbar on the list; this is how load-more failures reach the user.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted so the indicator change runs from the view's queue and still shows when called
        // during onCreate, before the first layout.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
