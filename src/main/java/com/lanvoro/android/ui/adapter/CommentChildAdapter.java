/*
 * Renders the replies that CommentAdapter nests under one comment, at most three of them. Each row
 * shows the author, a short date, the text with an optional colored reply prefix, an image strip
 * and an optional voice clip. Voice taps are not played here: they go through ChildClickListener
 * to the OnChildClickListener the parent adapter registers, which forwards the reply's index.
 * convert reads showMore and parentUid while binding, so both must be set before the adapter is
 * attached.
 */
package com.lanvoro.android.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.util.DateUtils;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.ui.activity.ImageShowBigActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentChildAdapter extends BaseRecycleAdapter<CommentEntity> {

    /**
     * True when the parent had more than three replies and only the first three were passed in.
     */
    private boolean showMore;
    /**
     * Uid of the parent comment's author. Replies aimed at that author are shown without a prefix.
     */
    private String parentUid;


    public CommentChildAdapter(int resId, List<CommentEntity> list) {
        super(resId, list);
    }


    @Override
    protected void convert(BaseViewHolder holder, final CommentEntity entity) {

        SpannableStringBuilder content;
        // Besides the parent adapter's rules, the prefix is also skipped when the reply targets
        // parentUid. Under a comment by user 7, "reply to user 7" shows as plain content.
        if (!TextUtils.isEmpty(entity.getTo_nick_name()) && !"0".equals(entity.getPid()) && !entity.getTo_uid().equals(entity.getUid())&& !entity.getTo_uid().equals(parentUid)) {
            String reply = "回复" + entity.getTo_nick_name() + ":" + entity.getContent();
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.reply));
            content = new SpannableStringBuilder(reply);
            content.setSpan(span, 2, entity.getTo_nick_name().length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            content = new SpannableStringBuilder(entity.getContent());
        }

        // The date uses the pattern MM-dd HH:mm, for example 03-14 09:05. Every row except the
        // last gets a divider, so with three rows, positions 0 and 1 get one. The more label can
        // appear only on position 2, the third row.
        holder.setText(R.id.tv_name, entity.getNick_name())
                .setText(R.id.tv_time, DateUtils.formatDate(entity.getCreate_date(), "MM-dd HH:mm"))
                .setText(R.id.tv_content, content)
                .setBackgroundColor(R.id.view_line, holder.getAdapterPosition() != getData().size() - 1 ? 0xffeaeaeb : 0x00000000)
                .setVisible(R.id.tv_more, showMore && holder.getAdapterPosition() == 2);


        LinearLayout llImg = holder.getView(R.id.ll_images);
        if (TextUtils.isEmpty(entity.getComment_img())) {
            llImg.setVisibility(View.GONE);
        } else {
            llImg.setVisibility(View.VISIBLE);
            // Same comma-separated format as the parent rows. The strip is cleared first because
            // this row view may have shown another reply's images.
            final String[] images = entity.getComment_img().split(",");
            if (images != null && images.length > 0) {
                llImg.removeAllViews();
                RoundedImageView childImage;
                LinearLayout.LayoutParams layoutParams;
                for (int i = 0; i < images.length; i++) {
                    final int imagePosition = i;
                    childImage = new RoundedImageView(context);
                    childImage.setCornerRadius(DensityUtils.dpToPx(context, 4f));
                    layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 80), DensityUtils.dpToPx(context, 80));
                    layoutParams.setMargins(DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 2));
                    childImage.setLayoutParams(layoutParams);
                    ImageLoader.displayImage(context, ImageLoader.getThumbnailUrl(images[i]), childImage);
                    childImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // The viewer receives every image URL of this reply plus the tapped
                            // index.
                            bundle.putStringArrayList("images", new ArrayList<>(Arrays.asList(images)));
                            bundle.putInt("position", imagePosition);
                            Intent intent = new Intent(context, ImageShowBigActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                    llImg.addView(childImage);
                }
            }

        }

        //播放语音----------------------start----
        if (!TextUtils.isEmpty(entity.getComment_voice())) {
            holder.setVisible(R.id.ll_voice_info, true);
            ImageView imageView = holder.getView(R.id.iv_voice_play);
            // The voice tap has no local handler. It goes to the registered child-click listener,
            // which passes this row's position up as childPosition.
            holder.setText(R.id.tv_voice_time, entity.getComment_voice_time() + "\"")
                    .setAdapterClickListener(R.id.ll_voice_info, new ChildClickListener());
            // voice_from_icon is cast to AnimationDrawable, so that drawable must be animated for
            // this to work.
            if (entity.isVoiceIsPlaying()) {
                holder.setBackgroundResource(R.id.view_voice_bar, R.drawable.bg_voice_focus);
                imageView.setImageResource(R.drawable.voice_from_icon);
                ((AnimationDrawable) imageView.getDrawable()).start();
            } else {
                holder.setBackgroundResource(R.id.view_voice_bar, R.drawable.bg_voice_nomal);
                imageView.setImageResource(R.drawable.voice_from_icon);
                ((AnimationDrawable) imageView.getDrawable()).stop();
                // The still frame replaces the stopped animation, so idle rows show a static icon.
                imageView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
            }


        } else {
            holder.setVisible(R.id.ll_voice_info, false);
        }
        //播放语音----------------------end----



    }

    /**
     * Compared against each reply's to_uid during binding.
     */
    public void setParentUid(String uid) {
        this.parentUid = uid;
    }

    /**
     * Only the third row reads this flag.
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }
}
