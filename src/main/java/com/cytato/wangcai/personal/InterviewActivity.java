/*
 * Shows the user's interview records in a pull-to-refresh list that pages in more rows on scroll.
 * Setup runs through onCreate, initView and then initData, which ends with the first refresh. That
 * refresh fetches the unpaged list, uses the cached copy only on the first refresh, and resets the
 * page counter that load-more advances. A tap opens the job page, and a long press asks for
 * confirmation before deleting the record on the server and removing it from the adapter.
 */
package com.cytato.wangcai.personal;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cytato.wangcai.JobWebActivity;
import com.cytato.wangcai.R;
import com.cytato.wangcai.adapter.InterviewAdapter;
import com.cytato.wangcai.base.TitleActivity;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.InterviewModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 个人中心 - 邀请记录
 */
public class InterviewActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "InterviewActivity";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private InterviewAdapter mInterviewAdapter;
    /**
     * Becomes true once a cached response has been shown, so only the first refresh of this
     * activity displays cached data before the network result.
     */
    private boolean isInitCache = false;

    /**
     * Page requested by the next load-more. Refresh sends no p parameter, so paging starts at 2;
     * refresh resets it to 2 and each non-empty page increments it.
     */
    private int currentPage = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recycler_view_with_header);

        initView();
        // initData relies on the views that initView looked up, so the order matters.
        initData();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");

        super.initView();

        setTitle(getResources().getString(R.string.mine_person_interview));

        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    protected void initData() {
        Log.d(TAG, "initData");

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Created empty; rows arrive through setNewData on refresh and addData on load-more.
        mInterviewAdapter = new InterviewAdapter(null);
        mInterviewAdapter.setContext(this);
        mInterviewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);

                List<InterviewModel> list = adapter.getData();

                // The job page receives the row's jobs_id and jobs_name, and its URL carries the
                // same jobs_id.
                JobWebActivity.runActivity(InterviewActivity.this,
                        list.get(position).jobs_id,
                        list.get(position).jobs_name,
                        "http://jobs.example/index.php?m=appapi&c=job&a=job_show&id=" + list.get(position).jobs_id);
            }
        });
        mInterviewAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Nothing is sent unless the positive button is pressed; that button passes the
                // long-pressed position to requestDel.
                new AlertDialog.Builder(InterviewActivity.this)
                        .setTitle("删除提示")
                        .setMessage("您确认要删除该邀请记录吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDel(position);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

                // Returning true reports the long press as consumed.
                return true;
            }
        });
        mInterviewAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mInterviewAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);

        mRefreshLayout.setOnRefreshListener(this);
        // The spinner is turned on by hand because this first refresh is not started by a swipe.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");

        // With FIRST_CACHE_THEN_REQUEST a stored response comes to onCacheSuccess first, then the
        // network response to onSuccess.
        OkGo.<CommonResponse<List<InterviewModel>>>get("http://jobs.example/index.php?m=appapi&c=personal&a=interview")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<InterviewModel>>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<InterviewModel>>> response) {
                        List<InterviewModel> item_list = response.body().data;
                        if (item_list != null) {
                            mInterviewAdapter.setNewData(item_list);

                            // A fresh list from refresh means paging continues from 2.
                            currentPage = 2;
                        } else {
                            // Null data clears the rows and attaches the no_data layout as the
                            // empty view.
                            mInterviewAdapter.setNewData(null);

                            View view = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mInterviewAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<InterviewModel>>> response) {
                        // Only the first cached result is applied, by routing it through
                        // onSuccess. Later refreshes ignore the cache and wait for the network.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<InterviewModel>>> response) {
                        Throwable throwable = response.getException();

                        // If the base class's handleException does not deal with the error, only
                        // an IllegalStateException empties the list and shows its message.
                        if (!handleException(InterviewActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                mInterviewAdapter.setNewData(null);

                                ToastUtils.showShort(InterviewActivity.this, throwable.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Called after both success and error, so the refresh spinner always
                        // stops.
                        mInterviewAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");

        // Load-more never uses the cache, so each page reflects the server.
        OkGo.<CommonResponse<List<InterviewModel>>>get("http://jobs.example/index.php?m=appapi&c=personal&a=interview")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<InterviewModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<InterviewModel>>> response) {
                        List<InterviewModel> item_list = response.body().data;
                        // Rows present: finish the load, advance the page and append. A null or
                        // empty result tells the adapter there is nothing more to load.
                        if (item_list != null && item_list.size() > 0) {
                            mInterviewAdapter.loadMoreComplete();

                            currentPage++;

                            mInterviewAdapter.addData(item_list);
                        } else {
                            mInterviewAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<InterviewModel>>> response) {
                        // The page counter is not advanced on failure, so the next attempt retries
                        // the same page.
                        mInterviewAdapter.loadMoreFail();

                        showToast(response.getException().getMessage());
                    }
                });
    }

    private void requestDel(final int position) {
        // The record id is taken from the row at confirm time and used both for the request and
        // for finding the row afterwards.
        final int did = mInterviewAdapter.getData().get(position).did;
        OkGo.<CommonResponse<Void>>get("http://jobs.example/index.php?m=appapi&c=personal&a=interview_del")
                .params("did", did)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // 按 did 移除：请求期间列表可能已刷新，原位置上未必还是这一条
                        for (int i = mInterviewAdapter.getData().size() - 1; i >= 0; i--) {
                            // Iterates backwards so that each removal leaves the unvisited lower
                            // indices unchanged, and removes every row whose did matches.
                            if (mInterviewAdapter.getData().get(i).did == did) mInterviewAdapter.remove(i);
                        }

                        ToastUtils.showShort(InterviewActivity.this, response.body().msg);

                        // When the last record is removed, the no_data view replaces the empty
                        // list.
                        if (mInterviewAdapter.getData().size() == 0) {
                            View view = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mInterviewAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();

                        // Same handling as refresh errors, except the rows are kept since the
                        // delete did not go through.
                        if (!handleException(InterviewActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(InterviewActivity.this, throwable.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void showToast(String msg) {
        // Shows the message as a Snackbar on the list; here it is used for load-more failures.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Start and stop calls are both posted to the layout, so they take effect in the order they
     * were made.
     */
    public void setRefreshing(final boolean refreshing) {
        // 用run方法包装一下，返回主线程
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

}
