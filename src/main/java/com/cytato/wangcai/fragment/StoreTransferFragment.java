/*
 * Shows a searchable, paged list of store transfer entries in a pull-to-refresh RecyclerView.
 * initView binds the views, then initData wires the adapter, the search button and the listeners,
 * and starts the first refresh. onRefresh fetches the first page for the term typed in the text
 * box, shows cached rows once and then the network result, and resets the page counter.
 * onLoadMoreRequested appends later pages for the same term. Both methods share currentPage and
 * the static key, and a refresh sets both before load-more reads them.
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
import com.cytato.wangcai.adapter.StoreTransferAdapter;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.StoreTransferModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class StoreTransferFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "StoreTransferFragment";
    /**
     * Set in onAttach, before initData runs, and used for the layout manager, the request
     * callbacks and the toasts.
     */
    private Context mContext;

    private RecyclerView mRecyclerView;
    private StoreTransferAdapter mTransferAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Next page number for load-more. It starts at 2 because a refresh fetches the first page
     * itself: after a refresh it is 2, and a successful load of page 2 moves it to 3.
     */
    private int currentPage = 2;
    /**
     * Once true, later cache deliveries are ignored, so only the first refresh of this fragment
     * shows cached rows before the network answer arrives.
     */
    private boolean isInitCache = false;

    private EditText mEditSearchKey;
    private ImageView mIvSearch;
    /**
     * Search term captured by the last refresh, shared by every instance of this class because it
     * is static. Load-more sends this value rather than the live text, so appended pages match the
     * list on screen even if the box was edited since.
     */
    private static String key;

    public static StoreTransferFragment newInstance() {
        Log.d("StoreTransferFragment", "newInstance");
        return new StoreTransferFragment();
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
        mEditSearchKey = view.findViewById(R.id.edit_search_key);
        mIvSearch = view.findViewById(R.id.iv_search);
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData" + mEditSearchKey.getText());

        mIvSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before searching so it does not cover the results; the
                // isActive check skips the call when no input is attached.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Calling onRefresh directly does not show SwipeRefreshLayout's indicator, so the
                // spinner is turned on by hand; onFinish turns it off.
                setRefreshing(true);
                onRefresh();
            }
        });

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts empty; the refresh callbacks fill it.
        mTransferAdapter = new StoreTransferAdapter(null);
        mRecyclerView.setAdapter(mTransferAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Fires onLoadMoreRequested when the list is scrolled to its end.
        mTransferAdapter.setOnLoadMoreListener(this);
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // The params call stores the current text in key as it sends it. With
        // FIRST_CACHE_THEN_REQUEST, OkGo first hands any entry stored under the fixed cache key to
        // onCacheSuccess, then requests the network and calls onSuccess.
        OkGo.<CommonResponse<List<StoreTransferModel>>>get("http://subsite.example/index.php?m=appapi&c=store&a=transfer")
                .params("key", key = mEditSearchKey.getText().toString())
                .cacheKey("fragment_store_transfer")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<StoreTransferModel>>>(mContext) {

                    @Override
                    public void onSuccess(final Response<CommonResponse<List<StoreTransferModel>>> response) {

                        // Null data clears the list and shows the no-data layout, while a non-null
                        // list, even an empty one, replaces the rows as is. The page counter is
                        // reset only on the non-null path.
                        List<StoreTransferModel> results = response.body().data;
                        if (results != null) {
                            mTransferAdapter.setNewData(results);
                            currentPage = 2;
                        } else {
                            mTransferAdapter.setNewData(null);
                            // The list's parent is passed only to get layout params; false keeps
                            // the view unattached so the adapter can place it.
                            View noDataView = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mTransferAdapter.setEmptyView(noDataView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(final Response<CommonResponse<List<StoreTransferModel>>> response) {
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(final Response<CommonResponse<List<StoreTransferModel>>> response) {
                        Throwable e = response.getException();
                        // The shared handler returns true when it dealt with the error. Otherwise
                        // only an IllegalStateException clears the list and shows its message; any
                        // other error leaves the rows as they were.
                        if (!handleException(mContext, e)) {
                            if (e instanceof IllegalStateException) {
                                mTransferAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success and after error, so the spinner stops whatever the
                        // outcome.
                        mTransferAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // NO_CACHE makes every page come from the network, and p carries currentPage.
        OkGo.<CommonResponse<List<StoreTransferModel>>>get("http://subsite.example/index.php?m=appapi&c=store&a=transfer")
                .cacheMode(CacheMode.NO_CACHE)
                .params("p", currentPage)
                .params("key", key)
                .execute(new JsonCallback<CommonResponse<List<StoreTransferModel>>>(mContext) {

                    @Override
                    public void onSuccess(final Response<CommonResponse<List<StoreTransferModel>>> response) {

                        List<StoreTransferModel> results = response.body().data;
                        // A non-empty page ends the loading state, advances the counter and
                        // appends. Null or empty tells the adapter there are no more pages, so it
                        // stops asking.
                        if (results != null && results.size() > 0) {
                            mTransferAdapter.loadMoreComplete();
                            currentPage++;
                            mTransferAdapter.addData(results);
                        } else {
                            mTransferAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(final Response<CommonResponse<List<StoreTransferModel>>> response) {
                        // The counter is left unchanged here, so the next attempt asks for the
                        // same page again.
                        mTransferAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting defers the change to the view's message queue, so it also takes effect when
        // called from initData or a click handler before the layout has run.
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
