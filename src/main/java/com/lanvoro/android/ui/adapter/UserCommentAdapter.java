/*
 * Binds a user's comments to rows: the comment text, the topic text parsed as HTML, the circle
 * name, up to three comment images and a cover picture chosen by the post's mod_id. loadImages
 * rebuilds the image strip on every bind. convert sets the cover's visibility in each branch, so a
 * recycled row never keeps a stale visibility.
 */
package com.lanvoro.android.ui.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.entity.UserCommentEntity;

import java.util.List;

public class UserCommentAdapter extends BaseRecycleAdapter<UserCommentEntity> {

    public UserCommentAdapter(int layoutResId, List<UserCommentEntity> data) {
        super(layoutResId, data);
    }

    private void loadImages(BaseViewHolder holder,String commentImages){

        // 清除复用视图中的旧图片
        LinearLayout imgLinearLayout = holder.getView(R.id.ll_images);
        // Rows are reused, so the strip is emptied before views are added; otherwise old
        // thumbnails would stack up.
        imgLinearLayout.removeAllViews();

        // 加载用户发布图片
        if (!TextUtils.isEmpty(commentImages)) {

            String[] images = commentImages.split(",");

            // 绑定用户发布的图片
            if (images.length != 0 && !images[0].equals("")) {

                // The thumbnail side is a third of the screen width minus 20dp. At 1080px and
                // density 3 that is (1080 - 60) / 3 = 340 pixels.
                int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 20f);
                for (int j = 0; j < images.length; j++) {
                    // Only the first three images are shown; later ones are ignored.
                    if (j < 3) {
                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(width / 3, width / 3));
                        imageView.setPadding(5, 5, 5, 5);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.displayImage(context, images[j], imageView);
                        imgLinearLayout.addView(imageView);
                    }
                }
            }
        }

    }

    @Override
    protected void convert(BaseViewHolder holder, UserCommentEntity entity) {

        holder.setText(R.id.tv_content, entity.getContent())
                .setText(R.id.tv_title, Html.fromHtml(entity.getTopic_content()))
                .setText(R.id.tv_circle, entity.getGroup_name());

        //绑定用户发布评论图片
        loadImages(holder,entity.getComment_img());

        //根据评论的类型绑定图片
        switch (entity.getMod_id()) {

            case "12":

                //隐藏预览图片
                holder.getView(R.id.iv_cover).setVisibility(View.GONE);
                break;


            case "9":

                holder.getView(R.id.iv_cover).setVisibility(View.VISIBLE);
                ImageLoader.displayImage(context, entity.getVideo_pic(), holder.getView(R.id.iv_cover));
                break;

            case "8":
            case "20":

                if (!TextUtils.isEmpty(entity.getTopic_url())) {

                    holder.getView(R.id.iv_cover).setVisibility(View.VISIBLE);

                    String[] topicImages = entity.getTopic_url().split(",");
                    // A topic_url made only of commas splits into an empty array. The cover then
                    // stays visible with no image loaded here.
                    if (null != topicImages && topicImages.length > 0) {
                        ImageLoader.displayImage(context, topicImages[0], holder.getView(R.id.iv_cover));
                    }

                } else {

                    holder.getView(R.id.iv_cover).setVisibility(View.GONE);
                }
                break;
            default:
                holder.getView(R.id.iv_cover).setVisibility(View.GONE);
                break;
        }
    }

}
