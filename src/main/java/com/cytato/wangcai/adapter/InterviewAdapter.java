/*
 * Binds interview notices the job seeker received to item_interview rows. With a company name, the
 * row shows the company, the job, the wage and a notice sentence built from the resume name, the
 * interview time, the phone, the contact and the address. Without one it shows the no_company text
 * and hides the other three views. setContext must be called before binding, because the
 * placeholder reads mContext.
 */
package com.cytato.wangcai.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.InterviewModel;
import com.cytato.wangcai.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 收到的面试通知adapter
 */
public class InterviewAdapter extends BaseQuickAdapter<InterviewModel, BaseViewHolder> {
    private final String TAG = "InterviewAdapter";
    private Context mContext;

    public InterviewAdapter(List<InterviewModel> interviews) {
        super(R.layout.item_interview, interviews);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, InterviewModel interviews) {

        // The whole row depends on company_name only; the job, wage and notice fields are not
        // checked one by one.
        if (!TextUtils.isEmpty(interviews.company_name)) {

            // 设置公司名称，职位， 面试通知文本
            holder.setText(R.id.tv_realname, interviews.company_name)
                    .setGone(R.id.tv_info, true)
                    .setText(R.id.tv_info, interviews.jobs_name)
                    .setGone(R.id.tv_interview, true)
                    .setText(R.id.tv_interview, interviews.wage_cn)
                    .setGone(R.id.tv_notes, true)
                    .setText(R.id.tv_notes, interviews.resume_name + "，你好！看到你的简历符合我们公司的招聘条" +
                            "件，通知你于" + DateUtils.time(interviews.interview_time) +
                            "来我司参加面试。\n联系电话：" + interviews.telephone + "，" +
                            "联系人：" + interviews.contact + "，面试地址：" + interviews.address + "。");
        } else {
            holder.setText(R.id.tv_realname, mContext.getResources().getString(R.string.no_company))
                    .setGone(R.id.tv_info, false)
                    .setGone(R.id.tv_interview, false)
                    .setGone(R.id.tv_notes, false);
        }
        // Set outside the branch, so placeholder rows still show their add date.
        holder.setText(R.id.tv_addtime, DateUtils.date(interviews.interview_addtime));

    }

}
