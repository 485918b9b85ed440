/*
 * Shows picked image file paths as a grid of square thumbnails, each with a remove button. A
 * trailing "none" entry becomes an add button instead.
 */
package com.lanvoro.android.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.util.ScreenUtils;

import java.io.File;
import java.util.List;

public class UploadImageAdapter extends BaseRecycleAdapter<String> {

    public UploadImageAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String path) {
        ImageView photo = holder.getView(R.id.iv_photo);
        // Each cell is a square a quarter of the screen width wide; a 1080px screen gives 270 by
        // 270 pixels, inside 5dp padding.
        photo.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 4, ScreenUtils.getScreenWidth(context) / 4));
        photo.setPadding(DensityUtils.dpToPx(context, 5f), DensityUtils.dpToPx(context, 5f), DensityUtils.dpToPx(context, 5f), DensityUtils.dpToPx(context, 5f));
        // A "none" path becomes the add button only in the last position. Any other path is loaded
        // as a local file with its remove icon shown.
        if (holder.getAdapterPosition() == getData().size() - 1 && path.equals("none")) {
            holder.setVisible(R.id.iv_remove, false);
            holder.setAdapterClickListener(R.id.iv_photo,new ChildClickListener());
            photo.setImageResource(R.drawable.btn_add);
        } else {
             ImageLoader.displayImage(context, new File(path), photo);
             holder.setVisible(R.id.iv_remove, true);
             holder.setAdapterClickListener(R.id.iv_remove,new ChildClickListener());
        }
    }
}
