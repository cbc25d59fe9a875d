/*
 * Shows a searchable, paged list of resumes with pull-to-refresh, and handles the like, download
 * and chat actions on each row. initData wires the views and adapter, then starts the first
 * refresh. onRefresh loads the first page using the search key, while onLoadMoreRequested appends
 * later pages by using currentPage as the page number. Row clicks start further requests: a
 * two-step download confirmation, a check before opening an IM chat, and a like that rewrites the
 * row's counter. Every request reads the text of mEditSearchKey or the adapter's current data, so
 * these views must exist before any request runs.
 */
package com.cytato.wangcai.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytato.wangcai.CommonWebActivity;
import com.cytato.wangcai.R;
import com.cytato.wangcai.adapter.ResumesAdapter;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.callback.DialogCallback;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.ResumeModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

import java.util.List;

public class ResumesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Log tag for this fragment's messages.
     */
    private final String TAG = "ResumesFragment";
    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ResumesAdapter mResumesAdapter;
    /**
     * Next page number for load-more. Refresh sends no page parameter, so its result counts as
     * page 1. The first load-more therefore asks for page 2, and each non-empty page raises this
     * by one.
     */
    private int currentPage = 2;
    /**
     * Set after the first cached result has been shown. It is never reset, so later refreshes on
     * this instance skip the cache and show only network results.
     */
    private boolean isInitCache = false;
    private EditText mEditSearchKey;
    private ImageView mIvSearch;

    /**
     * Factory used by the hosting screen; it passes no arguments.
     */
    public static ResumesFragment newInstance() {
        Log.d("ResumesFragment", "newInstance");
        return new ResumesFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // Kept for dialogs, toasts and adapters that are created later inside network callbacks.
        this.mContext = context;
        super.onAttach(context);
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Discards any search text the framework restored, so the next refresh and load-more
        // requests use an empty key.
        mEditSearchKey.setText("");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.fragment_resumes, container, false);

        mEditSearchKey = view.findViewById(R.id.edit_search_key);
        mIvSearch =  view.findViewById(R.id.iv_search);
        mRefreshLayout = view.findViewById(R.id.srl_resumes);
        mRecyclerView = view.findViewById(R.id.rv_resumes);
        this.setTitle(getResources().getString(R.string.nav_resumes));
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before searching so it no longer covers the refreshed list.
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // A search is a full refresh with the current key, which also resets paging on
                // success.
                setRefreshing(true);
                onRefresh();
            }
        });

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data; the first onRefresh result fills it.
        mResumesAdapter = new ResumesAdapter(null);
        mResumesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: "+position);
                // Opens the row's resume page, passing its id, name and resume URL.
                List<ResumeModel> resumes = adapter.getData();
                CommonWebActivity.runActivity(mContext, resumes.get(position).id,
                        resumes.get(position).fullname, resumes.get(position).resume_url);
            }
        });

        mResumesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Routes taps on the row's action buttons to the like, download or chat requests.
                // The button view is passed on so the like result can update that row.
                ResumeModel resumeModel = (ResumeModel)adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_action_good:
                        requestLike(resumeModel.id, view);
                        break;
                    case R.id.ll_action_down:
                        requestDown(position);
                        break;
                    case R.id.ll_action_im:
                        checkDownResume(position);
                        break;
                }
            }
        });

        // Scrolling to the end calls onLoadMoreRequested.
        mResumesAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mResumesAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner and loads the first page as soon as the list is wired.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // The cache key is fixed, so cached data is shared across search keys.
        // FIRST_CACHE_THEN_REQUEST can deliver a cached result before the network one.
        OkGo.<CommonResponse<List<ResumeModel>>>get("http://api.example/index.php?m=appapi&c=resume&a=index")
                .params("key", mEditSearchKey.getText().toString())
                .cacheKey("fragment_resumes")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<ResumeModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                        List<ResumeModel> resumes = response.body().data;
                        // A non-null list replaces the rows and restarts paging at page 2. An
                        // empty list also counts as a success and shows no rows.
                        if(resumes != null) {
                            currentPage = 2;
                            mResumesAdapter.setNewData(resumes);
                        } else {
                            // A null list clears the rows and shows the no-data layout in their
                            // place. currentPage is left as it was.
                            mResumesAdapter.setNewData(null);
                            View emptyView = inflater.inflate(
                                    R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mResumesAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                        // Shows the cache only once per instance, so a stale cached page cannot
                        // overwrite data already loaded from the network.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ResumeModel>>> response) {
                        Throwable throwable = response.getException();
                        // Exceptions that handleException has not consumed are shown only when
                        // they are IllegalStateException. In that case the list is cleared and the
                        // message is shown.
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                mResumesAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so the footers are removed and the spinner
                        // always stops.
                        mResumesAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Uses no cache because appended pages depend on currentPage and the key. It sends the
        // same key as the last refresh only if the search field has not changed since then.
        OkGo.<CommonResponse<List<ResumeModel>>>get("http://api.example/index.php?m=appapi&c=resume&a=index")
                .cacheMode(CacheMode.NO_CACHE)
                .params("p", currentPage)
                .params("key", mEditSearchKey.getText().toString())
                .execute(new JsonCallback<CommonResponse<List<ResumeModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                        List<ResumeModel> resumes = response.body().data;
                        // For example, with currentPage at 2, a non-empty page 2 is appended and
                        // the counter becomes 3. A null or empty page ends loading and leaves the
                        // counter unchanged.
                        if (resumes != null && resumes.size() > 0) {
                            mResumesAdapter.loadMoreComplete();
                            currentPage++;
                            mResumesAdapter.addData(resumes);
                        } else {
                            mResumesAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ResumeModel>>> response) {
                        // Lets the adapter offer a retry, and shows the error in a Snackbar.
                        mResumesAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    private void requestDown(final int position) {
        // The id is read when the row is tapped, so a list refresh during the request cannot
        // change which resume is downloaded.
        final int id = mResumesAdapter.getData().get(position).id;
        OkGo.<CommonResponse<Void>>get("http://api.example/index.php?m=appapi&c=resume&a=down_resume_confirm")
                .params("id", id)
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Shows the server's confirmation message. Only the positive button sends
                        // the real download request; the negative button only closes the dialog.
                        new AlertDialog.Builder(mContext).setTitle("下载简历").setMessage(response.body().msg)
                                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        downResume(id);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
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

    private void downResume(int rid) {
        // Second step of the download, sent only after the user confirms. Its result message is
        // shown as a toast.
        OkGo.<CommonResponse<Void>>get("http://api.example/index.php?m=appapi&c=resume&a=down_resume")
                .params("id", rid)
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(mContext, response.body().msg);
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

    private void checkDownResume(final int position) {
        // The row is read when it is tapped; its uid and name are then used after the check
        // succeeds.
        final ResumeModel resume = mResumesAdapter.getData().get(position);
        OkGo.<CommonResponse<Void>>get("http://api.example/index.php?m=appapi&c=resume&a=check_down_resume")
                .params("id", resume.id)
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // The chat opens only if the server check succeeds; the user id is passed
                        // as a string.
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(resume.uid), resume.fullname);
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

    private void requestLike(int pid, final View view) {
        // Sends the resume id with type 4. The response data holds the new like count as a string.
        OkGo.<CommonResponse<String>>post("http://api.example/index.php?m=appapi&c=index&a=like")
                .params("pid", pid)
                .params("ptype", 4)
                .execute(new DialogCallback<CommonResponse<String>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        int num;
                        TextView tvNum = view.findViewById(R.id.tv_good_num);
                        // The count is parsed as an integer and written into the tapped button's
                        // counter text.
                        num = Integer.parseInt(response.body().data);
                        // Counts above zero show in grey, capped at 999+; for example, 1500 shows
                        // as (999+). Zero or less shows the plain action_good label.
                        if (num > 0) {
                            String content = "赞"+"<font color='#999999'>"+"("
                                    + (num > 999? "999+":num) +")</font>";
                            tvNum.setText(Html.fromHtml(content));
                        } else {
                            tvNum.setText(getString(R.string.action_good));
                        }
                        ToastUtils.showShort(mContext, response.body().msg);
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

    /**
     * 通过刷新控件的消息队列设置其刷新状态
     */
    public void setRefreshing(final boolean refreshing) {
        // Posting lets calls from initData and from network callbacks take effect in order on the
        // UI thread.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(String msg) {
        // Shown as a Snackbar on the list rather than through ToastUtils.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

}
