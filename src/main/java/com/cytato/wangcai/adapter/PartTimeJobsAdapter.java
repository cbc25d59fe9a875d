/*
 * Reuses the full-time item_jobs_list row for part-time jobs. It hides the logo and the tag area
 * and puts category, district and settlement into the company-name slot. The salary, content,
 * apply label and four child-click action areas are set as well, followed by a like label capped
 * at 999+. mContext is the field inherited from BaseQuickAdapter, since none is declared here.
 */
package com.cytato.wangcai.adapter;

import android.text.Html;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.PartTimeJobsModel;
import com.cytato.wangcai.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 兼职职位列表调用的adapter
 */
public class PartTimeJobsAdapter extends BaseQuickAdapter<PartTimeJobsModel, BaseViewHolder> {

    private final String TAG = "PartTimeJobsAdapter";

    public PartTimeJobsAdapter(List<PartTimeJobsModel> jobs) {
        super(R.layout.item_jobs_list, jobs);
    }

    @Override
    protected void convert(BaseViewHolder holder, PartTimeJobsModel jobs) {

        // 隐藏logo和标签，设置职位信息
        holder.setGone(R.id.sdv_company_logo, false)
                .setGone(R.id.flow_layout, false)
                .setText(R.id.tv_job_name, jobs.jobs_name)
                .setText(R.id.tv_job_district, "")
                .setText(R.id.tv_refresh_time, DateUtils.date(jobs.refreshtime))
                .setText(R.id.tv_company_name, jobs.category_cn + " | " +
                        jobs.district_cn + " | " +
                        jobs.settlement_cn)
                .setText(R.id.tv_job_salary, jobs.wage + "元/" + jobs.wage_type_cn)
                .setText(R.id.tv_job_contents, jobs.contents)
                .setText(R.id.tv_action_apply, mContext.getString(R.string.action_apply))
                .addOnClickListener(R.id.ll_action_apply)
                .addOnClickListener(R.id.ll_action_im)
                .addOnClickListener(R.id.ll_action_share)
                .addOnClickListener(R.id.ll_action_good);

        // 设置点赞数
        if (jobs.like_num > 0) {
            // Example: 1200 likes show 999+ and 7 show 7. A count of zero or below falls back to
            // the action_good text.
            String good = jobs.like_num > 999 ? "999+" : String.valueOf(jobs.like_num);
            String goodString = "赞<font color='#999999'>(" + good + ")</font>";
            holder.setText(R.id.tv_good_num, Html.fromHtml(goodString));
        } else {
            holder.setText(R.id.tv_good_num, mContext.getString(R.string.action_good));
        }

    }
}
