/*
 * Binds short messages to item_pms_list rows, showing the message text, the date and a red dot for
 * unread items. setContext writes the mContext inherited from BaseQuickAdapter, because this class
 * declares no field of its own.
 */
package com.cytato.wangcai.adapter;

import android.content.Context;

import com.cytato.wangcai.R;
import com.cytato.wangcai.models.PmsModel;
import com.cytato.wangcai.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 短消息adapter
 */
public class PmsAdapter extends BaseQuickAdapter<PmsModel, BaseViewHolder> {

    private final String TAG = "PmsAdapter";

    public PmsAdapter(List<PmsModel> pms) {
        super(R.layout.item_pms_list, pms);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, PmsModel pms) {

        holder.setText(R.id.tv_pms_message, pms.getMessage())
                .setText(R.id.tv_addtime, DateUtils.date(pms.getDateline()))
                .setVisible(R.id.tv_red_dot, "1".equals(pms.getIs_new()));

    }

}
