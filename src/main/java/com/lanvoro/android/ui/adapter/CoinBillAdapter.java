/*
 * Binds coin transaction rows showing a description, a date and a signed amount.
 */
package com.lanvoro.android.ui.adapter;

import android.text.TextUtils;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.entity.BillItemEntity;

import java.util.List;

/**
 * description: 麦签我的麦钱
 */
public class CoinBillAdapter extends BaseRecycleAdapter<BillItemEntity> {
    public CoinBillAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BillItemEntity entity) {
        // A point containing "-" is shown as it is; any other value gets a "+" prefix. Example:
        // "-5" shows "-5", "5" shows "+5", and an empty point shows "+".
        holder.setText(R.id.tv_content, entity.getChange_desc())
                .setText(R.id.tv_date, entity.getCreate_date())
                .setText(R.id.tv_number, !TextUtils.isEmpty(entity.getPoint()) && entity.getPoint().contains("-") ? entity.getPoint() : "+" + entity.getPoint());
    }
}
