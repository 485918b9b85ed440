/*
 * Binds the user's own comments: comment text, topic text rendered from HTML, circle name, up to
 * three comment images, and a cover chosen by the module id. bindImages rebuilds the image strip
 * from scratch each time. convert then sets the cover's visibility in every branch, so a recycled
 * row never keeps a previous item's state.
 */
package com.lanvoro.android.ui.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.entity.UserCommentEntity;

import java.util.List;

/**
 * @Description 我的评论adapter
 */
public class MineCommentAdapter extends BaseRecycleAdapter<UserCommentEntity> {

    public MineCommentAdapter(int layoutResId, List<UserCommentEntity> data) {
        super(layoutResId, data);
    }

    private void bindImages(BaseViewHolder holder, String imgs) {
        LinearLayout imagesLayout = holder.getView(R.id.ll_images);
        // Holders are recycled, so old thumbnails must be cleared first; otherwise images from
        // earlier rows would pile up.
        imagesLayout.removeAllViews();
        if (!TextUtils.isEmpty(imgs)) {
            String[] images = imgs.split(",");
            // A list whose first entry is empty, such as ",a.jpg", shows no images at all.
            if (images.length != 0 && !images[0].equals("")) {
                // Each of at most three cells is a third of (screen width minus 20dp): 1080px at
                // density 3 gives (1080-60)/3 = 340px squares. Entries past the third are ignored.
                int size = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 20);
                for (int k = 0; k < images.length; k++) {
                    if (k < 3) {
                        RoundedImageView roundedImageView = new RoundedImageView(context);
                        roundedImageView.setCornerRadius(DensityUtils.dp2px(context, 4));
                        roundedImageView.setLayoutParams(new LinearLayout.LayoutParams(size / 3, size / 3));
                        roundedImageView.setPadding(5, 5, 5, 5);
                        roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.displayImage(context, images[k], roundedImageView);
                        imagesLayout.addView(roundedImageView);
                    }
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, UserCommentEntity item) {
        holder.setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_title, Html.fromHtml(item.getTopic_content()))
                .setText(R.id.tv_circle, item.getGroup_name());
        bindImages(holder, item.getComment_img());
        // getMod_id must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (item.getMod_id()) {
            case "9"://视频
                holder.getView(R.id.iv_cover).setVisibility(View.VISIBLE);
                ImageLoader.displayImage(context, item.getVideo_pic(), holder.getView(R.id.iv_cover));
                break;
            // These ids show the first entry of the comma-separated topic URL list, or hide the
            // cover when that list is empty.
            case "20":
            case "8":
                if (TextUtils.isEmpty(item.getTopic_url())) {
                    holder.getView(R.id.iv_cover).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.iv_cover).setVisibility(View.VISIBLE);
                    String[] images = item.getTopic_url().split(",");
                    if (images != null && images.length > 0)
                        ImageLoader.displayImage(context, images[0], holder.getView(R.id.iv_cover));
                }
                break;
            // Id "12" and every unlisted id hide the cover.
            case "12":
                holder.getView(R.id.iv_cover).setVisibility(View.GONE);
                break;
            default:
                holder.getView(R.id.iv_cover).setVisibility(View.GONE);
                break;
        }
    }
}
