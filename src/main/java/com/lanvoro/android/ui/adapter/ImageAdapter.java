/*
 * Sizes each image cell by how many URLs the list holds, loads the image or a placeholder, and
 * opens a full-screen viewer on tap. The size is recomputed in every convert call from the current
 * list size, so the list must be complete before binding.
 */
package com.lanvoro.android.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.util.NetworkUtils;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.ui.activity.ImageShowBigActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseRecycleAdapter<String> {

    /**
     * Gap in dp taken off the screen width for the multi-image layouts; setSpacing only affects
     * rows bound after it is called.
     */
    private int spacing = 20;

    public ImageAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

        ImageView imageView = holder.getView(R.id.iv_image);
        int width;
        int height;
        // For one image the width is the screen width minus 120dp: 1080px at density 3 gives
        // 720px, so the cell is 720x405 (16:9). A URL containing "_islong" drops 80px more and
        // uses a portrait 3:4 box, 640x853.
        if (getData().size() == 1) {
            width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 120);
            if(item.contains("_islong")){
                width = width -80;
            }
            if(item.contains("_islong")){
                height = width *4/3;
            }else{
                height = width * 9 / 16;
            }
        } else if (getData().size() == 2 || getData().size() == 4) {
            // Two or four images get half of (screen minus spacing) at 16:9: with the default 20dp
            // at density 3, (1080-60)/2 gives 510x286.
            width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, spacing)) / 2;
            height = width * 9 / 16;
        } else {
            // Every other count, including three or five or more, gets square thirds: (1080-60)/3
            // gives 340px.
            width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, spacing)) / 3;
            height = width;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 2));
        imageView.setLayoutParams(layoutParams);

        // With the SAVE_FLOW preference on and no Wi-Fi, a local placeholder replaces the network
        // load. A lone image loads its full URL; the others load the thumbnail URL.
        if(PreferenceUtils.getBoolean(context, "SAVE_FLOW",false) && !NetworkUtils.isWifiConnected(context)){
            imageView.setImageResource(R.drawable.default_square_image);
        }else{
            ImageLoader.displayImage(context, getData().size() == 1 ? item : ImageLoader.getThumbnailUrl(item), imageView);
        }

        holder.setVisible(R.id.iv_gif, item.endsWith(".gif"));
        holder.setOnClickListener(R.id.iv_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("images", (ArrayList<String>) getData());
                // The position is read at tap time, so it matches the holder's current place; the
                // viewer receives the whole URL list.
                bundle.putInt("position", holder.getAdapterPosition());
                Intent intent = new Intent(context, ImageShowBigActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
