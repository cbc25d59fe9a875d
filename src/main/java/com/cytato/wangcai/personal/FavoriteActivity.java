/*
 * Shows the user's saved jobs in a pull-to-refresh list that loads further pages as the user
 * scrolls. onCreate binds the views, then initData wires the adapter and starts the first refresh.
 * The refresh loads the unpaged list, showing a cached copy first but only once per activity, and
 * resets the page counter that load-more then advances. Long-pressing a row confirms and deletes
 * it on the server, clicking a child view applies for the job, and a plain tap opens the job page.
 * The adapter holds the list data, and each network callback reads or changes it directly.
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
import com.cytato.wangcai.adapter.FavoriteAdapter;
import com.cytato.wangcai.base.TitleActivity;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.PersonalFavoritesModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 个人中心 - 我的收藏
 */
public class FavoriteActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "FavoriteActivity";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FavoriteAdapter mFavoriteAdapter;
    /**
     * Set after the first cached response is shown, so later refreshes skip the cache and show
     * only network results; without it each pull-to-refresh would first redraw the cached list.
     */
    private boolean isInitCache = false;

    /**
     * Next page number for load-more. The refresh request sends no p parameter, so paging starts
     * at 2. A successful refresh resets it to 2 and each non-empty load-more page adds 1, e.g.
     * after pages 2 and 3 arrive it is 4.
     */
    private int currentPage = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recycler_view_with_header);

        // initView must run first, because initData uses the refresh and recycler views it looks
        // up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");

        super.initView();

        setTitle(getResources().getString(R.string.mine_person_favorite));

        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    protected void initData() {
        Log.d(TAG, "initData");

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts with no data; the first refresh fills it through setNewData.
        mFavoriteAdapter = new FavoriteAdapter(null);
        mFavoriteAdapter.setContext(this);
        mFavoriteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);

                List<PersonalFavoritesModel> list = adapter.getData();

                // The tapped row's jobs_id is passed both as the id for the job page and as the id
                // query parameter of its URL.
                JobWebActivity.runActivity(FavoriteActivity.this,
                        list.get(position).jobs_id,
                        list.get(position).jobs_name,
                        "http://jobs.example/index.php?m=appapi&c=job&a=job_show&id=" + list.get(position).jobs_id);
            }
        });
        mFavoriteAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The delete request is only sent after the user confirms; the cancel button just
                // closes the dialog.
                new AlertDialog.Builder(FavoriteActivity.this)
                        .setTitle("删除提示")
                        .setMessage("您确认要删除该收藏吗？")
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

                // Returning true marks the long press as handled.
                return true;
            }
        });
        mFavoriteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Fires for child views the adapter registers for clicks, and applies for that
                // row's job instead of opening it.
                requestApply(position);
            }
        });
        mFavoriteAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mFavoriteAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);

        mRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner before the first load, since onRefresh is called directly here rather
        // than by a swipe.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");

        // FIRST_CACHE_THEN_REQUEST delivers any stored response to onCacheSuccess before the
        // network result reaches onSuccess.
        OkGo.<CommonResponse<List<PersonalFavoritesModel>>>get("http://jobs.example/index.php?m=appapi&c=personal&a=favorites")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<PersonalFavoritesModel>>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<PersonalFavoritesModel>>> response) {
                        List<PersonalFavoritesModel> item_list = response.body().data;
                        if (item_list != null) {
                            // Replaces the whole list, so load-more restarts from page 2.
                            mFavoriteAdapter.setNewData(item_list);

                            currentPage = 2;
                        } else {
                            // A null data field clears the list and shows the no_data layout,
                            // while an empty non-null list goes through the first branch.
                            mFavoriteAdapter.setNewData(null);

                            View view = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mFavoriteAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<PersonalFavoritesModel>>> response) {
                        // Only the first cached response of this activity is shown. It goes
                        // through onSuccess, so it also sets the list and the page counter.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PersonalFavoritesModel>>> response) {
                        Throwable throwable = response.getException();

                        // handleException belongs to the base class. When it returns false, only
                        // an IllegalStateException clears the list and shows its message; any
                        // other error leaves the current rows in place.
                        if (!handleException(FavoriteActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                mFavoriteAdapter.setNewData(null);

                                ToastUtils.showShort(FavoriteActivity.this, throwable.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so the spinner stops either way.
                        mFavoriteAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");

        // Uses the same endpoint as refresh, with the page number added and caching off, so each
        // page comes from the network.
        OkGo.<CommonResponse<List<PersonalFavoritesModel>>>get("http://jobs.example/index.php?m=appapi&c=personal&a=favorites")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<PersonalFavoritesModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PersonalFavoritesModel>>> response) {
                        List<PersonalFavoritesModel> item_list = response.body().data;
                        // A null or empty page marks the end of the list. The counter advances
                        // only when rows arrive, so an empty or failed page is not skipped.
                        if (item_list != null && item_list.size() > 0) {
                            mFavoriteAdapter.loadMoreComplete();

                            currentPage++;

                            mFavoriteAdapter.addData(item_list);
                        } else {
                            mFavoriteAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PersonalFavoritesModel>>> response) {
                        // loadMoreFail leaves currentPage unchanged, so a retry asks for the same
                        // page again.
                        mFavoriteAdapter.loadMoreFail();

                        showToast(response.getException().getMessage());
                    }
                });
    }

    private void requestDel(final int position) {
        // The did is read from the row when the user confirms and is kept. The server call and the
        // later removal therefore refer to the same entry even if the row's position changes.
        final int did = mFavoriteAdapter.getData().get(position).did;
        OkGo.<CommonResponse<Void>>get("http://jobs.example/index.php?m=appapi&c=personal&a=favorites_del")
                .params("did", did)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // 按 did 移除：请求期间列表可能已刷新，原位置上未必还是这一条
                        for (int i = mFavoriteAdapter.getData().size() - 1; i >= 0; i--) {
                            // Walks from the end so that removing index i does not shift the rows
                            // still to be checked. For example, dids [5,7,5] with did 5 become
                            // [7]: index 2 is removed first, then index 0.
                            if (mFavoriteAdapter.getData().get(i).did == did) mFavoriteAdapter.remove(i);
                        }

                        ToastUtils.showShort(FavoriteActivity.this, response.body().msg);

                        // Once the last row is gone, the no_data layout is shown in place of an
                        // empty list.
                        if (mFavoriteAdapter.getData().size() == 0) {
                            View view = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mFavoriteAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();

                        // Follows the same rule as refresh errors, but the list is left untouched
                        // because nothing was removed.
                        if (!handleException(FavoriteActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(FavoriteActivity.this, throwable.getMessage());
                            }
                        }
                    }
                });
    }

    private void requestApply(final int position) {
        // Sends the row's jobs_id. Either the server's msg or the error message is shown, and the
        // list is not changed.
        OkGo.<CommonResponse<Void>>get("http://jobs.example/index.php?m=appapi&c=job&a=job_apply")
                .params("id", mFavoriteAdapter.getData().get(position).jobs_id)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(FavoriteActivity.this, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(FavoriteActivity.this, response.getException().getMessage());
                    }
                });
    }

    @Override
    public void showToast(String msg) {
        // Shows a Snackbar anchored on the list; here only load-more errors use it, while the
        // other callbacks use ToastUtils.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * initData uses this to start the spinner and onFinish to stop it. Posted runnables run in
     * call order, so the stop queued by onFinish follows the start queued in initData.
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
