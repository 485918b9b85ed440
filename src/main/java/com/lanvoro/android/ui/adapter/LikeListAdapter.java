/*
 * Binds the users who liked an item: nickname, fans count and avatar. The avatar tap is not
 * handled here. A BaseRecycleAdapter.ChildClickListener is attached, so the tap goes through the
 * base adapter's child-click path.
 */
package com.lanvoro.android.ui.adapter;


import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.LikeUserEntity;

import java.util.List;

/**
 * @Description 点赞列表adapter
 */
public class LikeListAdapter extends BaseRecycleAdapter<LikeUserEntity> {

    public LikeListAdapter(int layoutResId, List<LikeUserEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LikeUserEntity item) {
        holder.setText(R.id.tv_name, item.getNick_name())
                .setText(R.id.tv_fans, item.getFans_num()+"粉丝");
        ImageLoader.displayAvatar(context, item.getAvatar(), holder.getView(R.id.iv_avater));
        holder.setAdapterClickListener(R.id.iv_avater, new BaseRecycleAdapter.ChildClickListener());
    }
}
