/*
 * Binds StoreTenementModel listings to the item_store_tenement_list layout. It shows title,
 * DateUtils-formatted refresh time, a combined rent-budget and area line, intended shop type,
 * category and district. Each bind also sets a whole-row click listener that writes the clicked
 * view's id to the debug log.
 */
package com.cytato.wangcai.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.StoreTenementModel;
import com.cytato.wangcai.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StoreTenementAdapter extends BaseQuickAdapter<StoreTenementModel, BaseViewHolder> {
    private final String TAG = "StoreTenementAdapter";

    public StoreTenementAdapter(List<StoreTenementModel> dataList) {
        super(R.layout.item_store_tenement_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreTenementModel store) {

        // The rent budget is always written. The area requirement is appended after a bar only
        // when area_cn is non-empty, giving 租金预算：X | 面积需求：Y.
        StringBuffer content = new StringBuffer("租金预算："+store.rent_cn);
        if (!TextUtils.isEmpty(store.area_cn))
            content.append(" | 面积需求："+store.area_cn);

        helper.setText(R.id.tv_store_title, store.title)
                .setText(R.id.tv_store_refresh_time, DateUtils.date(store.refreshtime))
                .setText(R.id.tv_store_content, content)
                .setText(R.id.tv_store_engagein, "意向店铺类型："+store.engagein_cn)
                .setText(R.id.tv_store_cate,store.category_cn)
                .setText(R.id.tv_store_address, store.district_cn);

        // Setting the listener on every bind replaces the one left by the holder's previous item.
        View convertView = helper.getConvertView();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"id:" + v.getId());

            }
        });
    }
}
