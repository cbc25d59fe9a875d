/*
 * Binds each ResumeModel to a row of the item_resume_list layout. BaseQuickAdapter calls convert
 * once per visible position with a recycled holder. convert fills photo, intention, name, summary
 * line, wage, district, tags, specialty and like count. It registers the download, chat and like
 * buttons as child-click targets, which the hosting screen handles through the adapter's
 * child-click listener. Photo, tags, specialty and like count are set in both branches, so a
 * reused holder never shows the previous row's state.
 */
package com.cytato.wangcai.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.ResumeModel;
import com.cytato.wangcai.views.FlowLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ResumesAdapter extends BaseQuickAdapter<ResumeModel, BaseViewHolder> {
    private final String TAG = "ResumesAdapter";
    public ResumesAdapter(List<ResumeModel> dataList) {
        super(R.layout.item_resume_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResumeModel resume) {

        // Views are recycled, so when the photo URL is empty the previous row's photo is cleared.
        if (!TextUtils.isEmpty(resume.photo_img_url)){
            SimpleDraweeView sdvResumePhoto = helper.getView(R.id.sdv_resume_photo);
            sdvResumePhoto.setImageURI(resume.photo_img_url);
        } else {
            ((SimpleDraweeView) helper.getView(R.id.sdv_resume_photo)).setImageURI((String) null);
        }

        // Intention falls back to 未填写 when empty, so a recycled row never keeps another resume's
        // text.
        String intention = "未填写";
        if (!TextUtils.isEmpty(resume.intention_jobs)) {
            intention = resume.intention_jobs;
        }
        // Only non-empty parts are joined, and each part after sex gets a leading space: sex 男,
        // age 28, empty education and experience 3年 give 男 28岁 3年, while an empty sex leaves a
        // leading space.
        StringBuffer infoBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(resume.sex_cn))
        infoBuffer.append(resume.sex_cn);
        if (!TextUtils.isEmpty(resume.age))
        infoBuffer.append(" " + resume.age + "岁");
        if (!TextUtils.isEmpty(resume.education_cn))
        infoBuffer.append(" " + resume.education_cn);
        if (!TextUtils.isEmpty(resume.experience_cn))
        infoBuffer.append(" " + resume.experience_cn);

        helper.setText(R.id.tv_resume_intention, intention)
                .setText(R.id.tv_resume_name, "(" + resume.fullname + ")")
                .setText(R.id.tv_resume_refresh_time, resume.refreshtime_cn)
                .setText(R.id.tv_resume_current, resume.current_cn)
                .setText(R.id.tv_resume_wage, resume.wage_cn)
                .setText(R.id.tv_resume_info, infoBuffer)
                .setText(R.id.tv_resume_district, resume.district_cn)
                .addOnClickListener(R.id.ll_action_down)
                .addOnClickListener(R.id.ll_action_im)
                .addOnClickListener(R.id.ll_action_good);


        //TAG标签
        FlowLayout flTagsContainer = helper.getView(R.id.flow_layout);
        // tag_cn must be non-null here, since its size drives both this log and the branch below.
        Log.d(TAG,"tag_cn:"+resume.tag_cn.size());
        if (resume.tag_cn.size() > 0) {
            flTagsContainer.setVisibility(View.VISIBLE);
            // Clearing first is required because the recycled FlowLayout still holds the previous
            // row's tag views; without it, tags would pile up across binds.
            flTagsContainer.removeAllViews();
            for (int j = 0; j < resume.tag_cn.size(); j++) {

                TextView textView = new TextView(this.mContext);
                textView.setText(resume.tag_cn.get(j).toString());
                textView.setTextColor(Color.WHITE);
                textView.setPadding(20, 3, 20, 3);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                // Background cycles by index: 0 blue, 1 orange, 2 green, 3 blue, 4 orange, and any
                // index of 5 or more keeps this blue default.
                int tagBackground = R.drawable.tag_style_blue;
                switch (j) {
                    case 0:
                        tagBackground = R.drawable.tag_style_blue;
                        break;
                    case 1:
                        tagBackground = R.drawable.tag_style_orange;
                        break;
                    case 2:
                        tagBackground = R.drawable.tag_style_green;
                        break;
                    case 3:
                        tagBackground = R.drawable.tag_style_blue;
                        break;
                    case 4:
                        tagBackground = R.drawable.tag_style_orange;
                        break;
                }
                textView.setBackgroundResource(tagBackground);

                flTagsContainer.addView(textView);

            }
        } else {
            flTagsContainer.setVisibility(View.GONE);
        }

        TextView tvSpecialty = helper.getView(R.id.tv_resume_specialty);
        if (TextUtils.isEmpty(resume.specialty)) {
            tvSpecialty.setVisibility(View.GONE);
        } else {
            tvSpecialty.setVisibility(View.VISIBLE);
            tvSpecialty.setText(resume.specialty);
        }

        // Counts above 999 are capped: 1500 shows 赞(999+) and 42 shows 赞(42), with the bracketed
        // part grey through the font tag that Html.fromHtml turns into styled text. Zero or less
        // shows the action_good string.
        if (resume.like_num > 0) {
            String noteStr = "";
            int topNum = 999;
            noteStr = "赞<font color='#999999'>(";
            if (resume.like_num > topNum) {
                noteStr += topNum + "+";
            } else {
                noteStr += resume.like_num;
            }
            noteStr += ")" + "</font>";

            helper.setText(R.id.tv_good_num, Html.fromHtml(noteStr));
        } else {
            helper.setText(R.id.tv_good_num, mContext.getString(R.string.action_good));
        }
    }
}
