/*
 * Renders top-level comments as rows and nests up to three replies per comment in a
 * CommentChildAdapter. Each row gets an optional colored reply prefix, the like state, an image
 * strip, an optional voice clip and a reply list. Taps open a user's home, a full-size image
 * viewer or CommentListActivity. Voice taps are not played here; they are reported through
 * VoiceListener with the parent's position and, for a reply, the child index. The click handlers
 * read listener, modId, topicId and hotList only when they fire.
 */
package com.lanvoro.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lanvoro.android.ui.activity.CommentListActivity;
import com.lanvoro.android.ui.activity.ImageShowBigActivity;
import com.lanvoro.android.ui.activity.UserHomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentAdapter extends BaseRecycleAdapter<CommentEntity> {

    /**
     * Receives voice taps from this list and from every nested reply list. Both handlers call it
     * without a null check, so it must be set before any voice row is tapped.
     */
    private CommentAdapter.VoiceListener listener;
    /**
     * Sent as mod_id and topic_id to CommentListActivity when a reply row is tapped. Both stay
     * null until setIds is called.
     */
    private String modId, topicId;
    /**
     * When false, reported voice positions are the adapter position minus one; when true they are
     * passed unchanged. The same value is sent as the isHot extra.
     */
    private boolean hotList = false;

    public interface VoiceListener {
        void onVoiceClick(int parentPosition, int childPosition);
    }

    public CommentAdapter(int resId, List<CommentEntity> list) {
        super(resId, list);
    }


    @Override
    protected void convert(BaseViewHolder holder, final CommentEntity entity) {
        if (entity != null) {
            SpannableStringBuilder content;
            // The prefix is added only for a reply (pid not "0") whose target is someone other
            // than the author, so a reply to oneself shows just its content.
            if (!TextUtils.isEmpty(entity.getTo_nick_name()) && !"0".equals(entity.getPid()) && !entity.getTo_uid().equals(entity.getUid())) {
                String reply = "回复" + entity.getTo_nick_name() + ":" + entity.getContent();
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.reply));
                content = new SpannableStringBuilder(reply);
                // The span starts at 2, the length of the 回复 prefix, and ends after the nickname.
                // For example, to_nick_name "Ann" and content "hi" give "回复Ann:hi", colored from
                // index 2 up to 5, which covers only "Ann".
                content.setSpan(span, 2, entity.getTo_nick_name().length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                content = new SpannableStringBuilder(entity.getContent());
            }

            holder.setText(R.id.tv_name, entity.getNick_name())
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
        }

        ImageLoader.displayAvatar(context, entity.getAvatar(), holder.getView(R.id.iv_avater));

        LinearLayout llImg = holder.getView(R.id.ll_images);
        if (TextUtils.isEmpty(entity.getComment_img())) {
            llImg.setVisibility(View.GONE);
        } else {
            llImg.setVisibility(View.VISIBLE);
            // comment_img is a comma-separated list. "a.jpg,b.jpg" gives two thumbnails, while
            // "a.jpg," gives one, because String.split drops trailing empty strings.
            final String[] images = entity.getComment_img().split(",");
            if (images != null && images.length > 0) {
                // Row views are recycled, so thumbnails left by the entity previously bound to
                // this view are removed before new ones are added.
                llImg.removeAllViews();
                RoundedImageView childImage;
                LinearLayout.LayoutParams layoutParams;
                for (int i = 0; i < images.length; i++) {
                    final int imagePosition = i;
                    childImage = new RoundedImageView(context);
                    childImage.setCornerRadius(DensityUtils.dpToPx(context, 4f));
                    // Each thumbnail is a fixed 80dp square with 2dp margins on every side,
                    // converted to pixels for the screen density. The final copy of i gives each
                    // click its own index, so the second image sends position 1.
                    layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 80), DensityUtils.dpToPx(context, 80));
                    layoutParams.setMargins(DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 2));
                    childImage.setLayoutParams(layoutParams);
                    childImage.setScaleType(ImageView.ScaleType.CENTER);
                    ImageLoader.displayImage(context, ImageLoader.getThumbnailUrl(images[i]), childImage);
                    childImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // The viewer receives all of this comment's image URLs, not only the
                            // tapped one, together with the tapped index.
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
            holder.setText(R.id.tv_voice_time, entity.getComment_voice_time() + "\"")
                    .setOnClickListener(R.id.ll_voice_info, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports the parent's own clip with childPosition -1. Outside the hot
                            // list, a row at adapter position 5 is reported as 4.
                            listener.onVoiceClick(hotList ? holder.getAdapterPosition() : (holder.getAdapterPosition() - 1), -1);
                        }
                    });
            ImageView imageView = holder.getView(R.id.iv_voice_play);
            // voice_from_icon must be an AnimationDrawable, since it is cast to one to start or
            // stop its frames.
            if (entity.isVoiceIsPlaying()) {
                holder.setBackgroundResource(R.id.view_voice_bar, R.drawable.bg_voice_focus);
                imageView.setImageResource(R.drawable.voice_from_icon);
                ((AnimationDrawable) imageView.getDrawable()).start();
            } else {
                holder.setBackgroundResource(R.id.view_voice_bar, R.drawable.bg_voice_nomal);
                imageView.setImageResource(R.drawable.voice_from_icon);
                ((AnimationDrawable) imageView.getDrawable()).stop();
                // After the animation is stopped, the still frame chatfrom_voice_playing_f3
                // replaces it, so idle and recycled rows show a static icon.
                imageView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
            }


        } else {
            holder.setVisible(R.id.ll_voice_info, false);
        }
        //播放语音----------------------end----


        if (entity.getChild() != null && entity.getChild().size() > 0) { //子回复

            holder.setVisible(R.id.rv_child, true)
                    .setBackgroundColor(R.id.view_line, 0x00000000);

            RecyclerView recyclerView = holder.getView(R.id.rv_child);
            recyclerView.setFocusable(false);

            boolean showMore = false;
            List<CommentEntity> list = null;
            // At most three replies are shown. With five replies, subList passes the first three
            // and showMore tells the child adapter to show its more label. The divider above is
            // cleared because replies follow it.
            if (entity.getChild().size() > 3) {

                showMore = true;
                list = entity.getChild().subList(0, 3);

            } else {

                list = entity.getChild();
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            CommentChildAdapter adapter = new CommentChildAdapter(R.layout.item_comment_child, list);
            // With the parent's uid, the child adapter leaves out the reply prefix for replies
            // addressed to this comment's author.
            adapter.setParentUid(entity.getUid());
            adapter.setShowMore(showMore);
            recyclerView.setAdapter(adapter);
            // Tapping any reply row opens CommentListActivity for the parent comment: the parent
            // entity and the parent's id are sent, not the tapped reply's.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", entity);
                    bundle.putString("mod_id", modId);
                    bundle.putString("topic_id", topicId);
                    bundle.putString("comment_id", entity.getId());
                    // the hot list's adapter is the one with hotList set
                    bundle.putBoolean("isHot", hotList);
                    Navigator.openActivityWithBundle((Activity) context, CommentListActivity.class, bundle);
                }
            });
            // Only ll_voice_info taps inside a reply are forwarded, with the parent's adjusted
            // position and the reply's index within the shown replies.
            adapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {
                @Override
                public void onItemChildClick(BaseRecycleAdapter childAdapter, View view, int childPosition) {
                    if (view.getId() == R.id.ll_voice_info) {
                        listener.onVoiceClick(hotList ? holder.getAdapterPosition() : (holder.getAdapterPosition() - 1), childPosition);
                    }
                }
            });


        } else {
            // Without replies, the line is transparent only when the adapter position equals the
            // data size. With 4 comments, the row at position 4 has no line and the row at
            // position 3 gets the divider color.
            holder.setVisible(R.id.rv_child, false)
                    .setBackgroundColor(R.id.view_line, (holder.getAdapterPosition() != getData().size()) ? 0xffe3e3e3 : 0x00000000);
        }


    }

    public void setListener(CommentAdapter.VoiceListener listener) {
        this.listener = listener;
    }


    /**
     * Both ids are read only when a reply is tapped, so setting them after binding still affects
     * later taps.
     */
    public void setIds(String modId, String topicId) {
        this.modId = modId;
        this.topicId = topicId;
    }

    /**
     * Read at tap time, so it changes the reported positions and the isHot extra even for rows
     * already bound.
     */
    public void setHotList(boolean hotList) {
        this.hotList = hotList;
    }
}
