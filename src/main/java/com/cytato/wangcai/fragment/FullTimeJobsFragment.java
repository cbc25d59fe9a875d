/*
 * Shows a paged, pull-to-refresh list of job postings fetched from the server and handles the
 * actions on each row: chat, apply, share and like. onRefresh reloads the first page, and
 * onLoadMoreRequested appends later pages using currentPage as the cursor. Both send the shared
 * search key from JobsFragment, plus the last known coordinates when JobsFragment.SEARCH_MAP is
 * set. A server code other than 1 from apply or load-more leads to showTipDialog, which sends the
 * user to add or edit a resume. initView must run before initData, because initData uses the views
 * it finds.
 */
package com.cytato.wangcai.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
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
import com.cytato.wangcai.adapter.FullTimeJobsAdapter;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.callback.DialogCallback;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.JobModel;
import com.cytato.wangcai.personal.EditResumeWebActivity;
import com.cytato.wangcai.utils.LocationUtils;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ShareToQQUtils;
import com.cytato.wangcai.utils.ShareToWxUtils;
import com.cytato.wangcai.utils.ToastUtils;
import com.cytato.wangcai.views.DialogCommon;
import com.cytato.wangcai.views.DialogShare;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

import java.util.List;

public class FullTimeJobsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "FullTimeJobsFragment";

    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FullTimeJobsAdapter mJobsAdapter;
    /**
     * The next page to request with load-more. It starts at 2 because onRefresh fetches the first
     * page without a "p" parameter, and each successful refresh resets it to 2.
     */
    private int currentPage = 2;
    /**
     * Set once the first cached response has been shown. After that, cached data is ignored and
     * later refreshes wait for the network result.
     */
    private boolean isInitCache = false;

    public static FullTimeJobsFragment newInstance() {
        Log.d("FullTimeJobsFragment", "newInstance");
        return new FullTimeJobsFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // Stored for use in request callbacks, dialogs and activity launches, which may run after
        // the fragment is attached.
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // The adapter starts with no data; the first refresh fills it through setNewData.
        mJobsAdapter = new FullTimeJobsAdapter(null);
        mJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<JobModel> jobModels = adapter.getData();
                // Opens the tapped job in CommonWebActivity, using that row's id, name and URL
                // from the adapter's current data.
                CommonWebActivity.runActivity(mContext, jobModels.get(position).id, jobModels.get(position).jobs_name, jobModels.get(position).jobs_url);
            }
        });
        mJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The job is captured as final so the share dialog's listener can still read it
                // after this method returns.
                final JobModel job = (JobModel) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_action_im:
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(job.uid), job.companyname);
                        break;
                    case R.id.ll_action_apply:
                        requestApply(position);
                        break;
                    case R.id.ll_action_share:
                        // The dialog reports the chosen target as an int. The listener dismisses
                        // the dialog first, then shares the job's name, company and URL.
                        new DialogShare(mContext, R.style.dialog, new DialogShare.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int result) {
                                dialog.dismiss();
                                switch (result) {
                                    // Results 1 and 2 both call share2Wx and differ only in its
                                    // boolean flag; 3 uses share2QQ; any other value shares
                                    // nothing.
                                    case 1:
                                        ShareToWxUtils.getInstance(mContext).share2Wx(true, job.jobs_name, job.companyname, job.jobs_url);
                                        break;
                                    case 2:
                                        ShareToWxUtils.getInstance(mContext).share2Wx(false, job.jobs_name, job.companyname, job.jobs_url);
                                        break;
                                    case 3:
                                        ShareToQQUtils.getInstance(mContext, getActivity()).share2QQ(job.jobs_name, job.companyname, job.jobs_url);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                        break;
                    case R.id.ll_action_good:
                        // The tapped child view is passed on so the like count beside it can be
                        // updated in place.
                        requestLike(job.id, view);
                        break;
                }
            }
        });
        // Register load-more before the adapter is attached to the RecyclerView.
        mJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mJobsAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Starts the spinner and runs the first load straight away, without waiting for a swipe.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        HttpParams params = new HttpParams();
        // Refresh sends no page number, so it always gets the first page for the current search
        // key.
        params.put("key", JobsFragment.SEARCH_KEY);
        if (JobsFragment.SEARCH_MAP) {
            Location location = LocationUtils.getInstance(getContext()).getLastKnownLocation();
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
        }

        // FIRST_CACHE_THEN_REQUEST makes the library deliver any response cached under
        // "fragment_jobs" through onCacheSuccess, then run the network request.
        OkGo.<CommonResponse<List<JobModel>>>get("http://portal.example/index.php?m=appapi&c=job&a=index")
                .params(params)
                .cacheKey("fragment_jobs")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        List<JobModel> jobModels = response.body().data;
                        // A null data list clears the rows and shows the no-data layout. Only a
                        // non-null list resets paging to page 2.
                        if (jobModels != null) {
                            currentPage = 2;
                            mJobsAdapter.setNewData(jobModels);
                        } else {
                            mJobsAdapter.setNewData(null);
                            View view = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mJobsAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        // Reuses onSuccess only for the first cached result in this fragment's
                        // lifetime, so the list can fill before the network answers.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        Throwable t = response.getException();
                        // handleException from the base class is tried first. If it does not
                        // handle the error and the error is an IllegalStateException, the list is
                        // cleared and the message is shown.
                        if (!handleException(mContext, t)) {
                            if (t instanceof IllegalStateException) {
                                mJobsAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, t.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error. It removes any footers and stops the
                        // spinner in both cases.
                        mJobsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        HttpParams params = new HttpParams();
        params.put("key", JobsFragment.SEARCH_KEY);
        // Example: after a refresh, the first load-more sends p=2, and on success currentPage
        // becomes 3 for the next one.
        params.put("p", currentPage);
        if (JobsFragment.SEARCH_MAP) {
            Location location = LocationUtils.getInstance(getContext()).getLastKnownLocation();
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
        }

        OkGo.<CommonResponse<List<JobModel>>>get("http://portal.example/index.php?m=appapi&c=job&a=index")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(final Response<CommonResponse<List<JobModel>>> response) {
                        List<JobModel> jobModels = response.body().data;

                        // A null or empty page ends paging through loadMoreEnd. The page counter
                        // only advances when rows were actually received.
                        if ((jobModels != null) && (jobModels.size() > 0)) {
                            mJobsAdapter.loadMoreComplete();
                            currentPage++;
                            mJobsAdapter.addData(jobModels);

                            // The rows are appended first. A code other than 1 still shows the
                            // resume tip dialog, with the code passed as its value.
                            if (response.body().code != 1) {
                                showTipDialog(response.body().code);
                            }
                        } else {
                            mJobsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        // loadMoreFail leaves currentPage unchanged, so a retry asks for the same
                        // page again.
                        mJobsAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });


    }

    /**
     * Applies to the job at the given adapter position. Code 1 shows the server message; any other
     * code goes to showTipDialog.
     */
    private void requestApply(final int position) {
        OkGo.<CommonResponse<Void>>get("http://portal.example/index.php?m=appapi&c=job&a=job_apply")
                .params("id", mJobsAdapter.getData().get(position).id)
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response.body().code == 1) {
                            ToastUtils.showShort(mContext, response.body().msg);
                        } else {
                            showTipDialog(response.body().code);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(mContext, response.getException().getMessage());
                    }
                });
    }

    public void showTipDialog(final int code) {
        String title = getString(R.string.dialog_title_no_resume);
        String content = getString(R.string.dialog_content_no_resume);
        String positiveButton = getString(R.string.dialog_positive_no_resume);
        String negativeButton = getString(R.string.dialog_negative_wait);

        // Code 2 keeps the no-resume strings. Any other code is shown as a completeness percentage
        // in red, for example 40 is shown as "40%", with the complete-resume title and button.
        if (code != 2) {
            title = getString(R.string.dialog_title_complete_resume);
            content = "您的简历完整度只有 <font color='#ff0000'>" + code + "%</font> ，企业无法全面了解到你，严重影响求职效果，建议您立即完善简历。";
            positiveButton = getString(R.string.dialog_positive_complete_resume);
        }
        new DialogCommon(mContext, new DialogCommon.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();

                String url = "http://portal.example/index.php?m=appapi&c=personal&a=edit_resume";
                String title = mContext.getString(R.string.mine_person_edit_resume);
                boolean isAddResume = false;

                // The positive button mirrors the choice of text: code 2 opens the add-resume page
                // with isAddResume true, and other codes open the edit page.
                if (code == 2) {
                    url = "http://portal.example/index.php?m=appapi&c=personal&a=add_resume";
                    title = mContext.getString(R.string.mine_person_add_resume);
                    isAddResume = true;
                }

                EditResumeWebActivity.runActivity(mContext, title, url, isAddResume);
            }
        }).setTitle(title)
                .setContent(content)
                .setPositiveButton(positiveButton)
                .setNegativeButton(negativeButton)
                .show();
    }

    /**
     * Posts the like with ptype 1 for the job id. The response data is read as the new like count,
     * and the count is written into the tv_good_num view inside the tapped view.
     */
    private void requestLike(int pid, final View view) {
        OkGo.<CommonResponse<String>>post("http://portal.example/index.php?m=appapi&c=index&a=like")
                .params("pid", pid)
                .params("ptype", 1)
                .execute(new DialogCallback<CommonResponse<String>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        TextView tvNum = view.findViewById(R.id.tv_good_num);
                        int num = Integer.parseInt(response.body().data);
                        if (num > 0) {
                            String content = "赞<font color='#999999'>(";
                            // Counts above 999 are capped for display. For example, 1500 shows as
                            // "999+" in grey brackets after the label, and 12 shows as "(12)".
                            if (num > 999) {
                                content = content + "999+" + ")</font>";
                            } else {
                                content = content + num + ")</font>";
                            }
                            tvNum.setText(Html.fromHtml(content));
                        } else {
                            // A count of zero or less shows the plain label with no number.
                            tvNum.setText(getString(R.string.action_good));
                        }
                        ToastUtils.showShort(mContext, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable t = response.getException();
                        if (!handleException(mContext, t)) {
                            if (t instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, t.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Posting to the view's queue means the change runs on the UI thread once the layout has the
     * message. This also lets initData start the spinner before the first layout pass.
     */
    public void setRefreshing(final boolean refreshing) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(String msg) {
        // A Snackbar anchored to the list is used instead of a toast for load-more errors.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }
}
