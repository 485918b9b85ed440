/*
 * Binds each AwardeesEntity to a list row. The row shows the nickname, the bet count in color
 * inside the R.string.buycount label, the bet date, and an avatar image.
 */
package com.lanvoro.android.ui.adapter;

import android.text.Html;
import android.widget.ImageView;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.AwardeesEntity;

import java.util.List;

public class CoinSnatchRecordAdapter extends BaseRecycleAdapter<AwardeesEntity> {

    public CoinSnatchRecordAdapter(int resId, List<AwardeesEntity> list) {
        super(resId, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, final AwardeesEntity entity) {
        // bet_num is wrapped in a font tag before String.format inserts it into the label, so
        // Html.fromHtml colors only the count. For example, bet_num 3 appears as a colored 3 and
        // the surrounding text keeps its normal look.
        holder.setText(R.id.tv_name, entity.getNick_name())
                .setText(R.id.tv_count, Html.fromHtml(String.format(App.getInstance().getString(R.string.buycount), "<font color=\"" + "#fc5725"  + "\">" + entity.getBet_num() + "</font>")))
                .setText(R.id.tv_time, entity.getBet_date());

        ImageView avatar = holder.getView(R.id.iv_avater);
        // default_square_image is passed for both of ImageLoader's extra drawable arguments.
        ImageLoader.displayImage(App.getInstance().getApplicationContext(), entity.getAvatar(), avatar, R.drawable.default_square_image, R.drawable.default_square_image);
    }

}
