/*
 * Lists the applications received for one job, whose id comes from the jobs_id intent extra.
 * onCreate sets the layout, initView finds the views, and initData wires the adapter and at once
 * calls onRefresh, which fetches the list and shows any cached copy first. Reaching the list's end
 * calls onLoadMoreRequested for page currentPage. A tap opens the applicant's resume in
 * CommonWebActivity, and a confirmed long press deletes the entry through requestDel. All three
 * requests use JsonCallback, so a server failure arrives in onError as IllegalStateException.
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cytato.wangcai.CommonWebActivity;
import com.cytato.wangcai.R;
import com.cytato.wangcai.adapter.JobsAppliedAdapter;
import com.cytato.wangcai.base.TitleActivity;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.PersonalJobsApplyModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class JobsAppliedActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "JobsAppliedActivity";
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private JobsAppliedAdapter mJobsAppliedAdapter;
    /**
     * Lets the cached response fill the list only on the first refresh of this activity. Later
     * refreshes wait for the network reply.
     */
    private boolean isInitCache = false;
    /**
     * Next page for load-more. The refresh request sends no p parameter and resets this to 2 on
     * success, and each non-empty load-more page advances it. Example: refresh gives 2, then a
     * successful load of p=2 gives 3.
     */
    private int currentPage = 2;
    private int jobsId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_header);
        // 0 when the extra is missing. It is sent unchanged with every list request.
        jobsId = getIntent().getIntExtra("jobs_id", 0);
        // Must follow setContentView so the lookups find the views, and precede initData, which
        // uses them.
        initView(getIntent().getStringExtra("jobs_name"));
        initData();
    }

    /**
     * An overload taking the job name, not an override. A null or empty name leaves the title
     * without the " - name" suffix.
     */
    protected void initView(String jobs_name) {
        Log.d(TAG, "initView");
        super.initView();
        if (TextUtils.isEmpty(jobs_name)) {
            setTitle(getResources().getString(R.string.mine_company_apply));
        } else {
            setTitle(getResources().getString(R.string.mine_company_apply) + " - " + jobs_name);
        }
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; onRefresh fills it.
        mJobsAppliedAdapter = new JobsAppliedAdapter(null);
        mJobsAppliedAdapter.setContext(this);
        mJobsAppliedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // The resume page address is built from the clicked entry's resume_id and jobs_id
                // plus from_apply=1. The resume id and applicant name are passed along with it.
                List<PersonalJobsApplyModel> dataBeanList = adapter.getData();
                String url = "http://jobs.example/index.php?m=appapi&c=resume&a=show&id=" + dataBeanList.get(position).resume_id + "&jobs_id=" + dataBeanList.get(position).jobs_id + "&from_apply=1";
                CommonWebActivity.runActivity(JobsAppliedActivity.this, dataBeanList.get(position).resume_id, dataBeanList.get(position).fullname, url);

            }
        });
        mJobsAppliedAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only the confirm button starts the deletion; cancel just closes the dialog.
                // Returning true consumes the long press.
                new AlertDialog.Builder(JobsAppliedActivity.this).setTitle("删除提示").setMessage("您确认要删除该简历吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestDel(position);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
                return true;
            }
        });

        mJobsAppliedAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mJobsAppliedAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Shown by hand because calling onRefresh directly doesn't make SwipeRefreshLayout show
        // its spinner.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        OkGo.<CommonResponse<List<PersonalJobsApplyModel>>>get("http://jobs.example/index.php?m=appapi&c=company&a=jobs_apply")
                .params("jobs_id", jobsId)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<PersonalJobsApplyModel>>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {
                        // A null data field clears the list and shows the no_data view. A non-null
                        // list, even an empty one, replaces the contents and resets paging to 2.
                        List<PersonalJobsApplyModel> dataBeanList = response.body().data;
                        if (dataBeanList != null) {
                            mJobsAppliedAdapter.setNewData(dataBeanList);
                            currentPage = 2;
                        } else {
                            mJobsAppliedAdapter.setNewData(null);
                            View emptyView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mJobsAppliedAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {
                        // With FIRST_CACHE_THEN_REQUEST the cached copy comes first, and the
                        // network reply later calls onSuccess and replaces it.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {
                        Throwable exception = response.getException();
                        // handleException toasts connection, timeout and HTTP failures. A server
                        // code of 0 arrives as IllegalStateException, which empties the list and
                        // shows the message. Other exception types leave the list as it was.
                        if (!handleException(JobsAppliedActivity.this, exception)) {
                            if (exception instanceof IllegalStateException) {//服务端返回失败，清空列表
                                mJobsAppliedAdapter.setNewData(null);
                                ToastUtils.showShort(JobsAppliedActivity.this, exception.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so the spinner stops in both cases; it also
                        // drops any footer views.
                        mJobsAppliedAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // NO_CACHE keeps each page out of the cache, unlike the refresh request.
        OkGo.<CommonResponse<List<PersonalJobsApplyModel>>>get("http://jobs.example/index.php?m=appapi&c=company&a=jobs_apply")
                .params("jobs_id", jobsId)
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<PersonalJobsApplyModel>>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {
                        List<PersonalJobsApplyModel> dataBeanList = response.body().data;
                        // A null or empty page ends paging through loadMoreEnd, and currentPage
                        // stays unchanged.
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            mJobsAppliedAdapter.loadMoreComplete();
                            currentPage++;
                            mJobsAppliedAdapter.addData(dataBeanList);
                        } else {
                            mJobsAppliedAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {
                        // Marks the load as failed and shows the message through the
                        // Snackbar-based showToast below.
                        mJobsAppliedAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    private void requestDel(final int position) {
        // Read when the dialog is confirmed; position indexes the list as it was at the long
        // press.
        final int did = mJobsAppliedAdapter.getData().get(position).did;
        OkGo.<CommonResponse<Void>>get("http://jobs.example/index.php?m=appapi&c=company&a=jobs_apply_del")
                .params("did", did)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // 按 did 移除：请求期间列表可能已刷新，原位置上未必还是这一条
                        for (int i = mJobsAppliedAdapter.getData().size() - 1; i >= 0; i--) {
                            if (mJobsAppliedAdapter.getData().get(i).did == did) mJobsAppliedAdapter.remove(i);
                        }
                        ToastUtils.showShort(JobsAppliedActivity.this, response.body().msg);
                        // Removing the last entry shows the no_data view.
                        if (mJobsAppliedAdapter.getData().size() == 0) {
                            View emptyView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mJobsAppliedAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable exception = response.getException();
                        // Same split as in onRefresh, but the list is left untouched on failure.
                        if (!handleException(JobsAppliedActivity.this, exception)) {
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(JobsAppliedActivity.this, exception.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void showToast(String msg) {
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting puts the change on the layout's message queue, so it also takes effect when
        // called from initData during onCreate, before the first layout.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

}
