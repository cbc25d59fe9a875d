/*
 * Lists system messages in a pull-to-refresh RecyclerView that pages further results in on scroll.
 * onRefresh loads the first page, showing the cached copy once and then the network result.
 * onLoadMoreRequested fetches page currentPage and appends it. Both methods share currentPage,
 * which the refresh resets and each non-empty page advances. Tapping a row hides its red dot and
 * opens the message detail in CommonWebActivity using the row's pmid.
 */
package com.cytato.wangcai;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cytato.wangcai.adapter.PmsAdapter;
import com.cytato.wangcai.base.TitleActivity;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.PmsModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

/**
 * 系统消息
 */

public class PmsActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.RequestLoadMoreListener
{

    private final String TAG = "PmsActivity";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private PmsAdapter mPmsAdapter;

    /**
     * Lets only the first cached result fill the list; later refreshes ignore the cache and show
     * the network result.
     */
    private boolean isInitCache = false;

    /**
     * Number of the next page that load-more requests. A successful refresh resets it to 2, so the
     * first load-more asks for p=2, and each non-empty page adds one.
     */
    private int currentPage = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_header);

        initView();
        initData();
    }


    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle(getResources().getString(R.string.label_system_msg));


        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

    }


    protected void initData() {
        Log.d(TAG, "initData");

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data. The list is filled only by the refresh and load-more callbacks.
        mPmsAdapter = new PmsAdapter(null);
        mPmsAdapter.setContext(this);

        mPmsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<PmsModel> list = adapter.getData();

                // Only the clicked row's view is changed to hide the unread dot; the PmsModel
                // itself is left as it is.
                View vRedDot = view.findViewById(R.id.tv_red_dot);
                vRedDot.setVisibility(View.GONE);

                // The pmid is used both as an argument and as the id parameter of the detail URL
                // that the web screen loads.
                CommonWebActivity.runActivity(PmsActivity.this
                        , list.get(position).getPmid(), getString(R.string.label_system_msg)
                        , "http://jobs-api.example/index.php?m=appapi&c=index&a=pms_show&id=" + list.get(position).getPmid());

            }
        });

        mPmsAdapter.setOnLoadMoreListener(this);

        mRecyclerView.setAdapter(mPmsAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // 自动加载
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // With FIRST_CACHE_THEN_REQUEST, OkGo delivers any cached copy through onCacheSuccess and
        // then the network result through onSuccess.
        GetRequest request = OkGo.get("http://jobs-api.example/index.php?m=appapi&c=index&a=pms_list")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);

        request.execute(new JsonCallback<CommonResponse<List<PmsModel>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<List<PmsModel>>> response) {
                List<PmsModel> list = response.body().data;
                // A null list clears the adapter and shows the no_data view. A non-null list, even
                // an empty one, replaces the data and resets paging to 2.
                if (list != null) {
                    mPmsAdapter.setNewData(list);
                    currentPage = 2;
                } else {
                    mPmsAdapter.setNewData(null);
                    View noDataView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    mPmsAdapter.setEmptyView(noDataView);
                }
            }

            @Override
            public void onCacheSuccess(Response<CommonResponse<List<PmsModel>>> response) {
                if (!isInitCache) {
                    // Reuses onSuccess so that cached data gets the same list handling as network
                    // data.
                    onSuccess(response);
                    isInitCache = true;
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<PmsModel>>> response) {
                Throwable e = response.getException();

                // When handleException returns true, the error is left entirely to it and nothing
                // else runs.
                if (handleException(PmsActivity.this, e)) {
                    return;
                }

                // Only an IllegalStateException clears the list and shows its message. Other
                // errors leave the current list on screen.
                if (e instanceof IllegalStateException) {
                    mPmsAdapter.setNewData(null);
                    ToastUtils.showShort(PmsActivity.this, e.getMessage());
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the spinner always stops and the footers
                // are removed.
                mPmsAdapter.removeAllFooterView();
                setRefreshing(false);
            }
        });

    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // NO_CACHE keeps later pages from being served out of the cache.
        GetRequest request = OkGo.get("http://jobs-api.example/index.php?m=appapi&c=index&a=pms_list")
                .params("p", currentPage).cacheMode(CacheMode.NO_CACHE);
        request.execute(new JsonCallback<CommonResponse<List<PmsModel>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<List<PmsModel>>> response) {
                List<PmsModel> list = response.body().data;

                // A non-empty page completes the load, advances currentPage (for example 2 to 3)
                // and appends the rows. A null or empty page calls loadMoreEnd, which stops
                // further requests.
                if (list != null && list.size() > 0) {
                    mPmsAdapter.loadMoreComplete();
                    currentPage += 1;
                    mPmsAdapter.addData(list);
                } else {
                    mPmsAdapter.loadMoreEnd();
                }

            }

            @Override
            public void onError(Response<CommonResponse<List<PmsModel>>> response) {
                // currentPage is left unchanged, so a retry asks for the same page again.
                mPmsAdapter.loadMoreFail();
                showToast(response.getException().getMessage());
            }
        });

    }

    @Override
    public void showToast(String msg) {
        // Shows messages as a Snackbar anchored to the list rather than as a toast.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(boolean refreshing) {
        // Posted to the layout's queue so the change applies after the view is attached; a direct
        // call during onCreate may not show the spinner.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }


}
