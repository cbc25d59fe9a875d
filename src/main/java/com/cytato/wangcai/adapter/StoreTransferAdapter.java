/*
 * Binds StoreTransferModel listings to the item_store_transfer_list layout. It shows title,
 * refresh time, monthly rent, a remark line with transfer fee and area, category and address. Each
 * bind attaches a row click listener that logs the clicked view's id.
 */
package com.cytato.wangcai.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.StoreTransferModel;
import com.cytato.wangcai.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StoreTransferAdapter extends BaseQuickAdapter<StoreTransferModel, BaseViewHolder> {
    private final String TAG = "StoreTransferAdapter";

    public StoreTransferAdapter(List<StoreTransferModel> dataList) {
        super(R.layout.item_store_transfer_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreTransferModel store) {

        // The fee is always written, and the area is appended only when non-empty: fee 5000 and
        // area 80 give 备注：转让费5000元、使用面积80㎡.
        StringBuffer transfer = new StringBuffer("备注：转让费"+store.fee+"元");
        if (!TextUtils.isEmpty(store.area))
        transfer.append("、使用面积" + store.area + "㎡");


        helper.setText(R.id.tv_store_title, store.title)
                .setText(R.id.tv_store_refresh_time, DateUtils.date(store.refreshtime))
                .setText(R.id.tv_store_rent,store.rent+"元/月")
                .setText(R.id.tv_store_content, transfer)
                .setText(R.id.tv_store_cate,store.category_cn)
                .setText(R.id.tv_store_address, store.address);

        View convertView = helper.getConvertView();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"id:" + v.getId());

            }
        });
    }
}
