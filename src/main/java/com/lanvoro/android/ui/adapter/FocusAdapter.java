/*
 * Binds followed-user rows. Each row shows the avatar, nickname, a gender badge, a number derived
 * from the birth date and a fans count. BaseRecycleAdapter calls convert for each visible item
 * with a recycled holder, so every view is set on every call.
 */
package com.lanvoro.android.ui.adapter;


import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.DateUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.UserEntity;

import java.util.List;

/**
 * @Description 关注adapter
 */
public class FocusAdapter extends BaseRecycleAdapter<UserEntity> {

    public FocusAdapter(int layoutResId, List<UserEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserEntity item) {
        ImageLoader.displayAvatar(context, item.getAvatar(), holder.getView(R.id.iv_avater));
        // Gender "2" selects the female background and icon; any other value, null included, gets
        // the male ones. The gender text is the value DateUtils.getYearDifference returns for the
        // birth date, turned into text by joining it to an empty string.
        holder.setText(R.id.tv_name, item.getNick_name())
                .setBackgroundResource(R.id.ll_gender, "2".equals(item.getGender()) ? R.drawable.bg_gender_female : R.drawable.bg_gender_male)
                .setImageResource(R.id.iv_gender, "2".equals(item.getGender()) ? R.drawable.ic_user_gender_female : R.drawable.ic_user_gender_male)
                .setText(R.id.tv_gender, "" + DateUtils.getYearDifference(item.getBirth_date()))
                .setText(R.id.tv_fans, item.getFans_num() + "粉丝");
    }
}
