/*
 * Shows the user's job-application records in a pull-to-refresh list that loads further pages on
 * scroll and deletes a record after a long press and a confirm dialog. onCreate inflates the
 * layout and then runs initView and initData in that order, because initData uses both views that
 * initView finds. initData wires the adapter and its listeners, then starts the first refresh.
 * onRefresh replaces the list and resets currentPage, onLoadMoreRequested appends page
 * currentPage, and requestDel sends a delete and then drops the matching rows from the adapter.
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
import com.cytato.wangcai.adapter.AppliedAdapter;
import com.cytato.wangcai.base.TitleActivity;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.PersonalJobsApplyModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ApplyActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
	private final String TAG = "ApplyActivity";
	private SwipeRefreshLayout mRefreshLayout;
	private AppliedAdapter mAppliedAdapter;
	private RecyclerView mRecyclerView;
	/**
	 * Set after the first cached reply has been shown; from then on, cached replies in later
	 * refreshes are ignored and only network data replaces the list.
	 */
	private boolean isInitCache = false;
	/**
	 * Next page number sent as "p". The refresh request sends no page and fills the first page, so
	 * paging starts at 2, and onRefresh sets it back to 2 whenever it gets a list.
	 */
	private int currentPage = 2;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recycler_view_with_header);
		initView();
		initData();
	}

	@Override protected void initView() {
		Log.d(TAG, "initView");
		super.initView();
		setTitle(getResources().getString(R.string.mine_person_apply));
		mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
		mRecyclerView = findViewById(R.id.recyclerView);
	}

	protected void initData() {
		Log.d(TAG, "initData");
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAppliedAdapter = new AppliedAdapter(null);
		mAppliedAdapter.setContext(this);
		mAppliedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Log.d(TAG, "onItemClick: " + position);
				List<PersonalJobsApplyModel> data = adapter.getData();
				// The detail URL is built from the same jobs_id that is passed as the first
				// argument, with the job name passed alongside.
				JobWebActivity.runActivity(ApplyActivity.this, data.get(position).jobs_id, data.get(position).jobs_name, "http://api.example/index.php?m=appapi&c=job&a=job_show&id=" + data.get(position).jobs_id);
			}
		});
		mAppliedAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
			@Override public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
				new AlertDialog.Builder(ApplyActivity.this)
						.setTitle("删除提示")
						.setMessage("您确认要删除该申请记录吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								requestDel(position);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// do nothing
							}
						})
						.show();
				// Returns true: the long press is consumed, so lifting the finger does not also click.
				return true;
			}
		});
		mAppliedAdapter.setOnLoadMoreListener(this);
		mRecyclerView.setAdapter(mAppliedAdapter);

		mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
		mRefreshLayout.setOnRefreshListener(this);
		// The spinner is started here because onRefresh is called directly rather than by a swipe;
		// onFinish stops it.
		setRefreshing(true);
		onRefresh();
	}

	@Override public void onRefresh() {
		Log.d(TAG, "onRefresh");
		// FIRST_CACHE_THEN_REQUEST hands any cached reply to onCacheSuccess first, then makes the
		// network request, whose reply reaches onSuccess.
		OkGo.<CommonResponse<List<PersonalJobsApplyModel>>>get("http://api.example/index.php?m=appapi&c=personal&a=applied")
				.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
				.execute(new JsonCallback<CommonResponse<List<PersonalJobsApplyModel>>>(this) {
					@Override public void onSuccess(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {
						List<PersonalJobsApplyModel> results = response.body().data;
						// A null list clears the adapter and attaches the no-data layout as its
						// empty view. A non-null empty list is set as it is, and this path
						// attaches no empty view.
						if (results != null) {
							mAppliedAdapter.setNewData(results);
							currentPage = 2;
						} else {
							mAppliedAdapter.setNewData(null);
							View noDataView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup)mRecyclerView.getParent(), false);
							mAppliedAdapter.setEmptyView(noDataView);
						}
					}

					@Override
					public void onCacheSuccess(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {
						if (!isInitCache) {
							// The cached reply goes through onSuccess, so cached and network data
							// fill the list the same way.
							onSuccess(response);
							isInitCache = true;
						}
					}

					@Override public void onError(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {
						Throwable t = response.getException();
						// If handleException reports the error as handled, nothing else happens.
						// Otherwise only an IllegalStateException clears the list and shows its
						// message; any other error leaves the current rows in place.
						if (handleException(ApplyActivity.this, t)) return;
						if (t instanceof IllegalStateException) {
							mAppliedAdapter.setNewData(null);
							ToastUtils.showShort(ApplyActivity.this, t.getMessage());
						}
					}

					@Override public void onFinish() {
						// onFinish runs after both success and error, so the spinner stops either
						// way.
						mAppliedAdapter.removeAllFooterView();
						setRefreshing(false);
					}
				});
	}

	@Override public void onLoadMoreRequested() {
		Log.d(TAG, "onLoadMoreRequested");
		// Each page is requested with NO_CACHE, so it always comes from the network and never from
		// the cache the refresh uses.
		OkGo.<CommonResponse<List<PersonalJobsApplyModel>>>get("http://api.example/index.php?m=appapi&c=personal&a=applied")
				.params("p", currentPage)
				.cacheMode(CacheMode.NO_CACHE)
				.execute(new JsonCallback<CommonResponse<List<PersonalJobsApplyModel>>>(this) {
					@Override public void onSuccess(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {
						List<PersonalJobsApplyModel> results = response.body().data;
						// Rows end the loading state, advance the page and are appended. A null or
						// empty page calls loadMoreEnd, so paging stops. For example, after page 2
						// is appended currentPage is 3, and an empty page 3 leaves it at 3.
						if (results != null && results.size() > 0) {
							mAppliedAdapter.loadMoreComplete();
							++currentPage;
							mAppliedAdapter.addData(results);
						} else {
							mAppliedAdapter.loadMoreEnd();
						}
					}

					@Override public void onError(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {
						// currentPage has not been advanced, so the next load-more asks for the
						// same page again.
						mAppliedAdapter.loadMoreFail();
						showToast(response.getException().getMessage());
					}
				});
	}

	/**
	 * The position is the one captured when the dialog opened; the record's did is read from it
	 * once, and the reply removes the row with that did wherever it now stands.
	 */
	private void requestDel(final int position) {
		final int did = mAppliedAdapter.getData().get(position).did;
		OkGo.<CommonResponse<Void>>get("http://api.example/index.php?m=appapi&c=personal&a=applied_del")
				.params("did", did)
				.execute(new JsonCallback<CommonResponse<Void>>(this) {
					@Override public void onSuccess(Response<CommonResponse<Void>> response) {
						// Removed by did: the list may have been refreshed while the request was out.
						for (int i = mAppliedAdapter.getData().size() - 1; i >= 0; i--) {
							// The loop counts down so that each removal only shifts rows that have
							// already been checked. For example, with three rows and a match at
							// index 1, it checks 2, removes 1, then checks 0; counting up would
							// skip the row that moved into index 1.
							if (mAppliedAdapter.getData().get(i).did == did) mAppliedAdapter.remove(i);
						}
						ToastUtils.showShort(ApplyActivity.this, response.body().msg);
						// Once the last row is gone, the no-data layout is attached so that the
						// list does not show blank.
						if (mAppliedAdapter.getData().size() == 0) {
							View noDataView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup)mRecyclerView.getParent(), false);
							mAppliedAdapter.setEmptyView(noDataView);
						}
					}

					@Override public void onError(Response<CommonResponse<Void>> response) {
						Throwable t = response.getException();
						// A delete error leaves the list untouched; only the message of an
						// IllegalStateException is shown.
						if (handleException(ApplyActivity.this, t)) return;
						if (t instanceof IllegalStateException) {
							ToastUtils.showShort(ApplyActivity.this, t.getMessage());
						}
					}
				});
	}

	@Override public void showToast(String msg) {
		// Shown as a Snackbar on the list instead of a toast, which includes the load-more error
		// path above.
		Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
	}

	public void setRefreshing(final boolean refreshing) {
		// The change is posted to the layout's message queue, so it runs on the UI thread after
		// pending layout work, including the call made from initData during onCreate.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(refreshing);
			}
		});
	}
}
