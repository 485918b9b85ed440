/*
 * Binds each CircleListEntity to a single title row with a fixed left icon, and shows a divider
 * below every row except the last.
 */
package com.lanvoro.android.ui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.entity.CircleListEntity;

import java.util.List;

public class TopCircleAdapter extends BaseRecycleAdapter<CircleListEntity> {

    public TopCircleAdapter(int layoutResId, List<CircleListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CircleListEntity entity) {

        // With five items, positions 0 to 3 show view_line and position 4 hides it.
        holder.setText(R.id.title, entity.getTopic_title())
                .setVisible(R.id.view_line, holder.getPosition() != getData().size() - 1);

        TextView textView = holder.getView(R.id.title);
        Drawable imgLeft = App.getInstance().getResources().getDrawable(R.drawable.ic_top_circle);
        // setCompoundDrawables draws a drawable only after its bounds are set, so the icon is
        // sized here to 20dp square, for example 60 by 60 pixels at density 3.
        imgLeft.setBounds(0, 0, DensityUtils.dpToPx(App.getInstance().getApplicationContext(), 20f),
                DensityUtils.dpToPx(App.getInstance().getApplicationContext(),20f));
        textView.setCompoundDrawables(imgLeft, null, null, null);
    }
}
