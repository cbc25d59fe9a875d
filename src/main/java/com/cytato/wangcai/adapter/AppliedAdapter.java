/*
 * Binds each job application the user has sent to an item_jobs_applied row. The reply label gets a
 * colour from is_reply and its text from is_reply_cn. When a company name is present the row shows
 * the job, the company and the apply date; otherwise it shows a placeholder. mContext is set only
 * through setContext and is read on every bind for colours and strings, so setContext must be
 * called before the list binds its first row.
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
 * 我投递的简历
 */
public class AppliedAdapter extends BaseQuickAdapter<PersonalJobsApplyModel, BaseViewHolder> {

    private final String TAG = "AppliedAdapter";

    /**
     * Declared here, so it hides the mContext field that the base adapter provides; it stays null
     * until setContext runs.
     */
    private Context mContext;

    public AppliedAdapter(List<PersonalJobsApplyModel> jobs) {
        super(R.layout.item_jobs_applied, jobs);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonalJobsApplyModel jobs) {

        //设置简介不可见
        holder.setGone(R.id.tv_info, false);

        // Code 1 gives green, codes 2 and 4 give red, and code 3 or any other value gives orange.
        // Every branch sets a colour, so a recycled row never keeps the colour of its earlier
        // item.
        TextView textView = holder.getView(R.id.tv_state);

        // 按回复状态设置颜色
        if (jobs.is_reply == 1) {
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

        // 设置职位名称、公司名称和时间
        if (!TextUtils.isEmpty(jobs.companyname)) {
            // setGone(id, true) shows the job and date views again, because the else branch hides
            // them and holders are reused between items.
            holder.setText(R.id.tv_realname, jobs.jobs_name)
                    .setGone(R.id.tv_job_name, true)
                    .setText(R.id.tv_job_name, jobs.companyname)
                    .setGone(R.id.tv_addtime, true)
                    .setText(R.id.tv_addtime, DateUtils.date(jobs.apply_addtime));
        } else {
            // With no company name the title shows the no_job text and the job and date views are
            // hidden.
            holder.setText(R.id.tv_realname, mContext.getString(R.string.no_job))
                    .setGone(R.id.tv_job_name, false)
                    .setGone(R.id.tv_addtime, false);
        }

        // 设置状态
        holder.setText(R.id.tv_state, jobs.is_reply_cn);

    }

}
