/*
 * Binds each balance record (date, place and amount text) into one row of a BaseQuickAdapter list,
 * which calls convert for every row it shows, and picks one of two row backgrounds by the sign of
 * the amount.
 */
package com.iflytek.askrobot.activity.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.askrobot.R;
import com.iflytek.askrobot.model.BalanceEntity;

import java.util.List;

/**
 * 消费记录详情
 */
public class BalanceRecyclerViewAdapter extends BaseQuickAdapter<BalanceEntity, BaseViewHolder> {

    private final List<BalanceEntity> mValues;

    public BalanceRecyclerViewAdapter(int layoutResId, @Nullable List<BalanceEntity> data) {
        super(layoutResId, data);
        mValues = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceEntity item) {
        ((TextView) helper.getView(R.id.date)).setText(item.getDate());
        ((TextView) helper.getView(R.id.place)).setText(item.getPlace());
        ((TextView) helper.getView(R.id.money)).setText(item.getMoney());
        // A minus sign anywhere in the amount text picks the first background, so "-12.50" gets
        // bg_detail_balance_item1 and "30.00" gets bg_detail_balance_item2.
        if (item.getMoney().contains("-")) {
            helper.itemView.setBackgroundResource(R.mipmap.bg_detail_balance_item1);
        } else {
            helper.itemView.setBackgroundResource(R.mipmap.bg_detail_balance_item2);
        }
    }
}
