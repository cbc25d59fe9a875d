/*
 * Binds a company's own job postings to item_company_jobs rows. Each row shows a status label
 * coloured from _audit and display, a toggle whose text follows display, a summary line, apply and
 * view counts, and the refresh time. Four action views are registered as child clicks, so the
 * host's child-click listener on this adapter receives them together with the row position.
 * setContext must come before binding, since the colour lookups read mContext.
 */
package com.cytato.wangcai.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.JobModel;
import com.cytato.wangcai.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 企业端 职位管理的adapter
 */
public class CompanyJobsAdapter extends BaseQuickAdapter<JobModel, BaseViewHolder> {

    private final String TAG = "CompanyJobsAdapter";

    private Context mContext;

    public CompanyJobsAdapter(List<JobModel> jobs) {
        super(R.layout.item_company_jobs, jobs);
    }

    public void setContext(Context context) {
        mContext = context;
    }


    /**
     * 按审核状态和显示状态设置职位项
     *
     * @param holder
     * @param jobs
     */
    @Override
    protected void convert(BaseViewHolder holder, JobModel jobs) {

        TextView textView = holder.getView(R.id.tv_job_status);
        // Audit 2 sets orange, and audit 3 or display 2 sets red. Any other state is green, so a
        // recycled row does not keep the colour it had before.
        if (jobs._audit == 2) {
            // Because _audit is tested first, a job with _audit 2 and display 2 stays orange even
            // though its toggle reads 恢复.
            textView.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
        } else if (jobs._audit == 3 || jobs.display == 2) {
            textView.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
        }

        // Only display 2 gives 恢复; any other value, including 0, gives 关闭.
        if (jobs.display == 2) {
            holder.setText(R.id.tv_job_display, "恢复");
        } else {
            holder.setText(R.id.tv_job_display, "关闭");
        }


        // Example: district 天河, nature 全职, experience 3年 and wage 8000 give 天河 | 全职 | 经验3年 | 8000,
        // and applys 5 gives 投递5次.
        holder.setText(R.id.tv_job_name, jobs.jobs_name)
                .setText(R.id.tv_job_status, jobs.status_cn)
                .setText(R.id.tv_job_info, jobs.district_cn + " | " + jobs.nature_cn + " | 经验" +
                        jobs.experience_cn + " | " + jobs.wage_cn)
                .setText(R.id.tv_job_apply_count, "投递" + jobs.applys + "次")
                .setText(R.id.tv_job_view, "浏览" + jobs.views + "次")
                .setText(R.id.tv_job_refresh_time, DateUtils.time(jobs.refreshtime))
                .addOnClickListener(R.id.tv_job_apply)
                .addOnClickListener(R.id.tv_job_refresh)
                .addOnClickListener(R.id.tv_job_edit)
                .addOnClickListener(R.id.tv_job_display);

    }

}
