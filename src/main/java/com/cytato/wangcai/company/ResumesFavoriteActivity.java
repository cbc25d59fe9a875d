/*
 * Shows the company's favorited resumes as a pull-to-refresh list that loads more pages as it
 * scrolls and lets the user delete an entry with a long press. onCreate builds the views, and then
 * initData wires up the adapter and starts the first load through onRefresh. That first page is
 * read from the cache first and then from the network, and it resets the page counter.
 * onLoadMoreRequested then asks for later pages with the "p" parameter and appends them. Tapping a
 * row opens the resume in a web screen; confirming a long press calls requestDel, which removes
 * the entry by its did once the server answers.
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
import com.cytato.wangcai.adapter.ResumesFavoriteAdapter;
import com.cytato.wangcai.base.TitleActivity;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.CompanyFavoritesModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class ResumesFavoriteActivity extends TitleActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "ResumesFavoriteActivity";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ResumesFavoriteAdapter mResumesFavoriteAdapter;

    /**
     * Set once the first cached response has been shown, so later refreshes ignore cache hits and
     * only the network result replaces the list.
     */
    private boolean isInitCache = false;
    /**
     * Next page number for onLoadMoreRequested. It starts at 2 because the refresh request sends
     * no page parameter and fills the first page. Each non-empty load-more increments it, so after
     * pages 2 and 3 arrive it is 4. A refresh that returns a non-null list puts it back to 2.
     */
    private int currentPage = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_header);
        // initView must run first, because initData uses mRecyclerView and mRefreshLayout, which
        // are looked up there.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle(getResources().getString(R.string.mine_company_favorite));
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; the onRefresh call at the end of this method fills it.
        mResumesFavoriteAdapter = new ResumesFavoriteAdapter(null);
        mResumesFavoriteAdapter.setContext(this);
        mResumesFavoriteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<CompanyFavoritesModel> data = adapter.getData();
                // The detail URL is built from the clicked row's resume_id, and that id and the
                // row's fullname are also passed to the web screen.
                String url = "http://jobs.example/index.php?m=appapi&c=resume&a=show&id="
                        + data.get(position).resume_id + "&apply=1";
                CommonWebActivity.runActivity(ResumesFavoriteActivity.this,
                        data.get(position).resume_id, data.get(position).fullname, url);
            }
        });

        mResumesFavoriteAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // The position is captured when the long press happens and is used only by
                // requestDel to look up the row's did.
                new AlertDialog.Builder(ResumesFavoriteActivity.this)
                        .setTitle("删除提示")
                        .setMessage("您确认要删除该邀请记录吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDel(position);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                // Returning true consumes the long press, so the dialog is the only reaction to
                // it.
                return true;
            }
        });

        mResumesFavoriteAdapter.setOnLoadMoreListener(this);

        mRecyclerView.setAdapter(mResumesFavoriteAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Turns on the spinner before the first load; onFinish turns it off again.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");

        // With FIRST_CACHE_THEN_REQUEST, a cached response arrives through onCacheSuccess and the
        // network response through onSuccess, so one refresh can update the list twice.
        GetRequest<CommonResponse<List<CompanyFavoritesModel>>> request =
                OkGo.<CommonResponse<List<CompanyFavoritesModel>>>get("http://jobs.example/index.php?m=appapi&c=company&a=resume_favorites")
                        .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);

        request.execute(new JsonCallback<CommonResponse<List<CompanyFavoritesModel>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<List<CompanyFavoritesModel>>> response) {
                List<CompanyFavoritesModel> results = response.body().data;
                // A non-null list replaces the data. Null data clears the list and shows the
                // no_data layout as the empty view.
                if (results != null) {
                    mResumesFavoriteAdapter.setNewData(results);
                    currentPage = 2;
                } else {
                    mResumesFavoriteAdapter.setNewData(null);
                    View noDataView = getLayoutInflater().inflate(R.layout.no_data,
                            (ViewGroup) mRecyclerView.getParent(), false);
                    mResumesFavoriteAdapter.setEmptyView(noDataView);
                }
            }

            // Cached data is shown only once, on the first load
            @Override
            public void onCacheSuccess(Response<CommonResponse<List<CompanyFavoritesModel>>> response) {
                // Passes the cached response on to onSuccess only the first time, then sets the
                // flag.
                if (!isInitCache) {
                    onSuccess(response);
                    isInitCache = true;
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<CompanyFavoritesModel>>> response) {
                Throwable exception = response.getException();
                // If handleException does not take the error, an IllegalStateException clears the
                // list and shows its message. Any other exception leaves the list as it was.
                if (!handleException(ResumesFavoriteActivity.this, exception)) {
                    if (exception instanceof IllegalStateException) {
                        mResumesFavoriteAdapter.setNewData(null);
                        ToastUtils.showShort(ResumesFavoriteActivity.this, exception.getMessage());
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs after either success or error, so the footers are removed and the spinner
                // stops in both cases.
                mResumesFavoriteAdapter.removeAllFooterView();
                setRefreshing(false);
            }
        });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");

        // NO_CACHE means each later page always comes from the network with the current page
        // number.
        GetRequest<CommonResponse<List<CompanyFavoritesModel>>> request =
                OkGo.<CommonResponse<List<CompanyFavoritesModel>>>get("http://jobs.example/index.php?m=appapi&c=company&a=resume_favorites")
                        .params("p", currentPage)
                        .cacheMode(CacheMode.NO_CACHE);

        request.execute(new JsonCallback<CommonResponse<List<CompanyFavoritesModel>>>(ResumesFavoriteActivity.this) {
            @Override
            public void onSuccess(Response<CommonResponse<List<CompanyFavoritesModel>>> response) {
                List<CompanyFavoritesModel> results = response.body().data;
                // A non-empty page is appended and currentPage moves on. Null or empty data calls
                // loadMoreEnd, which marks the end of the list.
                if (results != null && results.size() > 0) {
                    mResumesFavoriteAdapter.loadMoreComplete();
                    currentPage++;
                    mResumesFavoriteAdapter.addData(results);
                } else {
                    mResumesFavoriteAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<CompanyFavoritesModel>>> response) {
                // currentPage is not advanced on failure, so a retry asks for the same page again.
                mResumesFavoriteAdapter.loadMoreFail();
                // This goes to the showToast override below, so the message appears as a Snackbar.
                showToast(response.getException().getMessage());
            }
        });
    }


    private void requestDel(final int position) {
        // The did is read before sending the request, from whatever row sits at that position now.
        final int did = mResumesFavoriteAdapter.getData().get(position).did;

        GetRequest<CommonResponse<Void>> request =
                OkGo.<CommonResponse<Void>>get("http://jobs.example/index.php?m=appapi&c=company&a=resume_favorites_del")
                        .params("did", did);

        request.execute(new JsonCallback<CommonResponse<Void>>(ResumesFavoriteActivity.this) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                // 按 did 移除：请求期间列表可能已刷新，原位置上未必还是这一条
                for (int i = mResumesFavoriteAdapter.getData().size() - 1; i >= 0; i--) {
                    if (mResumesFavoriteAdapter.getData().get(i).did == did) mResumesFavoriteAdapter.remove(i);
                }
                ToastUtils.showShort(ResumesFavoriteActivity.this, response.body().msg);
                // If deleting left the list empty, the no_data view is shown in its place.
                if (mResumesFavoriteAdapter.getData().size() == 0) {
                    View noDataView = getLayoutInflater().inflate(R.layout.no_data,
                            (ViewGroup) mRecyclerView.getParent(), false);

                    mResumesFavoriteAdapter.setEmptyView(noDataView);
                }
            }

            @Override
            public void onError(Response<CommonResponse<Void>> response) {
                Throwable exception = response.getException();
                if (!handleException(ResumesFavoriteActivity.this, exception)) {
                    if (exception instanceof IllegalStateException) {
                        ToastUtils.showShort(ResumesFavoriteActivity.this, exception.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void showToast(String msg) {
        // Shows messages as a short Snackbar anchored to the list instead of a toast.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting queues the change on the layout's message queue instead of applying it in this
        // call.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

}
