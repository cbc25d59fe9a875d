/*
 * Runs the personal-centre screen: it shows the user's resume photo, name and phone, and sends
 * each menu row to its own screen. Every onResume turns on the spinner and calls onRefresh, so the
 * profile is fetched again each time the screen comes back into view. A single shared click
 * listener picks the action by view id. The info and resume rows get that listener only after a
 * profile loads, and the listener chooses between adding and editing a resume based on the name
 * text that the load left on screen.
 */
package com.cytato.wangcai.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytato.wangcai.R;
import com.cytato.wangcai.SettingActivity;
import com.cytato.wangcai.SuggestActivity;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.callback.DialogCallback;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.ResumeModel;
import com.cytato.wangcai.personal.ApplyActivity;
import com.cytato.wangcai.personal.AttentionActivity;
import com.cytato.wangcai.personal.EditResumeWebActivity;
import com.cytato.wangcai.personal.FavoriteActivity;
import com.cytato.wangcai.personal.InterviewActivity;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.SPUtils;
import com.cytato.wangcai.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * Desc:个人中心
 */
public class PersonalFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = "PersonalFragment";

    /**
     * Set in onAttach and used for requests, toasts, preferences and intents, so the view must not
     * be built before attach.
     */
    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;

    private SimpleDraweeView mResumePhoto;
    private TextView mTvName;
    private TextView mTvTel;

    private RelativeLayout mRlInfo;
    private RelativeLayout mRlResume;

    public static PersonalFragment newInstance() {
        Log.d("PersonalFragment", "newInstance");
        PersonalFragment fragment = new PersonalFragment();
        return fragment;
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
        View view = inflater.inflate(R.layout.fragment_personal, container, false);

        mRefreshLayout = view.findViewById(R.id.srl_personal);

        mResumePhoto = view.findViewById(R.id.sdv_resume_photo);
        mTvName = view.findViewById(R.id.tv_personal_name);
        mTvTel = view.findViewById(R.id.tv_personal_tel);
        // Starts with the mobile number saved in preferences, or the placeholder text if none is
        // saved; a non-empty telephone from the server replaces it later.
        mTvTel.setText((String) SPUtils.get(mContext, "mobile", "手机号未填写"));
        mRlInfo = view.findViewById(R.id.rl_personal_info);
        mRlResume = view.findViewById(R.id.rl_personal_resume);
        // Each of these rows shares mOnClickListener, which tells them apart by id.
        view.findViewById(R.id.tv_mine_setting).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_refresh).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_interview).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_apply).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_attention).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_allowance).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_favorite).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_suggest).setOnClickListener(mOnClickListener);

        return view;
    }

    /**
     * Only sets up the refresh layout; loading is left to onResume, so it is not done twice on the
     * first show.
     */
    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        // Runs on every resume, including a return from the resume editor, so edits show up
        // without a manual pull.
        super.onResume();
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        OkGo.<CommonResponse<ResumeModel>>get("http://jobs.example/index.php?m=appapi&c=personal&a=index")
                .execute(new JsonCallback<CommonResponse<ResumeModel>>(mContext) {

                    @Override
                    public void onSuccess(Response<CommonResponse<ResumeModel>> response) {
                        ResumeModel model = response.body().data;
                        if (model != null) {
                            // The photo is always set from the model, while name and phone change
                            // only when the server sends non-empty values and otherwise keep their
                            // earlier text.
                            mResumePhoto.setImageURI(model.photo_img_url);
                            if (!TextUtils.isEmpty(model.fullname)) {
                                mTvName.setText(model.fullname);
                            }
                            if (!TextUtils.isEmpty(model.telephone)) {
                                mTvTel.setText(model.telephone);
                            }

                            // The info and resume rows become clickable only after a profile
                            // loads; before that, or after a null model, tapping them does
                            // nothing.
                            mRlInfo.setOnClickListener(mOnClickListener);
                            mRlResume.setOnClickListener(mOnClickListener);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<ResumeModel>> response) {
                        Throwable exception = response.getException();
                        if (!handleException(mContext, exception)) {
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, exception.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the spinner started in onResume
                        // always stops.
                        setRefreshing(false);
                    }
                });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One intent is created per click and is only given a target class in the branches
            // that start an activity.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_mine_setting://设置
                    intent.setClass(mContext, SettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_info://基本信息
                // Both rows fall through to the same code and open the web resume editor.
                case R.id.rl_personal_resume://简历管理
                    String url = "http://jobs.example/index.php?m=appapi&c=personal&a=edit_resume";
                    String title = mContext.getString(R.string.mine_person_edit_resume);
                    boolean isAddResume = false;
                    // The name view is replaced only by a non-empty fullname, so when it still
                    // shows exactly this prompt, the add-resume page and title are used instead of
                    // edit.
                    if ("请先创建一份简历吧".equals(mTvName.getText())) {
                        url = "http://jobs.example/index.php?m=appapi&c=personal&a=add_resume";
                        title = mContext.getString(R.string.mine_person_add_resume);
                        isAddResume = true;
                    }
                    // The isAddResume flag tells the web activity which of the two pages it was
                    // opened for.
                    EditResumeWebActivity.runActivity(mContext, title, url, isAddResume);
                    break;
                case R.id.rl_personal_refresh://一键刷新
                    refreshResume();
                    break;
                case R.id.rl_personal_interview://面试邀请
                    intent.setClass(mContext, InterviewActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_apply://已申请
                    intent.setClass(mContext, ApplyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_attention://关注公司
                    intent.setClass(mContext, AttentionActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_allowance://活动补贴
                    break;
                case R.id.rl_personal_favorite://收藏/点赞
                    intent.setClass(mContext, FavoriteActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_suggest://意见反馈
                    intent.setClass(mContext, SuggestActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    //刷新简历
    private void refreshResume() {
        // Asks the server to refresh the resume under DialogCallback's progress dialog and shows
        // the server's message on success.
        OkGo.<CommonResponse<Void>>get("http://jobs.example/index.php?m=appapi&c=personal&a=refresh_resume")
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(mContext, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable exception = response.getException();
                        // When the base class's handleException does not deal with the error, only
                        // an IllegalStateException message is toasted; other errors are dropped.
                        if (!handleException(mContext, exception)) {
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, exception.getMessage());
                            }
                        }
                    }
                });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to the refresh layout's message queue, so both the start in onResume and the stop
        // in onFinish run as queued work, not right away.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

}
