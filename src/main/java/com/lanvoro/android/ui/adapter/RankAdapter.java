/*
 * Shows the top entry of three rankings, one per row, styled by row position rather than by item
 * data. Only the nickname, avatar and likes count come from the item. Backgrounds, label text and
 * like color all come from the position.
 */
package com.lanvoro.android.ui.adapter;


import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.RankEntity;

import java.util.List;

/**
 * @Description 榜单日、周、月榜adapter
 */
public class RankAdapter extends BaseRecycleAdapter<RankEntity> {

    public RankAdapter(int layoutResId, List<RankEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RankEntity item) {
        // Position 0 uses the day drawables, the rank_top_3 color and the label "日榜NO.1". Position
        // 1 uses the month drawables, rank_top_2 and "周榜NO.1". Position 2 and every later position
        // share the year drawables, rank_top_1 and "月榜NO.1".
        holder.setBackgroundResource(R.id.view_bg, holder.getAdapterPosition() == 0 ? R.drawable.ic_rank_day_1 : (holder.getAdapterPosition() == 1 ? R.drawable.ic_rank_month_1 : R.drawable.ic_rank_year_1))
                .setBackgroundResource(R.id.iv_avater, holder.getAdapterPosition() == 0 ? R.drawable.ic_rank_day_3 : (holder.getAdapterPosition() == 1 ? R.drawable.ic_rank_month_3 : R.drawable.ic_rank_year_3))
                .setBackgroundResource(R.id.tv_time, holder.getAdapterPosition() == 0 ? R.drawable.ic_rank_day_2 : (holder.getAdapterPosition() == 1 ? R.drawable.ic_rank_month_2 : R.drawable.ic_rank_year_2))
                .setText(R.id.tv_time, holder.getAdapterPosition() == 0 ? "日榜NO.1" : (holder.getAdapterPosition() == 1 ? "周榜NO.1" : "月榜NO.1"))
                .setTextColor(R.id.tv_like, context.getResources().getColor(holder.getAdapterPosition() == 0 ? R.color.rank_top_3 : (holder.getAdapterPosition() == 1 ? R.color.rank_top_2 : R.color.rank_top_1)))
                .setText(R.id.tv_name, item.getNick_name())
                .setText(R.id.tv_like, item.getLikes_num());
        ImageLoader.displayAvatar(context, item.getAvatar(), holder.getView(R.id.iv_avater));
    }
}
