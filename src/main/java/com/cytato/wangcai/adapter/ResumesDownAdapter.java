/*
 * Binds CompanyDownResumeModel records to the item_jobs_applied layout. It colours the reply
 * state, shows either a candidate summary or a no-resume placeholder, and formats the download
 * time through DateUtils. setContext must be called before any row binds, because convert reads
 * colours and strings through this class's own mContext field.
 */
package com.cytato.wangcai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.CompanyDownResumeModel;
import com.cytato.wangcai.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ResumesDownAdapter extends BaseQuickAdapter<CompanyDownResumeModel, BaseViewHolder> {
    private final String TAG = "ResumesDownAdapter";
    private Context mContext;

    public ResumesDownAdapter(List<CompanyDownResumeModel> dataList) {
        super(R.layout.item_jobs_applied, dataList);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyDownResumeModel resume) {

        TextView tvState = helper.getView(R.id.tv_state);

        // Reply colour is green for 1, orange for 2, red for 3 and orange for any other value; the
        // label text comes from is_reply_cn below.
        if (resume.is_reply == 1) {
            tvState.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
        } else if (resume.is_reply == 2) {
            tvState.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
        } else if (resume.is_reply == 3) {
            tvState.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        } else {
            tvState.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
        }

        // An empty fullname switches the row to the no_resume string and hides the info line.
        // Otherwise setGone(…, true) shows the info line again, reading for example 男 / 28岁 / 经验3年
        // / 本科.
        if (!TextUtils.isEmpty(resume.fullname)) {
            helper.setText(R.id.tv_realname, resume.fullname)
                    .setGone(R.id.tv_info, true)
                    .setText(R.id.tv_info, resume.sex_cn + " / " + resume.age + "岁" + " / 经验" + resume.experience_cn + " / " + resume.education_cn);
        } else {
            helper.setText(R.id.tv_realname, mContext.getResources().getString(R.string.no_resume))
                    .setGone(R.id.tv_info, false);
        }

        helper.setText(R.id.tv_state, resume.is_reply_cn)
                .setText(R.id.tv_addtime, DateUtils.date(resume.down_addtime))
                .setText(R.id.tv_job_name, "意向职位:" + resume.intention_jobs);
    }
}
