/*
 * Binds full-time job listings to item_jobs_list rows. Each row has a Fresco logo, text fields,
 * four action areas registered as child clicks, tag chips in a FlowLayout and a like label capped
 * at 999+. No context field is declared here, so mContext is the one inherited from
 * BaseQuickAdapter and is used for new tag views and strings.
 */
package com.cytato.wangcai.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cytato.wangcai.R;
import com.cytato.wangcai.fragment.JobsFragment;
import com.cytato.wangcai.models.JobModel;
import com.cytato.wangcai.utils.DateUtils;
import com.cytato.wangcai.views.FlowLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 全职职位列表调用的adapter
 */
public class FullTimeJobsAdapter extends BaseQuickAdapter<JobModel, BaseViewHolder> {

    private final String TAG = "FullTimeJobsAdapter";

    public FullTimeJobsAdapter(List<JobModel> jobs) {
        super(R.layout.item_jobs_list, jobs);
    }

    @Override
    protected void convert(BaseViewHolder holder, JobModel jobs) {

        // 设置logo图片和企业名称
        if (!TextUtils.isEmpty(jobs.logo_url)) {
            SimpleDraweeView draweeView = holder.getView(R.id.sdv_company_logo);
            draweeView.setImageURI(jobs.logo_url);
        } else {
            // A recycled row drops the logo of the company it showed before.
            ((SimpleDraweeView) holder.getView(R.id.sdv_company_logo)).setImageURI((String) null);
        }
        holder.setText(R.id.tv_job_name, jobs.jobs_name)
                .setText(R.id.tv_job_district, "（" + jobs.district_cn + "）")
                .setText(R.id.tv_refresh_time, JobsFragment.SEARCH_MAP ? jobs.map_range : DateUtils.date(jobs.refreshtime))
                .setText(R.id.tv_company_name, jobs.companyname)
                .setText(R.id.tv_job_salary, jobs.wage_cn)
                .setText(R.id.tv_job_contents, jobs.contents)
                .addOnClickListener(R.id.ll_action_apply)
                .addOnClickListener(R.id.ll_action_im)
                .addOnClickListener(R.id.ll_action_share)
                .addOnClickListener(R.id.ll_action_good);

        // 设置tag标签
        FlowLayout layout = holder.getView(R.id.flow_layout);
        int tagBackground = R.drawable.tag_style_blue;
        // A null list and an empty list both hide the tag area.
        if (jobs.tag_cn != null && jobs.tag_cn.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            // Removing the old chips keeps a recycled row from showing the previous job's tags.
            layout.removeAllViews();
            for (int i = 0; i < jobs.tag_cn.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setText(jobs.tag_cn.get(i).toString());
                textView.setTextColor(Color.WHITE);
                textView.setPadding(25, 3, 25, 3);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                // Same colour rule as the favourites list: index 1 and 4 orange, 2 green, all
                // others blue.
                switch (i) {
                    case 1:
                        tagBackground = R.drawable.tag_style_orange;
                        break;
                    case 2:
                        tagBackground = R.drawable.tag_style_green;
                        break;
                    case 4:
                        tagBackground = R.drawable.tag_style_orange;
                        break;
                    default:
                        tagBackground = R.drawable.tag_style_blue;
                        break;
                }
                textView.setBackgroundResource(tagBackground);
                layout.addView(textView);
            }
        } else {
            layout.setVisibility(View.GONE);
        }


        // 设置点赞数
        if (jobs.like_num > 0) {

            // Example: like_num 12 shows 12 and 1000 shows 999+. Html.fromHtml then renders 赞(12)
            // with the bracketed part in grey.
            String good = jobs.like_num > 999 ? "999+" : String.valueOf(jobs.like_num);

            String goodString = "赞<font color='#999999'>(" + good + ")</font>";
            holder.setText(R.id.tv_good_num, Html.fromHtml(goodString));
        } else {
            // A zero or negative count shows only the plain action_good text.
            holder.setText(R.id.tv_good_num, mContext.getString(R.string.action_good));
        }

    }
}
