/*
 * Binds WorkerJobsModel postings to the item_jobs_list layout. It hides the logo, tag area, chat
 * and like actions and blanks the district view. The apply and share buttons get their own labels,
 * and apply, share and like are registered as child-click targets.
 */
package com.cytato.wangcai.adapter;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.WorkerJobsModel;
import com.cytato.wangcai.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 功能描述:普工招聘列表
 */
public class WorkerJobsAdapter extends BaseQuickAdapter<WorkerJobsModel, BaseViewHolder> {
    private final String TAG = "WorkerJobsAdapter";

    public WorkerJobsAdapter(List<WorkerJobsModel> dataList) {
        super(R.layout.item_jobs_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkerJobsModel jobs) {

        helper.setGone(R.id.sdv_company_logo, false)
                .setGone(R.id.flow_layout, false)
                .setGone(R.id.ll_action_im, false)
                .setGone(R.id.ll_action_good, false)
                .setText(R.id.tv_job_name, jobs.jobs_name)
                .setText(R.id.tv_job_district, "")
                .setText(R.id.tv_refresh_time, DateUtils.date(jobs.refreshtime))
                .setText(R.id.tv_company_name, "招聘" + (jobs.amount == 0?"若干":jobs.amount) + "人 | " + jobs.district_cn)
                .setText(R.id.tv_job_salary, jobs.wage_cn)
                .setText(R.id.tv_job_contents, jobs.intro)
                .setText(R.id.tv_action_apply,mContext.getString(R.string.action_apply4))
                .setText(R.id.tv_action_share,mContext.getString(R.string.action_share3))
                .addOnClickListener(R.id.ll_action_apply)
                .addOnClickListener(R.id.ll_action_share)
                .addOnClickListener(R.id.ll_action_good);
    }
}
