/*
 * Shows a company's interview-invitation records in a pull-to-refresh, paged list. Tapping a row
 * opens the resume's web page, and a long press deletes the record after a confirmation. onCreate
 * sets the layout, initView binds the views, and initData wires up the adapter and starts the
 * first onRefresh. onRefresh reloads the first page, showing cached data first and then the
 * network result, and resets currentPage. onLoadMoreRequested appends later pages, using
 * currentPage as the "p" parameter. requestDel deletes a record by its did and removes the
 * matching rows once the request succeeds.
 */
package com.cytato.wangcai.company;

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

import com.cytato.wangcai.CommonWebActivity;
import com.cytato.wangcai.R;
import com.cytato.wangcai.adapter.JobsInterviewAdapter;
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

public class JobsInterviewActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private final String TAG = "JobsInterviewActivity";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private JobsInterviewAdapter mJobsInterviewAdapter;
    /**
     * Set once the first cached response has been shown and never cleared, so only the first
     * refresh in this activity instance displays cached data; later refreshes wait for the
     * network.
     */
    private boolean isInitCache = false;
    private int currentPage = 2;//当前页,加载更多时的页数，默认打开本页算第一页，所以是第2页开始

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_header);
        // The layout must be set before initView, whose findViewById calls would otherwise find
        // nothing, and initData needs the views that initView binds.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle(getResources().getString(R.string.mine_company_interview));
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts with no rows; the refresh callback fills them through setNewData.
        mJobsInterviewAdapter = new JobsInterviewAdapter(null);

        mJobsInterviewAdapter.setContext(this);

        mJobsInterviewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<InterviewModel> itemList = adapter.getData();
                // The detail URL is built from the tapped row's resume_id, and that id and the
                // row's fullname are passed along with it.
                String url = "http://jobs.example/index.php?m=appapi&c=resume&a=show"
                        + "&id=" + itemList.get(position).resume_id;
                CommonWebActivity.runActivity(JobsInterviewActivity.this,
                        itemList.get(position).resume_id,
                        itemList.get(position).fullname, url);
            }
        });

        mJobsInterviewAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // The position captured here is used only when the user confirms, to look up the
                // record whose did is then sent.
                new AlertDialog.Builder(JobsInterviewActivity.this).setTitle("删除提示")
                        .setMessage("您确认要删除该邀请记录吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDel(position);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // Nothing else is needed here, since an AlertDialog closes itself
                            // after any button press.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                // Returning true marks the long press as consumed.
                return true;
            }
        });

        mJobsInterviewAdapter.setOnLoadMoreListener(this);//加载更多事件的监听

        mRecyclerView.setAdapter(mJobsInterviewAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Calling onRefresh directly does not make SwipeRefreshLayout show its indicator, so it is
        // switched on explicitly.
        setRefreshing(true);//自动刷新
        // Started only after the adapter is attached, because every response callback writes to
        // it.
        onRefresh();//手动刷新
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // FIRST_CACHE_THEN_REQUEST delivers any cached copy to onCacheSuccess and then performs
        // the network request, whose result goes to onSuccess; no "p" is sent, so this fetch
        // counts as page 1.
        OkGo.<CommonResponse<List<InterviewModel>>>get("http://jobs.example/index.php?m=appapi&c=company&a=jobs_interview")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<InterviewModel>>>(JobsInterviewActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<InterviewModel>>> response) {
                        List<InterviewModel> data = response.body().data;
                        // Any non-null list, even an empty one, replaces all rows and resets
                        // paging; only a null list clears the rows and installs the no-data view.
                        if (data != null) {
                            mJobsInterviewAdapter.setNewData(data);
                            currentPage = 2;//重置，加载更多时的页数，默认打开本页算第一页，所以是第2页开始
                        } else {
                            mJobsInterviewAdapter.setNewData(null);
                            View emptyView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mJobsInterviewAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<InterviewModel>>> response) {
                        // Reuses onSuccess to render cached data for the first refresh only; the
                        // network result that follows still arrives in onSuccess and replaces it.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<InterviewModel>>> response) {
                        Throwable exception = response.getException();
                        // When handleException does not handle the error, only an
                        // IllegalStateException clears the rows and shows its message; other
                        // exceptions leave the current rows in place.
                        if (!handleException(JobsInterviewActivity.this, exception)) {
                            if(exception instanceof IllegalStateException){
                                mJobsInterviewAdapter.setNewData(null);
                                ToastUtils.showShort(JobsInterviewActivity.this, exception.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs once the request ends, whether it succeeded or failed, so the
                        // spinner is turned off after errors too.
                        mJobsInterviewAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }


    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Example: right after a refresh currentPage is 2, so this asks for p=2; a non-empty reply
        // moves it to 3 for the next call.
        OkGo.<CommonResponse<List<InterviewModel>>>get("http://jobs.example/index.php?m=appapi&c=company&a=jobs_interview")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<InterviewModel>>>(JobsInterviewActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<InterviewModel>>> response) {
                        List<InterviewModel> data = response.body().data;
                        // A null or empty page means nothing more is available: loadMoreEnd stops
                        // further load-more requests, and currentPage stays unchanged.
                        if (data != null && data.size() > 0) {
                            mJobsInterviewAdapter.loadMoreComplete();
                            currentPage++;//页数+1
                            mJobsInterviewAdapter.addData(data);
                        } else {
                            //数据全部加载完毕
                            mJobsInterviewAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<InterviewModel>>> response) {
                        // Marks the load-more footer as failed; currentPage was not advanced, so a
                        // retry asks for the same page again.
                        mJobsInterviewAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    private void requestDel(final int position) {
        // Read at confirm time; only this record's did is sent and compared afterwards.
        final InterviewModel model = mJobsInterviewAdapter.getData().get(position);
        OkGo.<CommonResponse<Void>>get("http://jobs.example/index.php?m=appapi&c=company&a=jobs_interview_del")
                .params("did", model.did)
                .execute(new JsonCallback<CommonResponse<Void>>(JobsInterviewActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // 按 did 移除：请求期间列表可能已刷新，原位置上未必还是这一条
                        for (int i = mJobsInterviewAdapter.getData().size() - 1; i >= 0; i--) {
                            // Walking from the end keeps the indexes still to be checked valid
                            // after remove(i) shifts the later rows; every row with the matching
                            // did is removed, not just the first.
                            if (mJobsInterviewAdapter.getData().get(i).did == model.did) mJobsInterviewAdapter.remove(i);
                        }
                        ToastUtils.showShort(JobsInterviewActivity.this, response.body().msg);
                        // When the deletions leave the list empty, the no-data layout is shown
                        // instead of a blank list.
                        if (mJobsInterviewAdapter.getData().size() == 0) {
                            View emptyView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mJobsInterviewAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable exception = response.getException();
                        // Unlike a failed refresh, a failed delete never changes the rows; only an
                        // IllegalStateException that handleException does not handle is shown to
                        // the user.
                        if (!handleException(JobsInterviewActivity.this, exception)) {
                            if(exception instanceof IllegalStateException){
                                ToastUtils.showShort(JobsInterviewActivity.this, exception.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void showToast(String msg) {
        // Overridden so that messages appear as a Snackbar anchored to the list; load-more errors
        // reach the user this way.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting defers the change until the view's message queue runs it, so the indicator
        // appears even when this is called from onCreate before the layout has been drawn.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
