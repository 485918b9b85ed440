package com.lanvoro.android.ui.adapter;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.entity.ShieldEntity;

import java.util.List;

public class ShieldAdapter  extends BaseRecycleAdapter<ShieldEntity> {

    public ShieldAdapter(int layoutResId, List<ShieldEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShieldEntity entity) {

        // An item with id "-1" shows its tag without the trailing full-width colon. The check icon
        // follows isChecked(), and its taps go through the adapter's child listener.
        holder.setText(R.id.tv_tag,entity.getTag()+(
                "-1".equals(entity.getId())?"":"：")
                )
                .setText(R.id.tv_text, entity.getName())
                .setImageResource(R.id.iv_check,entity.isChecked()?R.drawable.ic_shield_check_on:R.drawable.ic_shield_check_un)
                .setAdapterClickListener(R.id.iv_check,new ChildClickListener());
    }

}
