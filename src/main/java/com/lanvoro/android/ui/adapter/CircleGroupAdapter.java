/*
 * Binds a list of groups with name, subtitle and round cover, plus a follow button. The button's
 * text, color and background depend on is_follow being "1". Follow taps go to the adapter's
 * child-click listener, and setHideFollow hides the button on rows bound afterwards.
 */
package com.lanvoro.android.ui.adapter;


import com.lanvoro.android.R;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.entity.GroupEntity;

import java.util.List;

/**
 * description:发现小组
 */
public class CircleGroupAdapter extends BaseRecycleAdapter<GroupEntity> {
    /**
     * Defaults to false, so the follow button shows until setHideFollow(true) is called.
     */
    private boolean hideFollow;
    public CircleGroupAdapter(int layoutResId, List<GroupEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final GroupEntity entity) {
        // Only is_follow "1" counts as followed, shown as gold text on the followed background.
        // Any other value, null included, shows white "关注".
        holder.setText(R.id.tv_title, entity.getGroup_name())
                .setText(R.id.tv_subscibe, entity.getSubtitle())
                .setText(R.id.btn_focus, "1".equals(entity.getIs_follow()) ? "已关注" : "关注")
                .setTextColor(R.id.btn_focus, "1".equals(entity.getIs_follow()) ? 0xFFFDC941 : 0xFFFFFFFF)
                .setBackgroundResource(R.id.btn_focus,  "1".equals(entity.getIs_follow()) ? R.drawable.btn_focus_already : R.drawable.btn_focus)
                .setVisible(R.id.btn_focus,!hideFollow)
                .setAdapterClickListener(R.id.btn_focus,new ChildClickListener());
        ImageLoader.displayAvatar(context, entity.getPic_url(), holder.getView(R.id.iv_cover));
    }

    public void setHideFollow(boolean hideFollow) {
        this.hideFollow = hideFollow;
    }
}
