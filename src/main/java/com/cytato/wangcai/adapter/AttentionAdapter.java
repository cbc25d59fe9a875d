/*
 * Fills the shared item_jobs_applied row for companies that viewed the user's resume. The status
 * label is green with the attention_hasdown text when hasdown is 1, and orange with
 * attention_nodown otherwise. When a company name is present, the row shows the company, a line
 * naming the viewed resume and the view date; otherwise it shows a placeholder. setContext must be
 * called before binding, because both branches read mContext.
 */
package com.cytato.wangcai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.ViewResumeModel;
import com.cytato.wangcai.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 查看过我简历的企业Adapter
 */
public class AttentionAdapter extends BaseQuickAdapter<ViewResumeModel, BaseViewHolder> {
    private final String TAG = "AttentionAdapter";
    private Context mContext;

    public AttentionAdapter(List<ViewResumeModel> attention) {
        super(R.layout.item_jobs_applied, attention);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ViewResumeModel record) {

        //设置简介不可见
        holder.setGone(R.id.tv_info, false);

        // 查看状态
        TextView textView = holder.getView(R.id.tv_state);
        // Only the value 1 counts. Zero, 2 or any other value falls to the orange branch, and both
        // branches set the colour and the text.
        if (record.hasdown == 1) {
            textView.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
            textView.setText(mContext.getString(R.string.attention_hasdown));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
            textView.setText(mContext.getString(R.string.attention_nodown));
        }

        // 设置公司名称、查看的简历和时间
        if (!TextUtils.isEmpty(record.companyname)) {
            holder.setText(R.id.tv_realname, record.companyname)
                    .setGone(R.id.tv_job_name, true)
                    .setText(R.id.tv_job_name, "查看了“" + record.title + "”简历")
                    .setGone(R.id.tv_addtime, true)
                    .setText(R.id.tv_addtime, DateUtils.date(record.addtime));

        } else {
            // Without a company name the title shows no_company and the resume and date lines are
            // hidden.
            holder.setText(R.id.tv_realname, mContext.getString(R.string.no_company))
                    .setGone(R.id.tv_job_name, false)
                    .setGone(R.id.tv_addtime, false);
        }

    }
}
