/*
 * Binds a row of operation buttons, each an icon with a name. Icons are square at one fifth of
 * (screen width minus 10dp) with 8dp padding, so five fit across. On a 1080px screen at density 3
 * that is (1080-30)/5 = 210px.
 */
package com.lanvoro.android.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.entity.OperateItemEntity;

import java.util.List;

/**
 * @Description 操作项adapter
 */
public class OperateAdapter extends BaseRecycleAdapter<OperateItemEntity> {

    public OperateAdapter(int layoutResId, List<OperateItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OperateItemEntity item) {
        int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 10);
        ImageView imageView = holder.getView(R.id.iv_image);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width / 5, width / 5));
        imageView.setPadding(DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8));
        // getImage is used as a drawable resource id, not a URL.
        imageView.setImageResource(item.getImage());
        holder.setText(R.id.tv_name, item.getName());
    }
}
