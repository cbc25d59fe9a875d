/*
 * Shows a pull-to-refresh list of store job posts that loads further pages as the user scrolls,
 * and wires each row's buttons to apply, like, chat and share actions. initData builds the adapter
 * and its listeners, then starts the first refresh. onRefresh replaces the whole list and resets
 * currentPage, while onLoadMoreRequested appends the next page and advances it, so the two share
 * currentPage and the adapter. Both requests send JobsFragment.SEARCH_KEY as the query. The apply
 * and like requests report back through toasts or by rewriting the clicked like counter.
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytato.wangcai.CommonWebActivity;
import com.cytato.wangcai.R;
import com.cytato.wangcai.adapter.StoreJobsAdapter;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.callback.DialogCallback;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.StoreJobsModel;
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

import io.rong.imkit.RongIM;

import java.util.List;

/**
 * Acts as both the swipe layout's refresh listener and the adapter's load-more listener; initData
 * registers both.
 */
public class StoreJobsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private final String TAG = "StoreJobsFragment";
    private StoreJobsAdapter mStoreJobsAdapter;
    private Context mContext;
    /**
     * Next page number that load-more requests. Refresh sends no p parameter and resets this to 2,
     * so the first load-more asks for page 2, and each non-empty page raises it by one.
     */
    private int currentPage = 2;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Set after the first cached response is shown; later refreshes skip the cached copy and go
     * straight from the current rows to the network result.
     */
    private boolean isInitCache = false;

    public StoreJobsFragment() {
    }

    public static StoreJobsFragment newInstance() {
        Log.d("StoreJobsFragment", "newInstance");
        return new StoreJobsFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // Stored for the layout manager, dialogs, request callbacks and toasts used throughout the
        // fragment.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        // Only looks up the two views here; initData attaches the adapter and listeners and needs
        // both fields set.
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
        // The adapter starts empty; refresh fills it with setNewData and load-more adds rows.
        mStoreJobsAdapter = new StoreJobsAdapter(null);
        mStoreJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // Reads from the adapter's current data, so the position matches whatever refresh
                // or load-more last put there.
                List<StoreJobsModel> data = adapter.getData();
                // The detail URL is built from the job id.
                CommonWebActivity.runActivity(mContext, data.get(position).id, data.get(position).jobs_name, "http://api.example/index.php?m=appapi&c=store&a=job_show&id=" + data.get(position).id);
            }
        });
        mStoreJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Resolved once and captured as final, so the share dialog's callback, which runs
                // later, still uses this job.
                final StoreJobsModel job = (StoreJobsModel) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_action_apply:
                        // The first attempt sends an empty name and mobile; requestApply asks for
                        // them only if the server's reply calls for it.
                        requestApply(job.id, "", "");
                        break;
                    case R.id.ll_action_good:
                        // Passes the clicked child view so the response can rewrite the like count
                        // inside that row only.
                        requestLike(job.id, view);
                        break;
                    case R.id.ll_action_im:
                        // Opens a private chat with the posting user's id, converted to a string,
                        // and uses the store name as the title.
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(job.uid), job.store_name);
                        break;
                    case R.id.ll_action_share:
                        new DialogShare(mContext, R.style.dialog, new DialogShare.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int type) {
                                dialog.dismiss();
                                String url = "http://api.example/index.php?m=appapi&c=store&a=job_show&id=" + job.id;
                                // Types 1 and 2 both go through ShareToWxUtils.share2Wx and differ
                                // only in its first argument; 3 goes through ShareToQQUtils; any
                                // other type only closes the dialog.
                                switch (type) {
                                    case 1:
                                        ShareToWxUtils.getInstance(mContext).share2Wx(true, job.jobs_name, job.store_name, url);
                                        break;
                                    case 2:
                                        ShareToWxUtils.getInstance(mContext).share2Wx(false, job.jobs_name, job.store_name, url);
                                        break;
                                    case 3:
                                        ShareToQQUtils.getInstance(mContext, getActivity()).share2QQ(job.jobs_name, job.store_name, url);
                                        break;
                                }
                            }
                        }).show();
                        break;
                }
            }
        });

        mStoreJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mStoreJobsAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);

        // Shows the spinner and loads directly, since setting the refreshing state in code does
        // not call the refresh listener.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // Loads the first page under the cache key recycler_view_no_header; with
        // FIRST_CACHE_THEN_REQUEST the stored copy goes to onCacheSuccess, then the network result
        // goes to onSuccess.
        OkGo.<CommonResponse<List<StoreJobsModel>>>get("http://api.example/index.php?m=appapi&c=store&a=index")
                .params("key", JobsFragment.SEARCH_KEY)
                .cacheKey("recycler_view_no_header")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<StoreJobsModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<StoreJobsModel>>> response) {
                        List<StoreJobsModel> results = response.body().data;
                        // Any list, even an empty one, replaces the rows and resets paging; a null
                        // data field clears the list and shows the no_data layout as the empty
                        // view.
                        if (results != null) {
                            mStoreJobsAdapter.setNewData(results);
                            currentPage = 2;
                        } else {
                            mStoreJobsAdapter.setNewData(null);
                            View noDataView = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mStoreJobsAdapter.setEmptyView(noDataView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<StoreJobsModel>>> response) {
                        // Only the first cached copy ever reaches onSuccess. The flag is held on
                        // the fragment, so every later refresh ignores the cache.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<StoreJobsModel>>> response) {
                        Throwable throwable = response.getException();
                        // handleException sees the error first; the list is cleared and the
                        // message toasted only when it returns false and the error is an
                        // IllegalStateException, and otherwise the current rows stay.
                        if (!handleException(mContext, throwable) && throwable instanceof IllegalStateException) {
                            mStoreJobsAdapter.setNewData(null);
                            ToastUtils.showShort(mContext, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, removing footers and stopping the spinner
                        // that initData or a swipe started.
                        mStoreJobsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }


    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Requests page currentPage with NO_CACHE, so appended pages always come from the network.
        OkGo.<CommonResponse<List<StoreJobsModel>>>get("http://api.example/index.php?m=appapi&c=store&a=index")
                .cacheMode(CacheMode.NO_CACHE)
                .params("p", currentPage)
                .params("key", JobsFragment.SEARCH_KEY)
                .execute(new JsonCallback<CommonResponse<List<StoreJobsModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<StoreJobsModel>>> response) {
                        List<StoreJobsModel> newData = response.body().data;
                        // A non-empty page ends the loading state, advances the page and appends
                        // the rows; null or empty ends paging. For example, if page 4 comes back
                        // empty, loadMoreEnd is called and currentPage stays 4.
                        if (newData != null && newData.size() > 0) {
                            mStoreJobsAdapter.loadMoreComplete();
                            currentPage++;
                            mStoreJobsAdapter.addData(newData);
                        } else {
                            mStoreJobsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<StoreJobsModel>>> response) {
                        // currentPage is left as it is, so the next load-more asks for the same
                        // page again.
                        mStoreJobsAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }


    /**
     * Applies to the job with this id. A retry with the dialog's name and mobile calls this again
     * with the same id, even if the list was replaced while the dialog was open.
     */
    private void requestApply(final int pid, String name, String mobile) {
        // Sends the job id with the name and mobile as given; DialogCallback is built from the
        // hosting activity.
        OkGo.<CommonResponse<Void>>post("http://api.example/index.php?m=appapi&c=store&a=apply")
                .params("pid", pid)
                .params("realname", name)
                .params("mobile", mobile)
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Only code 2 opens the form; every other code shows the server's msg as a
                        // toast.
                        if (response.body().code == 2) {
                            new DialogApply(mContext, new DialogApply.OnClickListener() {
                                @Override
                                public void onClick(DialogApply dialog) {
                                    dialog.dismiss();
                                    requestApply(pid, dialog.getRealName(), dialog.getMobile());
                                }
                            }).show();
                        } else {
                            ToastUtils.showShort(mContext, response.body().msg);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        // Shows the exception message and makes no further attempt.
                        ToastUtils.showShort(mContext, response.getException().getMessage());
                    }
                });
    }

    /**
     * 点赞
     */
    private void requestLike(int pid, final View view) {
        // Posts a like with ptype 3 for this pid; the response data carries the new count as a
        // decimal string.
        OkGo.<CommonResponse<String>>post("http://api.example/index.php?m=appapi&c=index&a=like")
                .params("pid", pid)
                .params("ptype", 3)
                .execute(new DialogCallback<CommonResponse<String>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        // The lookup starts from the clicked child, so only that row's counter
                        // changes.
                        TextView tvNum = view.findViewById(R.id.tv_good_num);
                        // For example, data "1200" shows 赞 followed by (999+) in grey #999999, and
                        // "42" shows (42); zero or less falls back to the action_good string.
                        int num = Integer.parseInt(response.body().data);
                        if (num > 0) {
                            String content = "赞<font color='#999999'>(" + (num > 999 ? "999+" : num) + ")</font>";
                            tvNum.setText(Html.fromHtml(content));
                        } else {
                            tvNum.setText(getString(R.string.action_good));
                        }
                        ToastUtils.showShort(mContext, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable throwable = response.getException();
                        // Same error filtering as the refresh; the displayed count is left
                        // unchanged.
                        if (!handleException(mContext, throwable) && throwable instanceof IllegalStateException) {
                            ToastUtils.showShort(mContext, throwable.getMessage());
                        }

                    }
                });
    }


    public void setRefreshing(final boolean refreshing) {
        // Posting defers the change to the layout's message queue, so it runs on the UI thread
        // after the current work finishes; initData calls this just before the first request.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(String msg) {
        // Load-more errors appear as a Snackbar anchored to the list rather than as a toast.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }
}
