/*
 * Binds a full ranking list. The first three rows each get their own avatar frame, badge and like
 * color, and every later row shares a fourth style. The rank shown is the adapter position plus
 * one, so the list must already be sorted in ranking order.
 */
package com.lanvoro.android.ui.adapter;


import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.RankEntity;

import java.util.List;

public class RankListAdapter extends BaseRecycleAdapter<RankEntity> {

    public RankListAdapter(int layoutResId, List<RankEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RankEntity item) {
        // Positions 0, 1 and 2 pick the year, month and day frames with the rank_1 to rank_3
        // badges and the rank_top_1 to rank_top_3 colors. Position 3 onward uses day_4, rank_4 and
        // rank_top_4. Position 4 shows "NO.5". The fans text fills the rank_fans_numer format
        // string.
        holder.setBackgroundResource(R.id.iv_avater, holder.getAdapterPosition() == 0 ? R.drawable.ic_rank_year_3 : (holder.getAdapterPosition() == 1 ? R.drawable.ic_rank_month_3 : (holder.getAdapterPosition() == 2 ? R.drawable.ic_rank_day_3 : R.drawable.ic_rank_day_4)))
                .setBackgroundResource(R.id.tv_top, holder.getAdapterPosition() == 0 ? R.drawable.ic_rank_1 : (holder.getAdapterPosition() == 1 ? R.drawable.ic_rank_2 : (holder.getAdapterPosition() == 2 ? R.drawable.ic_rank_3 : R.drawable.ic_rank_4)))
                .setText(R.id.tv_top, "NO." + (holder.getAdapterPosition() + 1))
                .setTextColor(R.id.tv_like, context.getResources().getColor(holder.getAdapterPosition() == 0 ? R.color.rank_top_1 : (holder.getAdapterPosition() == 1 ? R.color.rank_top_2 : (holder.getAdapterPosition() == 2 ? R.color.rank_top_3 : R.color.rank_top_4))))
                .setTextColor(R.id.tv_like_text, context.getResources().getColor(holder.getAdapterPosition() == 0 ? R.color.rank_top_1 : (holder.getAdapterPosition() == 1 ? R.color.rank_top_2 : (holder.getAdapterPosition() == 2 ? R.color.rank_top_3 : R.color.rank_top_4))))
                .setText(R.id.tv_name, item.getNick_name())
                .setText(R.id.tv_fans, String.format(context.getResources().getString(R.string.rank_fans_numer), item.getFans_num()))
                .setText(R.id.tv_like, item.getLikes_num());

        ImageLoader.displayAvatar(context, item.getAvatar(), holder.getView(R.id.iv_avater));
    }
}
