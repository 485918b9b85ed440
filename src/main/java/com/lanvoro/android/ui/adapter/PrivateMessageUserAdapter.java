/*
 * Binds the private-message conversation list: nickname, last message, avatar, and time formatted
 * as month-day hour:minute.
 */
package com.lanvoro.android.ui.adapter;


import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.DateUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.PrivateMessageEntity;

import java.util.List;

/**
 * @Description 私信用户列表
 */
public class PrivateMessageUserAdapter extends BaseRecycleAdapter<PrivateMessageEntity> {

    public PrivateMessageUserAdapter(int layoutResId, List<PrivateMessageEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PrivateMessageEntity item) {
        // Status "0" puts the "said to me" label before the content. Every other status, null
        // included, uses the "me" label.
        holder.setText(R.id.tv_nickname, item.getNick_name())
                .setText(R.id.tv_is_content, ("0".equals(item.getStatus()) ? "对我说：" : "我：") + item.getContent())
                .setText(R.id.tv_time, DateUtils.formatDate(item.getCreate_date(), "MM-dd HH:mm"));
        ImageLoader.displayAvatar(context, item.getAvatar(), holder.getView(R.id.iv_avater));
    }
}
