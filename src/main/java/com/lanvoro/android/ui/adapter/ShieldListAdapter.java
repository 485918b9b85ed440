/*
 * Shows a mixed list of shielded groups, users and tags from ShieldListEntity rows, each type in
 * its own layout. The constructor maps each item type to a layout, and convert binds fields by
 * type. Every row's cancel button goes to the adapter's child click listener.
 */
package com.lanvoro.android.ui.adapter;


import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseMultiItemRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.DateUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.ShieldListEntity;

import java.util.List;

public class ShieldListAdapter  extends BaseMultiItemRecycleAdapter<ShieldListEntity> {


    public ShieldListAdapter(List<ShieldListEntity> data) {
        super(data);
        // Registers the layout for each item type; convert handles exactly these three types.
        addItemType(ShieldListEntity.GROUP, R.layout.item_shield_group);
        addItemType(ShieldListEntity.USER, R.layout.item_shield_user);
        addItemType(ShieldListEntity.TAG, R.layout.item_shield_tag);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShieldListEntity entity) {

        // A row whose type is none of the three falls through with nothing bound.
        switch (entity.getItemType()) {

            case ShieldListEntity.GROUP:

                //绑定组
                ImageLoader.displayImage(context,entity.getPic_url(),holder.getView(R.id.iv_cover));

                holder.setText(R.id.tv_title, entity.getGroup_name())
                        .setText(R.id.tv_subscibe, entity.getName_intro())
                        .setAdapterClickListener(R.id.btn_cancel,new ChildClickListener());
                break;

            case ShieldListEntity.USER:

                //绑定用户
                ImageLoader.displayAvatar(context, entity.getAvatar(), holder.getView(R.id.iv_cover));

                // Gender "1" selects the male background and icon, and any other value selects the
                // female ones. The gender badge text shows the year difference from the birth
                // date, and the fans count gets a suffix appended.
                holder.setText(R.id.tv_name,entity.getNick_name())
                        .setBackgroundResource(R.id.ll_gender,("1".equals(entity.getGender())?R.drawable.bg_gender_male:R.drawable.bg_gender_female))
                        .setImageResource(R.id.iv_gender,("1".equals(entity.getGender())?R.drawable.ic_user_gender_male:R.drawable.ic_user_gender_female))
                        .setText(R.id.tv_gender,  DateUtils.getYearDifference(entity.getBirth_date())+"")
                        .setText(R.id.tv_fans, entity.getFans_num()+"粉丝")
                        .setAdapterClickListener(R.id.btn_cancel,new ChildClickListener());
                break;

            case ShieldListEntity.TAG:

                //绑定标签
                holder.setText(R.id.tv_name,entity.getTag_name())
                        .setAdapterClickListener(R.id.btn_cancel,new ChildClickListener());
                break;
        }
    }
}
