/*
 * Binds a chat thread in two layouts, one for the user's own messages and one for the other
 * person's. The constructor registers one layout per view type. convert then switches on the
 * holder's view type, so each branch touches only the view ids of its own layout.
 */
package com.lanvoro.android.ui.adapter;


import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseMultiItemRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.PrivateMessageEntity;

import java.util.List;

/**
 * 私信
 */

public class PrivateMessageAdapter extends BaseMultiItemRecycleAdapter<PrivateMessageEntity> {

    public PrivateMessageAdapter(List data) {
        super(data);
        addItemType(PrivateMessageEntity.OWN, R.layout.item_private_message_own);
        addItemType(PrivateMessageEntity.FRIEND, R.layout.item_private_message_friend);
    }

    @Override
    protected void convert(BaseViewHolder holder, PrivateMessageEntity item) {
        // A view type other than OWN or FRIEND binds nothing. The time is shown as the raw
        // create_date, without formatting.
        switch (holder.getItemViewType()) {
            case PrivateMessageEntity.OWN:
                holder.setText(R.id.tv_own_time, item.getCreate_date())
                        .setText(R.id.tv_own_content, item.getContent());
                ImageLoader.displayAvatar(context, item.getAvatar(), holder.getView(R.id.iv_own_avater));
                break;
            case PrivateMessageEntity.FRIEND:
                holder.setText(R.id.tv_friend_time, item.getCreate_date())
                        .setText(R.id.tv_friend_content, item.getContent());
                ImageLoader.displayAvatar(context, item.getAvatar(), holder.getView(R.id.iv_friend_avater));
                break;
        }
    }
}
