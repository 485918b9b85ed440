/*
 * Binds the horizontal row of followed groups. An item with group_id "-1" is drawn as an add tile
 * with the local add icon, its own name and a blue label. Any other item loads pic_url into the
 * cover with a dark gray label.
 */
package com.lanvoro.android.ui.adapter;


import com.lanvoro.android.R;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.entity.GroupEntity;

import java.util.List;

/**
 * description:圈子关注小组头部横向grid
 */
public class CircleGroupFocusAdapter extends BaseRecycleAdapter<GroupEntity> {
    public CircleGroupFocusAdapter(int layoutResId, List<GroupEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupEntity entity) {
        // Both branches set the icon and the label color, so a recycled view never keeps the other
        // kind's look.
        if ("-1".equals(entity.getGroup_id())) {
            holder.setImageResource(R.id.iv_cover, R.drawable.ic_chat_add)
                    .setText(R.id.tv_name, entity.getGroup_name())
                    .setTextColor(R.id.tv_name, 0xFF0DC3FF);
        } else {
            holder.setText(R.id.tv_name, entity.getGroup_name())
                    .setTextColor(R.id.tv_name, 0xFF4A4A4A
                    );
            ImageLoader.displayImage(context, entity.getPic_url(), holder.getView(R.id.iv_cover));
        }
    }

}
