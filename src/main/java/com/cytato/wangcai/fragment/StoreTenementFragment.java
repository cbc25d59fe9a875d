/*
 * Shows a searchable, pull-to-refresh list of tenement entries that loads further pages as the
 * user scrolls. A tap on the search icon hides the keyboard and reruns onRefresh. onRefresh reads
 * the search box into the static key, replaces the list and resets currentPage, and
 * onLoadMoreRequested then appends pages for that same key. A cached result is shown only once, on
 * the first load, and errors either clear the list or mark the load-more as failed.
 */
package com.cytato.wangcai.fragment;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.cytato.wangcai.R;
import com.cytato.wangcai.adapter.StoreTenementAdapter;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.StoreTenementModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 店铺求租
 */

public class StoreTenementFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Shop-wanted list with a local search box. Paging works the same way as the jobs list,
     * with page 1 from refresh and load-more starting at 2.
     */
    private final String TAG = "StoreTenementFragment";
    private StoreTenementAdapter mTenementAdapter;
    /**
     * Page that load-more sends; reset to 2 on each successful refresh and raised by one per
     * non-empty page.
     */
    private int currentPage = 2;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Once true, cached results are no longer shown on later refreshes.
     */
    private boolean isInitCache = false;
    /**
     * Static, so one value is shared by every instance of this fragment; onRefresh sets it and
     * load-more reuses it.
     */
    private static String key;
    private Context mContext;
    private EditText mEditSearchKey;
    private ImageView mIvSearch;

    public StoreTenementFragment() {
    }


    public static StoreTenementFragment newInstance() {
        Log.d("StoreTenementFragment", "newInstance");
        return new StoreTenementFragment();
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
        View view = inflater.inflate(R.layout.recycler_view_no_header, container, false);

        // The search box and icon come from the same recycler_view_no_header layout as the list.
        mEditSearchKey = view.findViewById(R.id.edit_search_key);
        mIvSearch = view.findViewById(R.id.iv_search);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData" + mEditSearchKey.getText());
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before searching so the results are not hidden under it.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Only asks to hide the keyboard when an input method is active.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // A search shows the spinner like a swipe would, and onFinish stops it.
                setRefreshing(true);
                onRefresh();

            }
        });

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mTenementAdapter = new StoreTenementAdapter(null);
        mRecyclerView.setAdapter(mTenementAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        mTenementAdapter.setOnLoadMoreListener(this);


        // Setting the refreshing state in code does not call the listener, so the first load is
        // started directly.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // The key is read from the search box on every refresh and kept for load-more, so
        // editing the box without searching does not change which query later pages belong to.
        OkGo.<CommonResponse<List<StoreTenementModel>>>get("http://api.example/index.php?m=appapi&c=store&a=tenement")
                .params("key", key = mEditSearchKey.getText().toString())
                .cacheKey("fragment_store_tenement")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<StoreTenementModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<StoreTenementModel>>> response) {
                        List<StoreTenementModel> results = response.body().data;
                        // Any list, even an empty one, replaces the rows and resets paging; a null
                        // data field clears the list and shows the no_data layout.
                        if (results != null) {
                            mTenementAdapter.setNewData(results);
                            currentPage = 2;
                        } else {
                            mTenementAdapter.setNewData(null);
                            View noDataView = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mTenementAdapter.setEmptyView(noDataView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<StoreTenementModel>>> response) {
                        // The cache key is fixed, so on the first load the stored rows of
                        // whichever search was cached last may appear before the network result
                        // replaces them.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<StoreTenementModel>>> response) {
                        Throwable throwable = response.getException();
                        // The list is cleared and the message toasted only when handleException
                        // returns false and the error is an IllegalStateException.
                        if (!handleException(mContext, throwable) && throwable instanceof IllegalStateException) {
                            mTenementAdapter.setNewData(null);
                            ToastUtils.showShort(mContext, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, removing footers and stopping the spinner.
                        mTenementAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }


    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Uses the saved key rather than the search box, with NO_CACHE so each page comes from the
        // network.
        OkGo.<CommonResponse<List<StoreTenementModel>>>get("http://api.example/index.php?m=appapi&c=store&a=tenement")
                .cacheMode(CacheMode.NO_CACHE)
                .params("p", currentPage)
                .params("key", key)
                .execute(new JsonCallback<CommonResponse<List<StoreTenementModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<StoreTenementModel>>> response) {
                        List<StoreTenementModel> newData = response.body().data;
                        // For example, after pages 2 and 3 arrive, currentPage is 4; an empty or
                        // null page 4 calls loadMoreEnd and leaves it at 4.
                        if (newData != null && newData.size() > 0) {
                            mTenementAdapter.loadMoreComplete();
                            currentPage++;
                            mTenementAdapter.addData(newData);
                        } else {
                            mTenementAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<StoreTenementModel>>> response) {
                        // currentPage is unchanged, so the next attempt requests the same page.
                        mTenementAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }


    public void setRefreshing(final boolean refreshing) {
        // Deferred through the layout's message queue so the change runs on the UI thread after
        // the current work.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(String msg) {
        // Load-more errors appear as a Snackbar anchored to the list.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

}
