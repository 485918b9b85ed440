/*
 * Binds comment rows: text, a like toggle, a strip of image thumbnails that open a full-screen
 * viewer, and an optional voice clip bar whose look follows the item's playing flag. Like and
 * voice taps are routed through BaseRecycleAdapter.ChildClickListener, so liking and playback are
 * handled outside this adapter. The adapter only mirrors the state stored on each item when the
 * row is rebound.
 */
package com.lanvoro.android.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import com.lanvoro.android.util.StringUtils;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.ui.activity.ImageShowBigActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description 评论adapter
 */
public class RecommendCommendAdapter extends BaseRecycleAdapter<CommentEntity> {

    public RecommendCommendAdapter(int layoutResId, List<CommentEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommentEntity item) {
        if (item != null) {
            // A like state of "0" shows the _un icon and any other value the _on icon; the count
            // passes through StringUtils.formatCount.
            holder.setText(R.id.tv_name, item.getNick_name())
                    .setText(R.id.tv_comment_content, item.getContent())
                    .setText(R.id.tv_comment_up_count, StringUtils.formatCount(item.getComment_like_count()))
                    .setImageResource(R.id.iv_comment_up, "0".equals(item.getComment_is_like()) ? R.drawable.ic_item_comment_up_un : R.drawable.ic_item_comment_up_on)
                    .setAdapterClickListener(R.id.ll_comment_up, new BaseRecycleAdapter.ChildClickListener());
        }

        LinearLayout imagesLayout = holder.getView(R.id.ll_images);
        // An empty or null image list hides the strip.
        if (TextUtils.isEmpty(item.getComment_img())) {
            imagesLayout.setVisibility(View.GONE);
        } else {
            imagesLayout.setVisibility(View.VISIBLE);
            final String[] images = item.getComment_img().split(",");
            if (images != null && images.length > 0) {
                // The strip is cleared before refilling, because the holder may still carry
                // thumbnails from another comment.
                imagesLayout.removeAllViews();
                // There is no cap on the count. Each image gets a fixed 80dp square with 2dp
                // margins, so four images take 4x84 = 336dp of width.
                for (int k = 0; k < images.length; k++) {
                    RoundedImageView roundedImageView = new RoundedImageView(context);
                    roundedImageView.setCornerRadius(DensityUtils.dp2px(context, 4));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 80), DensityUtils.dp2px(context, 80));
                    layoutParams.setMargins(DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 2));
                    roundedImageView.setLayoutParams(layoutParams);
                    ImageLoader.displayImage(context, ImageLoader.getThumbnailUrl(images[k]), roundedImageView);
                    // This copy of k is captured by the listener. The viewer gets the full-size
                    // URL list and this index, while the strip itself shows thumbnails.
                    final int position = k;
                    roundedImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("images", new ArrayList<String>(Arrays.asList(images)));
                            bundle.putInt("position", position);
                            Intent intent = new Intent(context, ImageShowBigActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                    imagesLayout.addView(roundedImageView);
                }
            }
        }

        if (!TextUtils.isEmpty(item.getComment_voice())) {
            holder.setVisible(R.id.ll_voice_info, true);
            ImageView voicePlayIcon = holder.getView(R.id.iv_voice_play);
            // The duration is followed by a double-quote mark, so 12 appears as 12".
            holder.setText(R.id.tv_voice_time, item.getComment_voice_time() + "\"")
                    .setAdapterClickListener(R.id.ll_voice_info, new BaseRecycleAdapter.ChildClickListener());
            // voice_from_icon must be an AnimationDrawable, because getDrawable is cast to one to
            // start or stop it.
            if (item.isVoiceIsPlaying()) {
                holder.setBackgroundResource(R.id.view_voice_bar, R.drawable.bg_voice_focus);
                voicePlayIcon.setImageResource(R.drawable.voice_from_icon);
                ((AnimationDrawable) voicePlayIcon.getDrawable()).start();
            } else {
                // In the idle state the animation is stopped and then replaced by the static frame
                // chatfrom_voice_playing_f3. A recycled row that was playing therefore shows a
                // still icon.
                holder.setBackgroundResource(R.id.view_voice_bar, R.drawable.bg_voice_nomal);
                voicePlayIcon.setImageResource(R.drawable.voice_from_icon);
                ((AnimationDrawable) voicePlayIcon.getDrawable()).stop();
                voicePlayIcon.setImageResource(R.drawable.chatfrom_voice_playing_f3);
            }
        } else {
            // With no voice clip, the bar is hidden.
            holder.setVisible(R.id.ll_voice_info, false);
        }
    }
}
