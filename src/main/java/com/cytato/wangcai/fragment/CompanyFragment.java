/*
 * The company home tab. It shows the company logo, name, membership package and consultant phone
 * number from one request, and sends each menu entry to its screen. initData sets up
 * pull-to-refresh and calls onRefresh straight away. onRefresh updates only the views whose data
 * came back. onClick dispatches by view id: some entries open activities, some open web screens,
 * and addJobs and refreshJobs first call the server through a DialogCallback. mContext, stored in
 * onAttach, is the context used by the callbacks, intents and toasts.
 */
package com.cytato.wangcai.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytato.wangcai.CommonWebActivity;
import com.cytato.wangcai.R;
import com.cytato.wangcai.SettingActivity;
import com.cytato.wangcai.SuggestActivity;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.callback.DialogCallback;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.company.EditComInfoWebActivity;
import com.cytato.wangcai.company.JobsAppliedActivity;
import com.cytato.wangcai.company.JobsInterviewActivity;
import com.cytato.wangcai.company.JobsManageActivity;
import com.cytato.wangcai.company.ResumesDownActivity;
import com.cytato.wangcai.company.ResumesFavoriteActivity;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.CompanyModel;
import com.cytato.wangcai.utils.DateUtils;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class CompanyFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "CompanyFragment";

    private SwipeRefreshLayout mRefreshLayout;
    private TextView mTvName;
    private SimpleDraweeView mLogo;
    private TextView mTvVip;
    private RelativeLayout mRlConsultant;
    private TextView mTvConsultantTel;

    /**
     * Set in onAttach and used by every request callback, intent and toast in this fragment.
     */
    private Context mContext;

    public CompanyFragment() {

    }

    /**
     * Sets no arguments; all the content is loaded later by onRefresh.
     */
    public static CompanyFragment newInstance() {
        Log.d("CompanyFragment", "newInstance");
        CompanyFragment fragment = new CompanyFragment();

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // The context is stored before super.onAttach runs.
        mContext = context;
        super.onAttach(context);

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        // Inflated with attachToRoot false, because initView returns the view to BaseFragment
        // instead of adding it to the container itself.
        View view = inflater.inflate(R.layout.fragment_company, container, false);
        mRefreshLayout = view.findViewById(R.id.srl_company);
        mLogo = view.findViewById(R.id.sdv_company_logo);
        mTvName = view.findViewById(R.id.tv_company_name);
        mTvVip = view.findViewById(R.id.tv_company_vip);
        mRlConsultant = view.findViewById(R.id.rl_company_consultant);
        mTvConsultantTel = view.findViewById(R.id.tv_consultant_tel);

        // All of these views share this fragment's onClick, which picks the action by view id.
        view.findViewById(R.id.tv_mine_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_company_info).setOnClickListener(this);
        view.findViewById(R.id.rl_company_add).setOnClickListener(this);
        view.findViewById(R.id.rl_company_jobs).setOnClickListener(this);
        view.findViewById(R.id.rl_company_refresh).setOnClickListener(this);
        view.findViewById(R.id.rl_company_allowance).setOnClickListener(this);
        view.findViewById(R.id.rl_company_apply).setOnClickListener(this);
        view.findViewById(R.id.rl_company_down).setOnClickListener(this);
        view.findViewById(R.id.rl_company_interview).setOnClickListener(this);
        view.findViewById(R.id.rl_company_favorite).setOnClickListener(this);
        view.findViewById(R.id.rl_company_vip).setOnClickListener(this);
        view.findViewById(R.id.rl_company_suggest).setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner and starts the first load; onFinish hides the spinner again.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // No cache mode is set here, unlike the list screens, which set one explicitly.
        OkGo.<CommonResponse<CompanyModel>>get("http://jobs.example/index.php?m=appapi&c=company&a=index")
                .execute(new JsonCallback<CommonResponse<CompanyModel>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CompanyModel>> response) {
                        CompanyModel model = response.body().data;
                        // Each section is updated only when its part of the model is non-null. A
                        // missing section leaves whatever its views showed before.
                        if (model != null) {
                            if (model.company_profile != null) {
                                mLogo.setImageURI(model.company_profile.logo_url);
                                // The name is replaced only when it is non-empty, so an empty
                                // companyname keeps the old text.
                                if (!TextUtils.isEmpty(model.company_profile.companyname)) {
                                    mTvName.setText(model.company_profile.companyname);
                                }
                            }

                            if (model.setmeal != null) {
                                String vip = model.setmeal.setmeal_name;
                                // When endtime is the string "0", only the package name is shown.
                                // Otherwise the start and end dates from DateUtils.date are
                                // appended, giving name(start 至 end).
                                if (!"0".equals(model.setmeal.endtime)) {
                                    vip += "(" + DateUtils.date(model.setmeal.starttime) +
                                            " 至 " + DateUtils.date(model.setmeal.endtime) + ")";
                                }
                                mTvVip.setText(vip);
                            }

                            if (model.consultant != null) {
                                // Prefer the landline, fall back to the mobile number
                                String tel = null;
                                if (!TextUtils.isEmpty(model.consultant.tel)) {
                                    tel = model.consultant.tel;
                                } else {
                                    tel = model.consultant.mobile;
                                }

                                // The tap-to-dial listener is attached only when a number was
                                // found. If both tel and mobile are empty, the row keeps its old
                                // text and listener.
                                if (!TextUtils.isEmpty(tel)) {
                                    mTvConsultantTel.setText(tel);
                                    final String finalTel = tel;
                                    mRlConsultant.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in but does not place the call.
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalTel));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    });
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<CompanyModel>> response) {
                        Throwable exception = response.getException();
                        // If handleException does not take the error, only an
                        // IllegalStateException is reported, as a toast with its message.
                        if (!handleException(mContext, exception)) {
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, exception.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops the spinner after both success and error.
                        setRefreshing(false);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // One Intent serves all the cases, but only the cases that set a class start it. The
        // web-screen entries and the two server-checked entries do not use it.
        Intent intent = new Intent();
        switch (v.getId()) {

            // 设置
            case R.id.tv_mine_setting:
                intent.setClass(mContext, SettingActivity.class);
                startActivity(intent);
                break;
            // 我的信息
            case R.id.rl_company_info:
                // Opens the company info page in a web screen, titled with the mine_company_info
                // string.
                EditComInfoWebActivity.runActivity(mContext,
                        mContext.getString(R.string.mine_company_info),
                        "http://jobs.example/index.php?m=appapi&c=company&a=com_info");
                break;

            // 发布职位
            case R.id.rl_company_add:
                addJobs();
                break;

            // 职位管理
            case R.id.rl_company_jobs:
                intent.setClass(mContext, JobsManageActivity.class);
                startActivity(intent);
                break;

            // 刷新职位
            case R.id.rl_company_refresh:
                refreshJobs();
                break;

            // 应聘记录
            case R.id.rl_company_apply:
                intent.setClass(mContext, JobsAppliedActivity.class);
                startActivity(intent);
                break;

            // 已下载简历
            case R.id.rl_company_down:
                intent.setClass(mContext, ResumesDownActivity.class);
                startActivity(intent);
                break;

            // 面试邀请
            case R.id.rl_company_interview:
                intent.setClass(mContext, JobsInterviewActivity.class);
                startActivity(intent);
                break;

            // 我的收藏
            case R.id.rl_company_favorite:
                intent.setClass(mContext, ResumesFavoriteActivity.class);
                startActivity(intent);
                break;

            // 会员服务
            case R.id.rl_company_vip:
                // Passes 0 as the id argument, while the resume list passes each row's resume_id
                // here.
                CommonWebActivity.runActivity(mContext, 0,
                        getString(R.string.mine_company_vip),
                        "http://jobs.example/index.php?m=appapi&c=company&a=service");
                break;

            // 意见反馈
            case R.id.rl_company_suggest:
                intent.setClass(mContext, SuggestActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks the server whether a job can be posted before opening the form. On success, the
     * add-jobs web screen opens with an extra true argument.
     */
    private void addJobs() {
        OkGo.<CommonResponse<Void>>get("http://jobs.example/index.php?m=appapi&c=company&a=check_jobs")
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        EditComInfoWebActivity.runActivity(mContext,
                                mContext.getString(R.string.mine_company_add),
                                "http://jobs.example/index.php?m=appapi&c=company&a=add_jobs", true);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable exception = response.getException();
                        if (!handleException(mContext, exception)) {
                            // When the server refuses with an IllegalStateException, its message
                            // is shown and job management opens instead of the form.
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, exception.getMessage());
                                Intent intent = new Intent(mContext, JobsManageActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server to refresh all of the company's jobs in one request.
     */
    private void refreshJobs() {
        OkGo.<CommonResponse<Void>>get("http://jobs.example/index.php?m=appapi&c=company&a=refresh_jobs_all")
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // The message from the server's response body is shown as the result.
                        ToastUtils.showShort(mContext, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable exception = response.getException();
                        if (!handleException(mContext, exception)) {
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, exception.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Queues the spinner change on the layout's message queue, the same way as in the favorites
     * screen.
     */
    public void setRefreshing(final boolean refreshing) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

}
