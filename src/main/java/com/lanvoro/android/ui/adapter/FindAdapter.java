/*
 * Binds each EventEntity to a row showing its event title, with its event_pic loaded into
 * iv_cover.
 */
package com.lanvoro.android.ui.adapter;


import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.EventEntity;

import java.util.List;

//发现
public class FindAdapter extends BaseRecycleAdapter<EventEntity> {

    public FindAdapter(int resId, List<EventEntity> list) {
        super(resId, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, final EventEntity entity) {
            holder.setText(R.id.tv_name, entity.getEvent_title());
        // The cover is loaded through displayAvatar, the same loader the comment adapters use for
        // avatars, not through displayImage.
        ImageLoader.displayAvatar(context, entity.getEvent_pic(), holder.getView(R.id.iv_cover));
    }


}
