/*
 * Binds each UserEntity in a search result to a row showing the avatar, nick name, a gender icon
 * and an introduction line.
 */
package com.lanvoro.android.ui.adapter;

import android.text.TextUtils;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.UserEntity;

import java.util.List;

public class SearchUserAdapter extends BaseRecycleAdapter<UserEntity> {

    public SearchUserAdapter(int layoutResId, List<UserEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserEntity entity) {

        ImageLoader.displayAvatar(context,entity.getAvatar(), holder.getView(R.id.iv_avater));

        // Gender "2" picks the female search icon, and any other value, null included, picks the
        // male one. An empty or null introduction shows a fixed placeholder line instead.
        holder.setText(R.id.tv_name, entity.getNick_name())
            .setImageResource(R.id.iv_gender,
                ("2".equals(entity.getGender())?R.drawable.ic_search_female:R.drawable.ic_search_male))
            .setText(R.id.tv_describe, TextUtils.isEmpty(entity.getIntroduction())?
                "这个人很懒~":entity.getIntroduction());
    }
}
