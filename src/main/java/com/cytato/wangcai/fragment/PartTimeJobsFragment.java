/*
 * Shows the part-time job list in a pull-to-refresh list with paged loading, and lets the user
 * open, chat about, apply to, share and like each job. A pull-down or the first load calls
 * onRefresh, which fetches the first page without a page number (cache first, then network) and
 * replaces the adapter data. Scrolling to the end calls onLoadMoreRequested, which asks for page
 * currentPage and appends the rows. Both requests send JobsFragment.SEARCH_KEY as the search key.
 * Child-view clicks in a row go to requestApply, requestLike, the share dialog or a chat, and each
 * reads the job at the clicked position.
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
import com.cytato.wangcai.adapter.PartTimeJobsAdapter;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.callback.DialogCallback;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.PartTimeJobsModel;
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
import com.lzy.okgo.request.GetRequest;

import io.rong.imkit.RongIM;

import java.util.List;

/**
 * Desc:兼职
 */
public class PartTimeJobsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private final String TAG = "PartTimeJobsFragment";

    /**
     * Set in onAttach and used for every request callback, dialog, toast and activity launch, so
     * initData must run after attach.
     */
    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private PartTimeJobsAdapter mPartTimeJobsAdapter;
    /**
     * Next page to ask for on load-more; it starts at 2 because the first page comes from
     * onRefresh, which sends no page number.
     */
    private int currentPage = 2;
    /**
     * Makes sure cached data is shown only on the first refresh of this fragment instance; later
     * refreshes wait for the network reply.
     */
    private boolean isInitCache = false;//是否加载过缓存的标记

    public static PartTimeJobsFragment newInstance() {
        Log.d("PartTimeJobsFragment", "newInstance");
        PartTimeJobsFragment fragment = new PartTimeJobsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        // Inflated with attachToRoot false so that the fragment machinery adds the view to the
        // container.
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

        // Created with no data, so the list stays empty until the first refresh response arrives.
        mPartTimeJobsAdapter = new PartTimeJobsAdapter(null);

        //单项点击事件
        mPartTimeJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<PartTimeJobsModel> data = adapter.getData();
                // Opens the job detail page in CommonWebActivity, passing the job id, its name as
                // the title and a detail URL built from the same id.
                CommonWebActivity.runActivity(mContext, data.get(position).id, data.get(position).jobs_name,
                        "http://jobs.example/index.php?m=appapi&c=parttime&a=job_show&id=" + data.get(position).id);
            }
        });

        //多项点击事件
        mPartTimeJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Every branch below acts on this job, looked up from the clicked position in the
                // adapter's current data.
                final PartTimeJobsModel job = (PartTimeJobsModel) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_action_im:
                        //跳转IM聊天页面
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(job.uid), job.contact);
                        break;
                    case R.id.ll_action_apply:
                        //申请(发送简历)
                        requestApply(job.id, "", "");
                        break;
                    case R.id.ll_action_share:
                        //分享
                        DialogShare ds = new DialogShare(mContext, R.style.dialog, new DialogShare.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                dialog.dismiss();
                                // The shared link is the same detail URL that a row click opens,
                                // and the share text is the contact name followed directly by the
                                // phone number.
                                String url = "http://jobs.example/index.php?m=appapi&c=parttime&a=job_show&id=" + job.id;
                                switch (which) {
                                    // The option numbers come from DialogShare; 1 and 2 both go to
                                    // WeChat and differ only by the first share2Wx flag, and 3
                                    // goes to QQ.
                                    case 1:
                                        //分享到微信好友
                                        ShareToWxUtils.getInstance(mContext).share2Wx(true, job.jobs_name, job.contact + job.mobile, url);
                                        break;
                                    case 2:
                                        //分享到朋友圈
                                        ShareToWxUtils.getInstance(mContext).share2Wx(false, job.jobs_name, job.contact + job.mobile, url);
                                        break;
                                    case 3:
                                        //分享到QQ好友
                                        ShareToQQUtils.getInstance(mContext, getActivity()).share2QQ(job.jobs_name, job.contact + job.mobile, url);
                                        break;
                                } //end switch
                            } //end onClick
                        });
                        ds.show();
                        break;
                    case R.id.ll_action_good:
                        //点赞
                        requestLike(job.id, view);
                        break;
                } //end switch
            }
        });

        //加载更多
        mPartTimeJobsAdapter.setOnLoadMoreListener(this);
        // The adapter is attached only after all its listeners are set, so no click can reach it
        // before they exist.
        mRecyclerView.setAdapter(mPartTimeJobsAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // The spinner is shown by hand because calling onRefresh directly does not trigger the
        // refresh layout's own indicator.
        setRefreshing(true);
        onRefresh();
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        GetRequest<CommonResponse<List<PartTimeJobsModel>>> request = OkGo
                .<CommonResponse<List<PartTimeJobsModel>>>get("http://jobs.example/index.php?m=appapi&c=parttime&a=index")
                .params("key", JobsFragment.SEARCH_KEY);
        // FIRST_CACHE_THEN_REQUEST can deliver two results for one call: the cached reply through
        // onCacheSuccess and then the network reply through onSuccess.
        request.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<PartTimeJobsModel>>>(mContext) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<PartTimeJobsModel>>> response) {
                        List<PartTimeJobsModel> results = response.body().data;
                        if (results != null) {
                            mPartTimeJobsAdapter.setNewData(results);
                            // Only a non-null list resets paging, so the next load-more asks for
                            // page 2 again after each successful refresh.
                            currentPage = 2;
                        } else {
                            // A null list clears the rows and shows the no-data layout as the
                            // adapter's empty view.
                            mPartTimeJobsAdapter.setNewData(null);
                            View layout = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mPartTimeJobsAdapter.setEmptyView(layout);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<PartTimeJobsModel>>> response) {
                        // The cached reply goes through the normal success path only once; later
                        // cache hits are ignored so stale rows don't flash before fresh ones.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PartTimeJobsModel>>> response) {
                        Throwable exception = response.getException();
                        // When the base class's handleException does not deal with the error, only
                        // an IllegalStateException clears the list and shows its message; other
                        // errors change nothing here.
                        if (!handleException(mContext, exception)) {
                            if (exception instanceof IllegalStateException) {
                                mPartTimeJobsAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, exception.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so the spinner always stops and any footer
                        // views are removed.
                        mPartTimeJobsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    //加载更多
    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Load-more skips the cache and sends the page number along with the search key.
        OkGo.<CommonResponse<List<PartTimeJobsModel>>>get("http://jobs.example/index.php?m=appapi&c=parttime&a=index")
                .cacheMode(CacheMode.NO_CACHE)
                .params("p", currentPage)
                .params("key", JobsFragment.SEARCH_KEY)
                .execute(new JsonCallback<CommonResponse<List<PartTimeJobsModel>>>(mContext) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<PartTimeJobsModel>>> response) {
                        List<PartTimeJobsModel> results = response.body().data;
                        // A null or empty page ends paging; for example, after pages 2 and 3 load,
                        // currentPage is 4, and an empty page 4 calls loadMoreEnd so no further
                        // requests are made.
                        if (results != null && results.size() > 0) {
                            mPartTimeJobsAdapter.loadMoreComplete();
                            currentPage++;
                            mPartTimeJobsAdapter.addData(results);
                        } else {
                            //没有数据时结束加载更多
                            mPartTimeJobsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PartTimeJobsModel>>> response) {
                        // Marking the load as failed lets the adapter offer a retry, and
                        // currentPage is unchanged, so the retry asks for the same page.
                        mPartTimeJobsAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    //申请(发送简历)
    private void requestApply(final int pid, String name, String mobile) {
        // Posts an application for job pid with the given real name and mobile, showing
        // DialogCallback's progress dialog while it runs.
        OkGo.<CommonResponse<Void>>post("http://jobs.example/index.php?m=appapi&c=parttime&a=apply")
                .params("pid", pid)
                .params("realname", name)
                .params("mobile", mobile)
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // When the response code is 2, a DialogApply form is shown instead of the
                        // message; any other code just shows the server's msg.
                        if (response.body().code == 2) {
                            DialogApply dialogApply = new DialogApply(mContext, new DialogApply.OnClickListener() {
                                @Override
                                public void onClick(final DialogApply dialog) {
                                    dialog.dismiss();
                                    // Sends the application again with what the user typed; if the
                                    // server answers 2 again, the form reappears.
                                    requestApply(pid, dialog.getRealName(), dialog.getMobile());
                                }
                            });
                            dialogApply.show();
                        } else {
                            ToastUtils.showShort(mContext, response.body().msg);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(mContext, response.getException().getMessage());
                    }
                });
    }


    //点赞
    private void requestLike(int pid, final View view) {
        // Sends a like for job pid with ptype 2; the response data holds the new like count as a
        // string.
        OkGo.<CommonResponse<String>>post("http://jobs.example/index.php?m=appapi&c=index&a=like")
                .params("pid", pid)
                .params("ptype", 2)
                .execute(new DialogCallback<CommonResponse<String>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        // The count view is looked up inside the clicked child view, so only that
                        // row's label changes.
                        TextView tvNum = view.findViewById(R.id.tv_good_num);
                        // The data string is parsed as a decimal integer, so the server must send
                        // a plain number here.
                        int num = Integer.parseInt(response.body().data);
                        if (num > 0) {
                            // A count over 999 is capped: 42 shows as 赞(42) and 1500 as 赞(999+),
                            // with the number part in grey through Html.fromHtml.
                            String content = "赞<font color='#999999'>(" + (num > 999 ? "999+" : num) + ")</font>";
                            tvNum.setText(Html.fromHtml(content));
                        } else {
                            // A count of zero or less shows the plain action label with no number.
                            tvNum.setText(getString(R.string.action_good));
                        }
                        ToastUtils.showShort(mContext, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable exception = response.getException();
                        if (!handleException(mContext, exception)) {
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, exception.getMessage());
                            }
                        }
                    }
                });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting puts the change on the refresh layout's message queue instead of applying it
        // right away, so it runs after the view's pending work; the same helper is used both to
        // start and to stop the spinner.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(String msg) {
        // The message is shown as a Snackbar on the list, not as a toast.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }
}
