/*
 * Binds saved jobs to item_jobs_fav rows. It first sets the fixed text fields and an apply button
 * registered as a child click. Then it either draws the job's tags as coloured TextViews inside a
 * FlowLayout or, when there are no tags, hides the FlowLayout and shows one line joining
 * education, experience and age. setContext must be called first, since the apply label and every
 * new tag view need mContext.
 */
package com.cytato.wangcai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.PersonalFavoritesModel;
import com.cytato.wangcai.utils.DateUtils;
import com.cytato.wangcai.views.FlowLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 职位收藏的adapter
 */
public class FavoriteAdapter extends BaseQuickAdapter<PersonalFavoritesModel, BaseViewHolder> {

    private final String TAG = "FavoriteAdapter";

    private Context mContext;

    public FavoriteAdapter(List<PersonalFavoritesModel> favorites) {
        super(R.layout.item_jobs_fav, favorites);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonalFavoritesModel favorites) {
        holder.setText(R.id.tv_store_jobs_name, favorites.jobs_name)
                .setText(R.id.tv_store_refresh_time, DateUtils.date(favorites.addtime))
                .setText(R.id.tv_store_jobs_salary, favorites.wage_cn)
                .setText(R.id.tv_store_name, favorites.companyname)
                .setText(R.id.tv_store_address, favorites.district_cn)
                .setText(R.id.btn_apply, mContext.getString(R.string.action_apply2))
                .addOnClickListener(R.id.btn_apply);

        FlowLayout flowLayout = holder.getView(R.id.flow_layout);
        TextView jobsCate = holder.getView(R.id.tv_store_jobs_cate);

        int tagBackground = R.drawable.tag_style_blue;
        // A null list and an empty list both take the else branch.
        if (favorites.tag_arr != null && favorites.tag_arr.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            jobsCate.setVisibility(View.GONE);
            // Clearing first drops tags left from the row's earlier item when the holder is
            // recycled, so they are not added twice.
            flowLayout.removeAllViews();
            for (int i = 0; i < favorites.tag_arr.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setText(favorites.tag_arr.get(i).toString());
                textView.setTextColor(Color.WHITE);
                // setPadding takes pixels, while setTextSize with a single float is in sp.
                textView.setPadding(20, 3, 20, 3);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                // Colour by position: index 0 is blue, 1 orange, 2 green, 3 blue, 4 orange, and 5
                // and later blue. Every index assigns a value, so the start value of tagBackground
                // is never used as it stands.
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
                flowLayout.addView(textView);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
            jobsCate.setVisibility(View.VISIBLE);
            StringBuffer str = new StringBuffer();
            // Each part is added only when it is non-empty. Example: education 本科, empty
            // experience and age 22-30 give 学历本科 / 年龄22-30, while an empty education makes the
            // text start with " / ".
            if (!TextUtils.isEmpty(favorites.education_cn)) {
                str.append("学历" + favorites.education_cn);
            }
            if (!TextUtils.isEmpty(favorites.experience_cn)) {
                str.append(" / " + "经验" + favorites.experience_cn);
            }
            if (!TextUtils.isEmpty(favorites.age_cn)) {
                str.append(" / " + "年龄" + favorites.age_cn);
            }
            jobsCate.setText(str);
            str.setLength(0);
        }


    }

}
