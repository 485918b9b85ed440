/*
 * Binds exchangeable items with name, detail, formatted price and remaining stock, plus a bar of
 * how many are taken. Pay taps go to the adapter's child-click listener.
 */
package com.lanvoro.android.ui.adapter;

import android.widget.ProgressBar;

import com.lanvoro.android.R;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.entity.CoinExchangeEntity;

import java.util.List;

/**
 * description: 麦签兑换adapter
 */
public class CoinExChangeAdapter extends BaseRecycleAdapter<CoinExchangeEntity> {
    public CoinExChangeAdapter(int layoutResId, List<CoinExchangeEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CoinExchangeEntity entity) {
        holder.setText(R.id.tv_name, entity.getName())
                .setText(R.id.tv_describe, entity.getDetail())
                .setText(R.id.tv_price, String.format(context.getString(R.string.coin_price), entity.getPrice()))
                .setText(R.id.tv_surplus, String.format(context.getString(R.string.coin_surplus), entity.getS_num()))
                .setAdapterClickListener(R.id.btn_pay, new ChildClickListener());
        ProgressBar progressBar = holder.getView(R.id.pb_snatch_progress);
        // The bar's maximum is num and its progress is num minus s_num. Example: num "50" and
        // s_num "20" give a maximum of 50 and progress of 30. Both must be integer strings or
        // Integer.parseInt throws NumberFormatException.
        progressBar.setMax(Integer.parseInt(entity.getNum()));
        progressBar.setProgress(Integer.parseInt(entity.getNum()) - Integer.parseInt(entity.getS_num()));
        ImageLoader.displayImage(context, entity.getPic_url(), holder.getView(R.id.iv_avater));

    }
}
