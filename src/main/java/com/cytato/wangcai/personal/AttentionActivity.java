/*
 * Lists the companies recorded against the user in a pull-to-refresh list that pages on scroll and
 * deletes an entry after a long press and a confirm dialog. onCreate sets the layout, then
 * initView finds the views, and initData needs them when it attaches the adapter and listeners and
 * starts the first refresh. onRefresh replaces the list and resets currentPage.
 * onLoadMoreRequested appends the page numbered by currentPage. requestDel deletes by record id
 * and removes the matching rows once the server replies.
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
import com.cytato.wangcai.adapter.AttentionAdapter;
import com.cytato.wangcai.base.TitleActivity;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.ViewResumeModel;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class AttentionActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
	private final String TAG = "AttentionActivity";
	private SwipeRefreshLayout mRefreshLayout;
	private AttentionAdapter mAttentionAdapter;
	private RecyclerView mRecyclerView;
	/**
	 * Becomes true once a cached reply has filled the list; later cached replies in this activity
	 * are skipped, so only network replies replace the data.
	 */
	private boolean isInitCache = false;
	/**
	 * Page to send as "p" on the next load-more. The refresh request carries no page and yields
	 * the first one, so counting starts at 2 and is reset to 2 after every refresh that returns a
	 * list.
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
		setTitle(getResources().getString(R.string.mine_person_attention));
		mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
		mRecyclerView = findViewById(R.id.recyclerView);
	}

	protected void initData() {
		Log.d(TAG, "initData");
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAttentionAdapter = new AttentionAdapter(null);
		mAttentionAdapter.setContext(this);
		mAttentionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Log.d(TAG, "onItemClick: " + position);
				List<ViewResumeModel> data = adapter.getData();
				// A tap opens the company page, built from company_id, with the company name
				// passed alongside and 0 as the first argument.
				JobWebActivity.runActivity(AttentionActivity.this, 0, data.get(position).companyname, "http://api.example/index.php?m=appapi&c=job&a=com_show&id=" + data.get(position).company_id);
			}
		});
		mAttentionAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
			@Override public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
				new AlertDialog.Builder(AttentionActivity.this)
						.setTitle("删除提示")
						.setMessage("您确认要删除该记录吗？")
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
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		mAttentionAdapter.setOnLoadMoreListener(this);
		mRecyclerView.setAdapter(mAttentionAdapter);

		mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
		mRefreshLayout.setOnRefreshListener(this);
		// Starting onRefresh by hand does not show the spinner, so it is shown here and hidden
		// again in onFinish.
		setRefreshing(true);
		onRefresh();
	}

	@Override public void onRefresh() {
		Log.d(TAG, "onRefresh");
		// The cached reply, if there is one, arrives through onCacheSuccess before the network
		// reply arrives through onSuccess.
		OkGo.<CommonResponse<List<ViewResumeModel>>>get("http://api.example/index.php?m=appapi&c=personal&a=attention_me")
				.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
				.execute(new JsonCallback<CommonResponse<List<ViewResumeModel>>>(this) {
					@Override public void onSuccess(Response<CommonResponse<List<ViewResumeModel>>> response) {
						List<ViewResumeModel> results = response.body().data;
						// A null list clears the adapter and attaches the no-data view. An empty
						// but non-null list is set without attaching that view here.
						if (results != null) {
							mAttentionAdapter.setNewData(results);
							currentPage = 2;
						} else {
							mAttentionAdapter.setNewData(null);
							View noDataView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup)mRecyclerView.getParent(), false);
							mAttentionAdapter.setEmptyView(noDataView);
						}
					}

					@Override
					public void onCacheSuccess(Response<CommonResponse<List<ViewResumeModel>>> response) {
						if (!isInitCache) {
							// The cached reply is routed through onSuccess, so it fills the list
							// in the same way as a network reply.
							onSuccess(response);
							isInitCache = true;
						}
					}

					@Override public void onError(Response<CommonResponse<List<ViewResumeModel>>> response) {
						Throwable t = response.getException();
						// An error that handleException reports as handled ends here. Of the rest,
						// only an IllegalStateException clears the list and shows its message.
						if (handleException(AttentionActivity.this, t)) return;
						if (t instanceof IllegalStateException) {
							mAttentionAdapter.setNewData(null);
							ToastUtils.showShort(AttentionActivity.this, t.getMessage());
						}
					}

					@Override public void onFinish() {
						// The spinner is stopped after success and after error alike.
						mAttentionAdapter.removeAllFooterView();
						setRefreshing(false);
					}
				});
	}

	@Override public void onLoadMoreRequested() {
		Log.d(TAG, "onLoadMoreRequested");
		// NO_CACHE fetches every page from the network, unlike the refresh, which can first show
		// cached data.
		OkGo.<CommonResponse<List<ViewResumeModel>>>get("http://api.example/index.php?m=appapi&c=personal&a=attention_me")
				.params("p", currentPage)
				.cacheMode(CacheMode.NO_CACHE)
				.execute(new JsonCallback<CommonResponse<List<ViewResumeModel>>>(this) {
					@Override public void onSuccess(Response<CommonResponse<List<ViewResumeModel>>> response) {
						List<ViewResumeModel> results = response.body().data;
						// A non-empty page completes loading, advances currentPage and is
						// appended; a null or empty page calls loadMoreEnd so no further pages are
						// requested. For example, pages 2 and 3 arriving leave currentPage at 4.
						if (results != null && results.size() > 0) {
							mAttentionAdapter.loadMoreComplete();
							++currentPage;
							mAttentionAdapter.addData(results);
						} else {
							mAttentionAdapter.loadMoreEnd();
						}
					}

					@Override public void onError(Response<CommonResponse<List<ViewResumeModel>>> response) {
						// The page number is not advanced on failure, so the next request repeats
						// the same page.
						mAttentionAdapter.loadMoreFail();
						showToast(response.getException().getMessage());
					}
				});
	}

	/**
	 * The row index comes from the long press and is read once for the record's id. The reply
	 * removes the row with that id, even if the list changed while the request was in flight.
	 */
	private void requestDel(final int position) {
		final int id = mAttentionAdapter.getData().get(position).id;
		OkGo.<CommonResponse<Void>>get("http://api.example/index.php?m=appapi&c=personal&a=attention_me_del")
				.params("id", id)
				.execute(new JsonCallback<CommonResponse<Void>>(this) {
					@Override public void onSuccess(Response<CommonResponse<Void>> response) {
						// Removed by id: the list may have been refreshed while the request was out.
						for (int i = mAttentionAdapter.getData().size() - 1; i >= 0; i--) {
							// Indexes run from last to first, so a removal never shifts a row that
							// is still to be checked; for two rows that both match, index 1 goes
							// first and then index 0.
							if (mAttentionAdapter.getData().get(i).id == id) mAttentionAdapter.remove(i);
						}
						ToastUtils.showShort(AttentionActivity.this, response.body().msg);
						// When no rows remain, the no-data layout is set as the empty view.
						if (mAttentionAdapter.getData().size() == 0) {
							View noDataView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup)mRecyclerView.getParent(), false);
							mAttentionAdapter.setEmptyView(noDataView);
						}
					}

					@Override public void onError(Response<CommonResponse<Void>> response) {
						Throwable t = response.getException();
						// After a failed delete, no row is removed; an IllegalStateException only
						// shows its message.
						if (handleException(AttentionActivity.this, t)) return;
						if (t instanceof IllegalStateException) {
							ToastUtils.showShort(AttentionActivity.this, t.getMessage());
						}
					}
				});
	}

	@Override public void showToast(String msg) {
		// Messages from showToast, such as load-more errors, appear as a Snackbar attached to the
		// list.
		Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
	}

	public void setRefreshing(final boolean refreshing) {
		// Posting defers the spinner change to the UI thread after pending layout, which also
		// covers the call made from initData before the first layout.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(refreshing);
			}
		});
	}
}
