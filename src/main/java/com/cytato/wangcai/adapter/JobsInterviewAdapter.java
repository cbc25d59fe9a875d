/*
 * Company-side list of interview notices sent to applicants, using the item_interview row. When
 * the applicant has a full name, the row shows the details line, the job being interviewed for and
 * the notice text addressed to that name. Otherwise it shows the no_resume text and hides the
 * other three views. The add date is set in every case, and setContext must be called before
 * binding.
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
 * 简历面试通知adapter
 */
public class JobsInterviewAdapter extends BaseQuickAdapter<InterviewModel, BaseViewHolder> {
    private final String TAG = "JobsInterviewAdapter";
    private Context mContext;

    public JobsInterviewAdapter(List<InterviewModel> interviews) {
        super(R.layout.item_interview, interviews);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, InterviewModel interviews) {
        // The row depends on fullname here, whereas the seeker-side list depends on the company
        // name.
        if (!TextUtils.isEmpty(interviews.fullname)) {
            // 设置姓名，性别等信息
            holder.setText(R.id.tv_realname, interviews.fullname)
                    .setGone(R.id.tv_info, true)
                    .setText(R.id.tv_info, interviews.sex_cn + " / " + interviews.age + "岁 / " +
                            "经验" + interviews.experience_cn + " / " + interviews.education_cn)
                    .setGone(R.id.tv_interview, true)
                    .setText(R.id.tv_interview, "面试：" + interviews.jobs_name)
                    .setGone(R.id.tv_notes, true)
                    .setText(R.id.tv_notes, interviews.fullname + "，你好！看到你的简历符合我们公司的招聘条" +
                            "件，通知你于" + DateUtils.time(interviews.interview_time) +
                            "来我司参加面试。\n联系电话：" + interviews.telephone + "，" +
                            "联系人：" + interviews.contact + "，面试地址：" + interviews.address + "。");
        } else {
            // Only this placeholder branch reads mContext.
            holder.setText(R.id.tv_realname, mContext.getResources().getString(R.string.no_resume))
                    .setGone(R.id.tv_info, false)
                    .setGone(R.id.tv_interview, false)
                    .setGone(R.id.tv_notes, false);
        }
        // Set after the branch, so placeholder rows keep a date too.
        holder.setText(R.id.tv_addtime, DateUtils.date(interviews.interview_addtime));
    }

}
