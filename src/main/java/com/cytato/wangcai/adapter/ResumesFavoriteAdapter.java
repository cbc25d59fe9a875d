/*
 * Binds CompanyFavoritesModel records to the item_jobs_applied layout, hiding the add-time view.
 * The state view is reused to show, in grey, the DateUtils-formatted favouriting time. setContext
 * must be called before binding, since the no_resume string and grey colour are read through this
 * class's own mContext field.
 */
package com.cytato.wangcai.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.CompanyFavoritesModel;
import com.cytato.wangcai.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ResumesFavoriteAdapter extends BaseQuickAdapter<CompanyFavoritesModel, BaseViewHolder> {
    private final String TAG = "ResumesFavoriteAdapter";
    private Context mContext;

    public ResumesFavoriteAdapter(List<CompanyFavoritesModel> dataList) {
        super(R.layout.item_jobs_applied, dataList);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyFavoritesModel resume) {

        helper.setGone(R.id.tv_addtime, false);

        // With no fullname, the info and intended-job lines are both hidden and no_resume stands
        // in. With a name, both are shown again, which a recycled holder needs.
        if (!TextUtils.isEmpty(resume.fullname)) {
            helper.setText(R.id.tv_realname, resume.fullname)
                    .setGone(R.id.tv_info, true)
                    .setText(R.id.tv_info, resume.sex_cn + " / " + resume.age + "岁" + " / 经验" + resume.experience_cn + " / " + resume.education_cn)
                    .setGone(R.id.tv_job_name, true)
                    .setText(R.id.tv_job_name, "意向职位:" + resume.intention_jobs);
        } else {
            helper.setText(R.id.tv_realname, mContext.getResources().getString(R.string.no_resume))
                    .setGone(R.id.tv_info, false)
                    .setGone(R.id.tv_job_name, false);
        }

        helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.colorGray6))
                .setText(R.id.tv_state, DateUtils.date(resume.favorites_addtime));
    }
}
