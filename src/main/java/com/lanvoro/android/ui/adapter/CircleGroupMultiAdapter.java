/*
 * Binds group search results in two layouts: a GROUP row with name, intro, cover and follow
 * button, and an EMPTY row with only a refresh button. Both buttons report through the adapter's
 * child-click listener, so the owning screen tells them apart by view id.
 */
package com.lanvoro.android.ui.adapter;


import com.lanvoro.android.R;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.base.BaseMultiItemRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.entity.GroupEntity;

import java.util.List;

/**
 * description:圈子搜索页面
 */
public class CircleGroupMultiAdapter extends BaseMultiItemRecycleAdapter<GroupEntity> {
    /**
     * Defaults to true; setShowFollow(false) hides the follow button on rows bound afterwards.
     */
    private boolean showFollow = true;

    public CircleGroupMultiAdapter(List<GroupEntity> data) {
        super(data);
        addItemType(GroupEntity.GROUP, R.layout.item_circle_group);
        addItemType(GroupEntity.EMPTY, R.layout.item_circle_group_search);
    }

    @Override
    protected void convert(BaseViewHolder holder, final GroupEntity entity) {
        switch (holder.getItemViewType()) {
            case GroupEntity.EMPTY:
                holder.setAdapterClickListener(R.id.btn_refresh, new ChildClickListener());
                break;
            case GroupEntity.GROUP:
                // Uses name_intro as the subtitle; the button reads "已关注" only when is_follow is
                // "1".
                holder.setText(R.id.tv_title, entity.getGroup_name())
                        .setText(R.id.tv_subscibe, entity.getName_intro())
                        .setText(R.id.btn_focus, "1".equals(entity.getIs_follow()) ? "已关注" : "关注")
                        .setVisible(R.id.btn_focus, showFollow)
                        .setAdapterClickListener(R.id.btn_focus, new ChildClickListener());
                ImageLoader.displayImage(context, entity.getPic_url(), holder.getView(R.id.iv_cover));
                break;
        }
    }

    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
    }
}
