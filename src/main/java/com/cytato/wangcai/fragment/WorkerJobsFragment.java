/*
 * Shows a paged list of worker job postings with pull-to-refresh, and lets the user open, apply
 * for or share each posting. initData wires a row tap to a web page for that job, the child
 * buttons to apply or share, and then starts the first refresh. onRefresh and onLoadMoreRequested
 * both read the search term from JobsFragment.SEARCH_KEY at request time and share currentPage
 * with the same cache and paging rules. requestApply posts an application; when the server asks
 * for contact details, it calls itself again with the name and phone entered in a dialog.
 */
package com.cytato.wangcai.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytato.wangcai.CommonWebActivity;
import com.cytato.wangcai.R;
import com.cytato.wangcai.adapter.WorkerJobsAdapter;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.callback.DialogCallback;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.WorkerJobsModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ShareToQQUtils;
import com.cytato.wangcai.utils.ShareToWxUtils;
import com.cytato.wangcai.utils.ToastUtils;
import com.cytato.wangcai.views.DialogApply;
import com.cytato.wangcai.views.DialogShare;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class WorkerJobsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "WorkerJobsFragment";
    private Context mContext;

    private RecyclerView mRecyclerView;
    private WorkerJobsAdapter mWorkerJobsAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Next page for load-more. A refresh loads the first page and sets this to 2, and each
     * non-empty load-more adds one, for example 2 then 3 then 4.
     */
    private int currentPage = 2;
    /**
     * Lets cached rows appear only for the first refresh in this fragment; later cache deliveries
     * are skipped.
     */
    private boolean isInitCache = false;

    public static WorkerJobsFragment newInstance() {
        Log.d("WorkerJobsFragment", "newInstance");
        return new WorkerJobsFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.recycler_view_no_header, container, false);
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mWorkerJobsAdapter = new WorkerJobsAdapter(null);
        mWorkerJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // Rows are read from the adapter's live data, so the position matches what is
                // displayed, including rows appended by load-more.
                List<WorkerJobsModel> listEntities = adapter.getData();
                // Opens a web screen with the job's id, its name as the title, and a detail URL
                // built by appending that id.
                CommonWebActivity.runActivity(mContext, listEntities.get(position).id,
                        listEntities.get(position).jobs_name,
                        "http://subsite.example/index.php?m=appapi&c=gworker&a=job_show&id=" + listEntities.get(position).id);
            }
        });

        mWorkerJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The clicked row's job is final so the share dialog's listener can still use it
                // after this method returns.
                final WorkerJobsModel job = (WorkerJobsModel) adapter.getData().get(position);
                switch (view.getId()) {
                    // The first attempt sends empty name and phone; requestApply asks for them
                    // only if the server requires them.
                    case R.id.ll_action_apply:
                        // Apply
                        requestApply(job.id, "", "");
                        break;
                    // The dialog reports which target was picked as a number, handled below.
                    case R.id.ll_action_share:
                        // Share
                        new DialogShare(mContext, R.style.dialog, new DialogShare.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int type) {
                                // The dialog is closed before sharing starts, whichever target was
                                // chosen.
                                dialog.dismiss();
                                // The shared link points at the same detail page that a row tap
                                // opens.
                                String url = "http://subsite.example/index.php?m=appapi&c=gworker&a=job_show&id=" + job.id;
                                switch (type) {
                                    case 1://微信好友
                                        // The first argument picks the WeChat target: true for
                                        // type 1 and false for type 2, with the same title, intro
                                        // and link.
                                        ShareToWxUtils.getInstance(mContext).share2Wx(true, job.jobs_name, job.intro, url);
                                        break;
                                    case 2://微信朋友圈
                                        ShareToWxUtils.getInstance(mContext).share2Wx(false, job.jobs_name, job.intro, url);
                                        break;
                                    case 3://QQ好友
                                        // QQ sharing also receives the host activity, which
                                        // getActivity supplies.
                                        ShareToQQUtils.getInstance(mContext, getActivity()).share2QQ(job.jobs_name, job.intro, url);
                                        break;
                                    // Any other type only closes the dialog.
                                    default:
                                        break;
                                }
                            }
                        }).show();
                        break;
                    default:
                        break;
                }
            }
        });

        // Load-more is registered on the adapter before it is attached to the list.
        mWorkerJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mWorkerJobsAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // The term is read fresh on every refresh. Cached data under this request's default cache
        // key goes to onCacheSuccess first, and then the network answer goes to onSuccess.
        OkGo.<CommonResponse<List<WorkerJobsModel>>>get("http://subsite.example/index.php?m=appapi&c=gworker&a=index").params("key", JobsFragment.SEARCH_KEY).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).execute(
                new JsonCallback<CommonResponse<List<WorkerJobsModel>>>(mContext) {

                    @Override
                    public void onSuccess(final Response<CommonResponse<List<WorkerJobsModel>>> response) {

                        // Null data empties the list and shows the no-data view; a non-null list
                        // replaces the rows and resets paging to 2.
                        List<WorkerJobsModel> results = response.body().data;
                        if (results != null) {
                            mWorkerJobsAdapter.setNewData(results);
                            currentPage = 2;
                        } else {
                            mWorkerJobsAdapter.setNewData(null);
                            View noDataView = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mWorkerJobsAdapter.setEmptyView(noDataView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(final Response<CommonResponse<List<WorkerJobsModel>>> response) {
                        // Applies the cache through the same path as a network result, but only
                        // once, and then sets the flag.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(final Response<CommonResponse<List<WorkerJobsModel>>> response) {
                        Throwable e = response.getException();
                        // Errors that the shared handler does not claim are acted on only if they
                        // are an IllegalStateException, which clears the list and shows its
                        // message.
                        if (!handleException(mContext, e)) {
                            if (e instanceof IllegalStateException) {
                                mWorkerJobsAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either outcome, stopping the spinner started in initData.
                        mWorkerJobsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                }
        );
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Always fetched from the network, with the current page and the search term as they are
        // at this moment.
        OkGo.<CommonResponse<List<WorkerJobsModel>>>get("http://subsite.example/index.php?m=appapi&c=gworker&a=index").cacheMode(CacheMode.NO_CACHE).params("p", currentPage).params("key", JobsFragment.SEARCH_KEY).execute(
                new JsonCallback<CommonResponse<List<WorkerJobsModel>>>(mContext) {

                    @Override
                    public void onSuccess(final Response<CommonResponse<List<WorkerJobsModel>>> response) {

                        List<WorkerJobsModel> results = response.body().data;
                        // The counter moves only after a non-empty page, so null or empty ends
                        // paging through loadMoreEnd without advancing.
                        if (results != null && results.size() > 0) {
                            mWorkerJobsAdapter.loadMoreComplete();
                            currentPage++;
                            mWorkerJobsAdapter.addData(results);
                        } else {
                            mWorkerJobsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(final Response<CommonResponse<List<WorkerJobsModel>>> response) {
                        // The failed page keeps its number, so retrying asks for the same page.
                        mWorkerJobsAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                }
        );
    }

    /**
     * pid is final so the dialog listener can resend the application for the same job with the
     * entered details.
     */
    private void requestApply(final int pid, String name, String mobile) {
        // A POST of the job id, real name and mobile number; DialogCallback takes the host
        // activity.
        OkGo.<CommonResponse<Void>>post("http://subsite.example/index.php?m=appapi&c=gworker&a=apply").params("pid", pid).params("realname", name).params("mobile", mobile).execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {

            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                // code 2: the server wants contact details before applying
                if (response.body().code == 2) {
                    // The server rejected the attempt for lack of details, so the dialog collects
                    // them; confirming dismisses it and repeats the request, which can prompt
                    // again if the server still returns 2.
                    new DialogApply(mContext, new DialogApply.OnClickListener() {
                        @Override
                        public void onClick(DialogApply dialog) {
                            dialog.dismiss();
                            requestApply(pid, dialog.getRealName(), dialog.getMobile());
                        }
                    }).show();
                } else {
                    // Any other code shows the server's own message, whether it reports success or
                    // failure.
                    ToastUtils.showShort(mContext, response.body().msg);
                }
            }

            @Override
            public void onError(Response<CommonResponse<Void>> response) {
                // Network and parse failures show the exception's message instead.
                ToastUtils.showShort(mContext, response.getException().getMessage());
            }
        });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted so that it works even before the layout pass, as happens in the call from
        // initData.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(String msg) {
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }
}
