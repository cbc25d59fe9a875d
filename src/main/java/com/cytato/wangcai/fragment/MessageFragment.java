/*
 * Shows the message tab: a header with the server's unread-message count and latest message, and
 * below it an embedded conversation list limited to system conversations. onAttach keeps the
 * context; initView builds the header and the child conversation list. Each onResume fetches the
 * count again, with the spinner shown until the request ends. Tapping the header opens
 * PmsActivity.
 */
package com.cytato.wangcai.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytato.wangcai.PmsActivity;
import com.cytato.wangcai.R;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.PmsModel;
import com.cytato.wangcai.utils.Log;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "MessageFragment";

    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayout mLlPms;
    private TextView mTvNum;
    private TextView mTvContent;

    public static MessageFragment newInstance() {
        Log.d("MessageFragment", "newInstance");
        return new MessageFragment();
    }

    public MessageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        // The context is saved before initView runs, because initConversationList uses it to build
        // the conversation URI.
        mContext = context;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        // The title is set while the view is created, before any data loads.
        setTitle(getResources().getString(R.string.nav_message));

        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mLlPms = view.findViewById(R.id.ll_pms);
        mTvNum = view.findViewById(R.id.tv_num);
        mTvContent = view.findViewById(R.id.tv_content);

        // Adds the conversation list to the R.id.frame container as a child fragment of this one.
        initConversationList();
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        mLlPms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PmsActivity.class));
            }
        });

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the unread count current after returning from
        // PmsActivity or a chat.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        OkGo.<CommonResponse<PmsModel>>get("http://portal.example/index.php?m=appapi&c=index&a=pms_count")
                .execute(new JsonCallback<CommonResponse<PmsModel>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<PmsModel>> response) {
                        PmsModel pms = response.body().data;
                        if (pms != null) {
                            // Unread counts of 100 or more are capped. For example, 120 shows
                            // "99+" and 7 shows "7". A null data object leaves the header
                            // unchanged.
                            mTvNum.setText(pms.getNoread() < 100 ? String.valueOf(pms.getNoread()) : "99+");
                            mTvContent.setText(pms.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<PmsModel>> response) {
                        // Errors are only logged. onFinish still stops the spinner.
                        Log.d(TAG, response.getException().getMessage());
                    }

                    @Override
                    public void onFinish() {
                        setRefreshing(false);
                    }
                });
    }

    private void initConversationList() {
        if (getChildFragmentManager().findFragmentById(R.id.frame) != null) return; // 重建视图时子 FragmentManager 已恢复会话列表
        ConversationListFragment listFragment = new ConversationListFragment();
        // Each query parameter is a conversation type name set to "true" or "false". Only SYSTEM
        // is "true", so that is the only type the list is set up for. The URI authority is the
        // app's package name.
        Uri uri = Uri.parse("rong://" + mContext.getApplicationInfo().packageName).buildUpon()
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .build();
        listFragment.setUri(uri);

        // The list is added with commit, so it appears asynchronously. The early return above is
        // what stops a duplicate from being added when the view is created again.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.frame, listFragment);
        transaction.commit();
    }

    public void setRefreshing(final boolean refreshing) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
