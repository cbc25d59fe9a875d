/*
 * Binds StoreJobsModel postings to the item_jobs_list layout, hiding the company logo and tag
 * area. Apply, chat, share and like are registered as child-click targets for the hosting screen.
 * Salary and like labels are chosen per record, and the apply label and like fallback are read
 * through the base adapter's mContext.
 */
package com.cytato.wangcai.adapter;

import android.text.Html;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.StoreJobsModel;
import com.cytato.wangcai.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 功能描述:店铺招聘列表
 */
public class StoreJobsAdapter extends BaseQuickAdapter<StoreJobsModel, BaseViewHolder> {
    private final String TAG = "StoreJobsAdapter";

    public StoreJobsAdapter(List<StoreJobsModel> dataList) {
        super(R.layout.item_jobs_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreJobsModel jobs) {

        helper.setGone(R.id.sdv_company_logo, false)
                .setGone(R.id.flow_layout, false)
                .setText(R.id.tv_job_name, jobs.jobs_name)
                .setText(R.id.tv_job_district, "（" + jobs.district_cn + "）")
                .setText(R.id.tv_refresh_time, DateUtils.date(jobs.refreshtime))
                .setText(R.id.tv_company_name, jobs.store_name)
                .setText(R.id.tv_job_contents, jobs.contents)
                .setText(R.id.tv_action_apply,mContext.getString(R.string.action_apply))
                .addOnClickListener(R.id.ll_action_apply)
                .addOnClickListener(R.id.ll_action_im)
                .addOnClickListener(R.id.ll_action_share)
                .addOnClickListener(R.id.ll_action_good);

        // negotiable equal to 1 shows 面议. Any other value shows the range, so minwage 3000 and
        // maxwage 5000 give 3000-5000元/月.
        if (jobs.negotiable == 1) {
            helper.setText(R.id.tv_job_salary, "面议");
        } else {
            helper.setText(R.id.tv_job_salary, jobs.minwage + "-" + jobs.maxwage + "元/月");
        }

        // Counts above 999 show 赞(999+), otherwise the exact count, with the bracketed part grey.
        // Zero or less shows the action_good string, so a recycled row never keeps an old count.
        if (jobs.like_num > 0) {
            String noteStr = "";
            int topNum = 999;
            noteStr = "赞<font color='#999999'>(";
            if (jobs.like_num > topNum) {
                noteStr += topNum + "+";
            } else {
                noteStr += jobs.like_num;
            }
            noteStr += ")" + "</font>";

            helper.setText(R.id.tv_good_num, Html.fromHtml(noteStr));
        }else{
            helper.setText(R.id.tv_good_num,mContext.getString(R.string.action_good));
        }
    }
}
