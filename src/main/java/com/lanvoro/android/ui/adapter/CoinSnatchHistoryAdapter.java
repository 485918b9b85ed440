/*
 * Binds each AwardeesEntity to a list row. The row shows the nickname, the entity's num in color
 * inside a formatted label, the bet date, and the avatar loaded into iv_avater.
 */
package com.lanvoro.android.ui.adapter;

import android.text.Html;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.AwardeesEntity;

import java.util.List;

public class CoinSnatchHistoryAdapter extends BaseRecycleAdapter<AwardeesEntity> {

    public CoinSnatchHistoryAdapter(int resId, List<AwardeesEntity> list) {
        super(resId, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, final AwardeesEntity entity) {
        // String.format puts num, already wrapped in a font tag, into the R.string.history_num
        // text, so num 12 becomes <font color="#fc5725">12</font>. Html.fromHtml then turns that
        // tag into a colored span, and the rest of the label stays plain.
        holder.setText(R.id.tv_name, entity.getNick_name())
                .setText(R.id.tv_qi, Html.fromHtml(String.format(App.getInstance().getString(R.string.history_num), "<font color=\"" + "#fc5725"  + "\">" + entity.getNum() + "</font>")))
                .setText(R.id.tv_time, entity.getBet_date());

        ImageLoader.displayImage(App.getInstance().getApplicationContext(), entity.getAvatar(), holder.getView(R.id.iv_avater));
    }


}
