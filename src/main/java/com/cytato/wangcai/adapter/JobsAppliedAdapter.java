/*
 * Company-side list of applications received, using the same item_jobs_applied row as the
 * applicant side. The reply label uses the same colour rule, from is_reply. The title is the
 * applicant's full name with a details line, or the resume name when there is no full name. The
 * state, apply date and applied job are set for every row, and setContext must come before
 * binding.
 */
package com.cytato.wangcai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.PersonalJobsApplyModel;
import com.cytato.wangcai.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 简历投递 adapter
 */
public class JobsAppliedAdapter extends BaseQuickAdapter<PersonalJobsApplyModel, BaseViewHolder> {

    private final String TAG = "JobsAppliedAdapter";

    private Context mContext;

    public JobsAppliedAdapter(List<PersonalJobsApplyModel> jobs) {
        super(R.layout.item_jobs_applied, jobs);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonalJobsApplyModel jobs) {

        TextView textView = holder.getView(R.id.tv_state);

        // 按回复状态设置颜色
        if (jobs.is_reply == 1) {
            // Code 1 is green, codes 2 and 4 are red, and code 3 or any other value is orange, so
            // each row gets a colour.
            textView.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
        } else if (jobs.is_reply == 2) {
            textView.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        } else if (jobs.is_reply == 3) {
            textView.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
        } else if (jobs.is_reply == 4) {
            textView.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
        }

        // 设置姓名，性别等信息 无简历，显示简历名称
        if (!TextUtils.isEmpty(jobs.fullname)) {
            // Example: 男, age 25, 3年 and 本科 give 男 / 25岁 / 经验3年 / 本科.
            holder.setText(R.id.tv_realname, jobs.fullname)
                    .setGone(R.id.tv_info, true)
                    .setText(R.id.tv_info, jobs.sex_cn + " / " + jobs.age + "岁 / 经验" +
                            jobs.experience_cn + " / " + jobs.education_cn);
        } else {
            // With no full name the resume name becomes the title and the details line is hidden.
            holder.setText(R.id.tv_realname, jobs.resume_name)
                    .setGone(R.id.tv_info, false);
        }

        // 设置状态，申请时间，申请职位
        holder.setText(R.id.tv_state, jobs.is_reply_cn)
                .setText(R.id.tv_addtime, DateUtils.date(jobs.apply_addtime))
                .setText(R.id.tv_job_name, "应聘:" + jobs.jobs_name);
    }

}
