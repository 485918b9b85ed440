/*
 * Shows one comment thread as a flat list: row 0 is drawn as the top comment on a white
 * background, and the other rows as replies on a tinted one. This adapter plays voice clips itself
 * through the shared VoicePlayer. A tap flags the tapped entity and plays its URL;
 * notifyDataSetChanged then redraws every row, so only the flagged row animates. Completion, or a
 * second tap on the same row, runs stopVoice, which clears all flags. Reply prefixes depend on
 * topUid, which is captured while row 0 is bound.
 */
package com.lanvoro.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.tool.media.VoicePlayer;
import com.lanvoro.android.ui.activity.ImageShowBigActivity;
import com.lanvoro.android.ui.activity.UserHomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentListAdapter extends BaseRecycleAdapter<CommentEntity> {

    /**
     * True from playVoice until stopVoice. Each entity's voiceIsPlaying marks which row owns
     * the clip.
     */
    private boolean isPlaying;
    /**
     * Uid of the top comment's author. It stays null until row 0 has been bound, and until then it
     * excludes no row from the prefix.
     */
    private String topUid;


    public CommentListAdapter(int resId, List<CommentEntity> list) {
        super(resId, list);
    }

    /**
     * Marks playback as active before VoicePlayer starts preparing the URL, so a tap during
     * preparation is already seen as playing.
     */
    private void playVoice(String url) {
        isPlaying = true;
        VoicePlayer.getInstance().play(url, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // End of the clip clears the playing state and every row's flag.
                stopVoice();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled. MediaPlayer then calls the
                // completion listener, so stopVoice would run here too if VoicePlayer passes these
                // listeners to it.
                return false;
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback begins only once the player is prepared.
                VoicePlayer.getInstance().start();
            }
        });
        // Redraws all rows so the entity flagged by the click handler shows its animation.
        notifyDataSetChanged();
    }

    /**
     * Stops the shared player and clears every entity's flag. Any clip, from any row, ends here.
     */
    private void stopVoice() {
        isPlaying = false;
        VoicePlayer.getInstance().stop();
        resetVoicePlaying();

    }


    /**
     * Clears all flags, then refreshes the list so every animation stops and each row shows the
     * still frame again.
     */
    private void resetVoicePlaying() {
        for (CommentEntity entity : getData()) {
            entity.setVoiceIsPlaying(false);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, final CommentEntity entity) {

        // Row 0's author is remembered here so that later rows can compare reply targets with it.
        if (holder.getAdapterPosition() == 0) {
            topUid = entity.getUid();
        }

        SpannableStringBuilder content;
        // Replies addressed to the top comment's author show without a prefix. The span covers
        // only the nickname after the two-character 回复 prefix.
        if (!TextUtils.isEmpty(entity.getTo_nick_name()) && !"0".equals(entity.getPid()) && !entity.getTo_uid().equals(entity.getUid()) && !entity.getTo_uid().equals(topUid)) {
            String reply = "回复" + entity.getTo_nick_name() + ":" + entity.getContent();
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.reply));
            content = new SpannableStringBuilder(reply);
            content.setSpan(span, 2, entity.getTo_nick_name().length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            content = new SpannableStringBuilder(entity.getContent());
        }

        // Row 0 gets a white background and no divider. All other rows get a tinted background and
        // a divider line.
        holder.setBackgroundColor(R.id.ll_root, (holder.getAdapterPosition() == 0) ? 0xffffffff : 0xfff9f9f9)
                .setBackgroundColor(R.id.view_line, (holder.getAdapterPosition() == 0) ? 0x00000000 : 0xffeaeaeb)
                .setText(R.id.tv_name, entity.getNick_name())
                .setText(R.id.tv_time, DateUtils.getTimeAgo(entity.getCreate_date()))
                .setText(R.id.tv_content, content)
                .setText(R.id.tv_comment_count, entity.getComment_like_count())
                .setTextColor(R.id.tv_comment_count, "0".equals(entity.getComment_is_like()) ? 0xffacacac : 0xffffa119)
                .setImageResource(R.id.iv_comment_like, "0".equals(entity.getComment_is_like()) ? R.drawable.ic_item_comment_up_un : R.drawable.ic_item_comment_up_on)
                .setOnClickListener(R.id.iv_avater, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", entity.getUid());
                        Navigator.openActivityWithBundle((Activity) context, UserHomeActivity.class, bundle);
                    }
                })
        .setAdapterClickListener(R.id.ll_comment_like, new ChildClickListener());

        ImageLoader.displayAvatar(context, entity.getAvatar(), holder.getView(R.id.iv_avater));

        LinearLayout llImg = holder.getView(R.id.ll_images);
        if (TextUtils.isEmpty(entity.getComment_img())) {
            llImg.setVisibility(View.GONE);
        } else {
            llImg.setVisibility(View.VISIBLE);

            // comment_img is comma-separated. The strip is cleared before refilling because row
            // views are recycled.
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
            // An empty duration shows as 0"; a value of "12" is parsed and shown as 12".
            holder.setText(R.id.tv_voice_time, (TextUtils.isEmpty(entity.getComment_voice_time()) ? 0 : Integer.parseInt(entity.getComment_voice_time())) + "\"")
                    .setOnClickListener(R.id.ll_voice_info, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A second tap on the row that is already playing stops the clip.
                            if (isPlaying && entity.isVoiceIsPlaying()) {
                                stopVoice();
                            } else {
                                // Any other playing clip is stopped first. stopVoice clears every
                                // flag, so this row must be flagged after it and not before.
                                if (isPlaying) stopVoice();
                                entity.setVoiceIsPlaying(true);
                                playVoice(entity.getComment_voice());
                            }
                        }
                    });
            // voice_from_icon must be an AnimationDrawable because of the casts below.
            if (entity.isVoiceIsPlaying()) {
                imageView.setImageResource(R.drawable.voice_from_icon);
                ((AnimationDrawable) imageView.getDrawable()).start();
            } else {
                imageView.setImageResource(R.drawable.voice_from_icon);
                ((AnimationDrawable) imageView.getDrawable()).stop();
                // Idle rows end on the still frame instead of the animation's first frame.
                imageView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
            }


        } else {
            holder.setVisible(R.id.ll_voice_info, false);
        }
        //播放语音----------------------end----


    }


}
