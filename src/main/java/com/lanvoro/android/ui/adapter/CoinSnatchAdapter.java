/*
 * Binds snatch rounds: price, number, cost per bet, total cost, bets placed against remaining, the
 * last winner's nickname and a progress bar. The per-bet and total costs are wrapped in an orange
 * font tag and rendered as HTML.
 */
package com.lanvoro.android.ui.adapter;

import android.text.Html;
import android.widget.ProgressBar;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.entity.CoinSnatchEntity;

import java.util.List;

/**
 * description: 麦签夺宝adapter
 */
public class CoinSnatchAdapter extends BaseRecycleAdapter<CoinSnatchEntity> {
    public CoinSnatchAdapter(int layoutResId, List<CoinSnatchEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CoinSnatchEntity entity) {
        // Remaining bets stay "0" unless bet_num exceeds already_bet_num, so the count is never
        // negative. Example: 100 and 70 give "30"; 100 and 120 give "0".
        String surplus = "0";
        if (Integer.valueOf(entity.getBet_num()) > Integer.valueOf(entity.getAlready_bet_num()))
            surplus = String.valueOf(Integer.valueOf(entity.getBet_num()) - Integer.valueOf(entity.getAlready_bet_num()));
        // Total cost is bet_num times per_price, e.g. 100 x 5 = 500. Each numeric field must parse
        // as an integer or binding throws NumberFormatException.
        holder.setText(R.id.tv_price, entity.getPrice())
                .setText(R.id.tv_snatch_number, String.format(context.getString(R.string.coin_snatch_number), entity.getNum()))
                .setText(R.id.tv_snatch_price, Html.fromHtml(String.format(context.getString(R.string.coin_snatch_price), "<font color=\"#fc5725\">"+ entity.getPer_price() + "</font>")))
                .setText(R.id.tv_snatch_total, Html.fromHtml(String.format(context.getString(R.string.coin_snatch_total), "<font color=\"#fc5725\">" + String.valueOf(Integer.parseInt(entity.getBet_num()) * Integer.parseInt(entity.getPer_price())) + "</font>")))
                .setText(R.id.tv_snatch_result, String.format(context.getString(R.string.coin_snatch_result), entity.getBet_num(), surplus))
                .setText(R.id.tv_snatch_win, String.format(App.getInstance().getString(R.string.last_win), entity.getNick_name()));
        ProgressBar progressBar = holder.getView(R.id.pb_snatch_progress);
        // The bar's maximum is bet_num and its progress is already_bet_num; ProgressBar clamps
        // progress to the maximum, so an oversubscribed round shows as full.
        progressBar.setMax(Integer.valueOf(entity.getBet_num()));
        progressBar.setProgress(Integer.valueOf(entity.getAlready_bet_num()));
        ImageLoader.displayImage(context, entity.getPic_url(), holder.getView(R.id.iv_cover));

    }
}
