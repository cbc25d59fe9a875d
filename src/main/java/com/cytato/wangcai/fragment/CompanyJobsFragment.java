/*
 * Shows a company's own job postings in a list with pull-to-refresh and paged loading, and lets
 * the user open, edit, delete, refresh or open or close each posting. The list type, sent to the
 * server and used in the cache key, comes from the fragment's title through getType. initData
 * wires the adapter and starts the first onRefresh; onRefresh replaces the list and resets
 * currentPage, and onLoadMoreRequested appends later pages and advances it. Each action that
 * changes a posting on the server reloads the whole list through onRefresh, except delete, which
 * removes the item locally by id.
 */
package com.cytato.wangcai.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytato.wangcai.JobWebActivity;
import com.cytato.wangcai.R;
import com.cytato.wangcai.adapter.CompanyJobsAdapter;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.company.EditComInfoWebActivity;
import com.cytato.wangcai.company.JobsAppliedActivity;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.JobModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class CompanyJobsFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private final String TAG = CompanyJobsFragment.class.getSimpleName();

    /**
     * Stored in onAttach and used for the adapter, dialogs, toasts and request callbacks.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private CompanyJobsAdapter mCompanyJobsAdapter;

    /**
     * Becomes true after the first cached response has been shown, so later refreshes skip cached
     * data.
     */
    private boolean isInitCache = false;
    /**
     * Next page to ask for on load-more; onRefresh fetches the first page without a page
     * parameter, so after a refresh the next page is 2.
     */
    private int currentPage = 2;

    public static CompanyJobsFragment newInstance() {
        Log.d("CompanyJobsFragment", "newInstance");
        CompanyJobsFragment fragment = new CompanyJobsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // Saved before the superclass runs, so the context is already set for any setup the
        // superclass starts.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.fragment_company_jobs, container, false);
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data; the first onRefresh fills it.
        mCompanyJobsAdapter = new CompanyJobsAdapter(null);
        mCompanyJobsAdapter.setContext(mContext);
        mCompanyJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // Read from the adapter at click time so the position matches the list as it is
                // now.
                List<JobModel> jobsList = adapter.getData();
                JobWebActivity.runActivity(mContext, jobsList.get(position).id,
                        jobsList.get(position).jobs_name,
                        "http://jobs.portal.example/index.php?m=appapi&c=job&a=job_show&id=" + jobsList.get(position).id);
            }
        });
        mCompanyJobsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Nothing is deleted until the user confirms; cancel just closes the dialog.
                new AlertDialog.Builder(mContext)
                        .setTitle("删除提示").setMessage("您确认要删除该职位吗？")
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
                        }).show();
                // Returning true marks the long press as handled.
                return true;
            }
        });
        mCompanyJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // One fresh intent per click; a child view whose id has no case leaves it unused
                // and does nothing.
                Intent intent = new Intent();
                switch (view.getId()) {
                    case R.id.tv_job_apply://应聘人
                        intent.setClass(mContext, JobsAppliedActivity.class);
                        intent.putExtra("jobs_id", mCompanyJobsAdapter.getData().get(position).id);
                        intent.putExtra("jobs_name", mCompanyJobsAdapter.getData().get(position).jobs_name);
                        startActivity(intent);
                        break;
                    case R.id.tv_job_refresh://刷新职位
                        requestRefreshConfirm(position);
                        break;
                    case R.id.tv_job_edit://编辑职位
                        intent.setClass(mContext, EditComInfoWebActivity.class);
                        intent.putExtra("title", mContext.getString(R.string.mine_company_edit_jobs));
                        intent.putExtra("url", "http://jobs.portal.example/index.php?m=appapi&c=company&a=edit_jobs&id=" + mCompanyJobsAdapter.getData().get(position).id);
                        // Started for a result so onActivityResult reloads the list when the edit
                        // screen closes.
                        startActivityForResult(intent, 3);
                        break;
                    case R.id.tv_job_display://设置职位状态
                        requestDisplay(position);
                        break;
                }
            }
        });
        mCompanyJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mCompanyJobsAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);

        // Shows the spinner by hand, because calling onRefresh directly does not trigger the
        // layout's own refresh indicator.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        OkGo.<CommonResponse<List<JobModel>>>get("http://jobs.portal.example/index.php?m=appapi&c=company&a=jobs")
                .params("type", getType())
                .cacheKey("company_jobs_" + getType())
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        List<JobModel> jobsList = response.body().data;
                        // A null data field counts as no postings, so the list is cleared and the
                        // no-data view is set; an empty but non-null list is set as is, with no
                        // empty view added here.
                        if (jobsList != null) {
                            mCompanyJobsAdapter.setNewData(jobsList);
                            // Reset only on a successful reload, so load-more continues from the
                            // second page of the fresh list.
                            currentPage = 2;
                        } else {
                            mCompanyJobsAdapter.setNewData(null);
                            View noDataView = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mCompanyJobsAdapter.setEmptyView(noDataView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        // Only the first cached response per fragment instance is shown; after
                        // that a refresh shows only network data, so stale cached rows do not
                        // flash before the reload.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        Throwable throwable = response.getException();
                        // Exceptions that handleException does not take care of clear the list and
                        // show their message only when they are IllegalStateException; others
                        // leave the list as it was.
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                mCompanyJobsAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so the spinner always stops once the
                        // request ends.
                        mCompanyJobsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        OkGo.<CommonResponse<List<JobModel>>>get("http://jobs.portal.example/index.php?m=appapi&c=company&a=jobs")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", getType())
                .params("p", currentPage)
                .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        List<JobModel> jobsList = response.body().data;
                        // A null or empty page means there is nothing more to load, so load-more
                        // is ended instead of advanced. Example: after a refresh currentPage is 2;
                        // a non-empty page 2 appends its rows and sets it to 3, and an empty page
                        // 3 ends loading.
                        if (jobsList != null && jobsList.size() > 0) {
                            mCompanyJobsAdapter.loadMoreComplete();
                            currentPage++;
                            mCompanyJobsAdapter.addData(jobsList);
                        } else {
                            mCompanyJobsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        // Marks the load as failed so the adapter can offer a retry, and keeps
                        // currentPage so the same page is asked for again.
                        mCompanyJobsAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    //刷新职位前确定
    private void requestRefreshConfirm(final int position) {
        // The id is captured now, so the later confirm and refresh act on this job even if the
        // list changes before the user answers.
        final int id = mCompanyJobsAdapter.getData().get(position).id;
        OkGo.<CommonResponse<String>>post("http://jobs.portal.example/index.php?m=appapi&c=company&a=jobs_refresh_confirm")
                .params("id", id)
                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        // The server's message is shown as the confirm text; the refresh request
                        // is sent only if the user accepts it.
                        new AlertDialog.Builder(mContext)
                                .setTitle("刷新职位").setMessage(response.body().msg)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestRefresh(id);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable throwable = response.getException();
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }
                });
    }

    //刷新职位
    private void requestRefresh(int jobId) {
        OkGo.<CommonResponse<String>>post("http://jobs.portal.example/index.php?m=appapi&c=company&a=jobs_refresh")
                .params("id", jobId)
                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        ToastUtils.showShort(mContext, response.body().msg);
                        // Reloads the whole list so the refreshed posting shows its new data and
                        // order.
                        setRefreshing(true);
                        onRefresh();
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable throwable = response.getException();
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }
                });
    }

    //改变职位显示状态
    private void requestDisplay(final int position) {
        // Default text asks to close the posting; it is replaced below when the posting is already
        // closed.
        String msg = "职位关闭后将会暂停招聘，您确定要关闭选中的职位吗？";
        // Both values are read now, so the dialog and the request use the state at tap time, not
        // the list's state after a later reload.
        final int display = mCompanyJobsAdapter.getData().get(position).display; //2：关闭
        final int id = mCompanyJobsAdapter.getData().get(position).id;
        if (display == 2) {
            msg = "职位恢复后将会对外公开招聘，您确定要恢复选中的职位吗？";
        }
        new AlertDialog.Builder(mContext)
                .setTitle("职位显示状态").setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //只有 关闭/显示
                        String url = "http://jobs.portal.example/index.php?m=appapi&c=company&a=jobs_close";
                        // A closed posting (display 2) is reopened with the display endpoint; any
                        // other value is closed with the close endpoint.
                        if (display == 2) {//显示
                            url = "http://jobs.portal.example/index.php?m=appapi&c=company&a=jobs_display";
                        }
                        OkGo.<CommonResponse<String>>post(url)
                                .params("id", id)
                                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                                    @Override
                                    public void onSuccess(Response<CommonResponse<String>> response) {
                                        ToastUtils.showShort(mContext, response.body().msg);
                                        setRefreshing(true);
                                        // Reloads so the posting's new display state shows in the
                                        // list.
                                        onRefresh();
                                    }

                                    @Override
                                    public void onError(Response<CommonResponse<String>> response) {
                                        Throwable throwable = response.getException();
                                        if (!handleException(mContext, throwable)) {
                                            if (throwable instanceof IllegalStateException) {
                                                ToastUtils.showShort(mContext, throwable.getMessage());
                                            }
                                        }
                                    }
                                });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    //删除职位
    private void requestDel(final int position) {
        // Captured before the request so the removal below can match by id rather than by
        // position.
        final int id = mCompanyJobsAdapter.getData().get(position).id;
        OkGo.<CommonResponse<Void>>post("http://jobs.portal.example/index.php?m=appapi&c=company&a=jobs_del")
                .params("id", id)
                .execute(new JsonCallback<CommonResponse<Void>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // 按 id 移除：请求期间列表可能已刷新，原位置上未必还是这一条
                        for (int i = mCompanyJobsAdapter.getData().size() - 1; i >= 0; i--) {
                            if (mCompanyJobsAdapter.getData().get(i).id == id) mCompanyJobsAdapter.remove(i);
                        }
                        ToastUtils.showShort(mContext, response.body().msg);
                        // When the last posting is deleted, the no-data view is set so the list
                        // does not stay blank.
                        if (mCompanyJobsAdapter.getData().size() == 0) {
                            View noDataView = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mCompanyJobsAdapter.setEmptyView(noDataView);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Maps the fragment's title to the list type the server expects: the "show" title gives 1, the
     * "hide" title gives 2, and any other title gives 0.
     */
    private int getType() {
        String title = getTitle();
        if (title.equals(getResources().getString(R.string.mine_company_jobs_show))) {
            return 1;
        } else if (title.equals(getResources().getString(R.string.mine_company_jobs_hide))) {
            return 2;
        }
        return 0;
    }

    public void showToast(String msg) {
        // Shown as a Snackbar on the list rather than a toast, as used for load-more failures.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to the layout's message queue so the change runs after the view is laid out; this
        // lets initData turn the spinner on before the first layout pass.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        setRefreshing(true);
        onRefresh();
    }
}
