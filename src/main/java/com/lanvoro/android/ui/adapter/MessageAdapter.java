/*
 * Binds notification rows: sender name, time formatted as month-day hour:minute, avatar, an
 * optional cover thumbnail, and either the message text or a like icon.
 */
package com.lanvoro.android.ui.adapter;

import android.text.TextUtils;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.DateUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.MessageEntity;

import java.util.List;

/**
 * @Description 消息列表adapter
 */
public class MessageAdapter extends BaseRecycleAdapter<MessageEntity> {

    public MessageAdapter(int layoutResId, List<MessageEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageEntity item) {
        // Message type "3" shows the like icon and hides the text; every other type shows the
        // text. The cover is visible only when an image URL exists, yet its thumbnail load is
        // requested for every row.
        holder.setText(R.id.tv_nickname, item.getNick_name())
                .setText(R.id.tv_time, DateUtils.formatDate(item.getCreate_date(), "MM-dd HH:mm"))
                .setVisible(R.id.iv_cover, !TextUtils.isEmpty(item.getImg_url()))
                .setVisible(R.id.tv_is_content, !"3".equals(item.getMessage_type()))
                .setVisible(R.id.iv_is_like, "3".equals(item.getMessage_type()))
                .setText(R.id.tv_is_content, item.getContent());
        ImageLoader.displayAvatar(context, item.getAvatar(), holder.getView(R.id.iv_avater));
        ImageLoader.displayImage(context, ImageLoader.getThumbnailUrl(item.getImg_url()), holder.getView(R.id.iv_cover));
    }
}
