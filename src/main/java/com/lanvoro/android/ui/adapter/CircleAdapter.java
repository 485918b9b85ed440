/*
 * Binds a feed of CircleListEntity posts in four registered layouts: image/text, video, voice, and
 * one more. For every item whose view type is not 5, convert fills the shared author row,
 * counters, like/tread state and click handlers, and optionally the first three comments. It then
 * fills a per-type section: an image grid or single image, a video cover, or a voice bar. Voice
 * playback uses one shared VoicePlayer, tracked by voicePlaying plus a per-post and per-comment
 * isVoiceIsPlaying flag, and each play or stop calls notifyDataSetChanged so convert redraws the
 * animation. Flags from setDisplayOptions are read on every bind.
 */
package com.lanvoro.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.share.ShareHelper;
import com.lanvoro.android.tool.media.VoicePlayer;
import com.lanvoro.android.util.DateUtils;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.NetworkUtils;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.util.StringUtils;
import com.lanvoro.android.base.BaseMultiItemRecycleAdapter;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.ui.activity.CircleMainActivity;
import com.lanvoro.android.ui.activity.DetailAvtivity;
import com.lanvoro.android.ui.activity.UserHomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description:分组列表adapter
 */
public class CircleAdapter extends BaseMultiItemRecycleAdapter<CircleListEntity> {
    /**
     * Y of the last ACTION_UP on any image grid. It is static, so every grid's touch listener in
     * every adapter instance shares it.
     */
    private static int upY = 0;
    /**
     * Y of the last ACTION_DOWN, compared with upY to tell a tap from a scroll.
     */
    private static int downY = 0;

    /**
     * When true the "from group" link is shown and the time label hidden; when false the reverse.
     */
    private boolean showGroup = true;
    /**
     * Chooses card padding and background over the flat list style, and is passed to bindImageGrid
     * to decide grid spacing.
     */
    private boolean showCard = true;
    /**
     * Comment previews are bound under each post only while this is true.
     */
    private boolean showComments = false;
    /**
     * When a header takes adapter position 0, the position handed to commentUpListener is lowered
     * by one so it indexes the data list.
     */
    private boolean hasHeader = false;
    /**
     * Receives like taps on a comment row; while null those taps do nothing.
     */
    private CircleAdapter.CommentClickListener commentUpListener;
    /**
     * True from playVoice until stopVoice; together with an item's isVoiceIsPlaying it decides
     * whether a tap stops playback or switches clips.
     */
    private boolean voicePlaying;

    //是否现实更多按钮默认不显示
    private boolean showMore = false;

    /**
     * Registers one layout per item type; convert's switch handles the IMAGE_TEXT, VIDEO and VOICE
     * types.
     */
    public CircleAdapter(List<CircleListEntity> data) {
        super(data);
        addItemType(CircleListEntity.IMAGE_TEXT, R.layout.item_general_list_image_text);
        addItemType(CircleListEntity.VIDEO, R.layout.item_general_list_video);
        addItemType(CircleListEntity.VOICE, R.layout.item_general_list_voice);
        addItemType(CircleListEntity.SELECTION, R.layout.item_general_list_preitem);
    }

    /**
     * Cover used when sharing: for mod_id "9" the video thumbnail, otherwise the first
     * comma-separated entry of topic_url.
     */
    private String getCoverUrl(CircleListEntity entity) {
        if ("9".equals(entity.getMod_id()))
            return entity.getVideo_pic();
        else
            return StringUtils.firstCommaSegment(entity.getTopic_url());
    }

    /**
     * Shows a post's images in a grid, or hides the grid when topic_url is empty. Column count
     * follows image count: 1 image gives 1 column, 2 or 4 give 2 (so 4 forms a 2x2 square), and 3,
     * 5 or more give 3. It is static so other screens can call it.
     */
    public static void bindImageGrid(final Context context,
                                     RecyclerView recyclerView,
                                     final CircleListEntity entity,
                                     boolean card) {
        if (TextUtils.isEmpty(entity.getTopic_url())) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // String.split drops trailing empty strings, so "a,b," yields two images; a leading
            // comma still yields an empty first entry.
            String[] urls = entity.getTopic_url().split(",");
            if (urls != null && urls.length > 0) {
                List<String> images = new ArrayList<>(Arrays.asList(urls));
                RecyclerView.LayoutManager layoutManager = null;
                if (images.size() == 1) {
                    layoutManager = new GridLayoutManager(context, 1);
                } else if (images.size() == 2 || images.size() == 4) {
                    layoutManager = new GridLayoutManager(context, 2);
                } else {
                    layoutManager = new GridLayoutManager(context, 3);
                }
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setFocusable(false);
                // A new ImageAdapter is built on each bind because a recycled grid may still hold
                // another post's images.
                ImageAdapter adapter = new ImageAdapter(R.layout.view_item_multi_image, images);
                // The flat style sets a spacing of 20 between cells; the card style keeps the
                // adapter's default.
                if (!card) {
                    adapter.setSpacing(20);
                }
                recyclerView.setAdapter(adapter);
                // The grid would otherwise take the taps meant for the post, so taps are detected
                // by hand from the finger's Y at down and up. Returning false leaves scrolling to
                // the RecyclerView.
                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // 获取手指按下的Y坐标
                                downY = (int) motionEvent.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                // 获取手指离开的Y坐标
                                upY = (int) motionEvent.getY();
                                // Example: down at 200 and up at 206 differ by 6, which is under
                                // 10, so the detail screen opens. Up at 260 differs by 60, is
                                // treated as a scroll, and nothing opens.
                                if (Math.abs(Math.abs(upY) - Math.abs(downY)) < 10) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("tag_id", entity.getTopic_id());
                                    bundle.putString("mod_id", entity.getMod_id());
                                    // The cast requires the context passed in to be an Activity.
                                    Navigator.openActivityWithBundle((Activity) context, DetailAvtivity.class, bundle);
                                }
                                break;
                        }
                        return false;
                    }
                });

            }

        }
    }

    /**
     * Hands the URL to the shared VoicePlayer; playback begins in onPrepared, and on completion
     * stopVoice clears every playing flag.
     */
    private void playVoice(String url) {
        voicePlaying = true;
        VoicePlayer.getInstance().play(url, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopVoice();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                VoicePlayer.getInstance().start();
            }
        });
        // Redraws all rows so the item just flagged as playing shows its animation.
        notifyDataSetChanged();
    }

    /**
     * Shows up to three comments in a nested list, or hides the comment block when there are none.
     * Tapping a row opens the post's detail screen. The like button forwards to commentUpListener,
     * and the voice button toggles that comment's clip.
     */
    private void bindComments(final BaseViewHolder holder, final CircleListEntity entity) {
        if (entity.getComments() != null && entity.getComments().size() > 0) {
            holder.setVisible(R.id.ll_comment_info, true);
            RecyclerView recyclerView = holder.getView(R.id.rv_comment);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setFocusable(false);
            // Example: five comments show the first three; two comments show both.
            RecommendCommendAdapter commentAdapter = new RecommendCommendAdapter(R.layout.item_general_list_comment_child, entity.getComments().size() > 3 ? entity.getComments().subList(0, 3) : entity.getComments());
            recyclerView.setAdapter(commentAdapter);


            commentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tag_id", entity.getTopic_id());
                    bundle.putString("mod_id", entity.getMod_id());
                    Navigator.openActivityWithBundle((Activity) context, DetailAvtivity.class, bundle);
                }
            });

            commentAdapter.setOnChildClickListener(new OnChildClickListener() {
                @Override
                public void onItemChildClick(BaseRecycleAdapter adapter, View view, int position) {
                    CommentEntity commentEntity = (CommentEntity) adapter.getData().get(position);
                    if (view.getId() == R.id.ll_comment_up) {
                        if (commentUpListener != null) {
                            // getAdapterPosition is read at click time, not at bind time. With a
                            // header, adapter position 1 maps to data index 0.
                            commentUpListener.onCommentUp(commentEntity, hasHeader ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition());
                        }
                    } else if (view.getId() == R.id.ll_voice_info) {
                        // Same toggle as the post voice bar: tapping the clip already playing
                        // stops it. Tapping another clip first stops the current one, then flags
                        // and plays the new one.
                        if (voicePlaying && commentEntity.isVoiceIsPlaying()) {
                            stopVoice();
                        } else {
                            if (voicePlaying)
                                stopVoice();
                            commentEntity.setVoiceIsPlaying(true);
                            playVoice(commentEntity.getComment_voice());
                        }
                    }
                }
            });
        } else {
            holder.setVisible(R.id.ll_comment_info, false);
        }
    }

    /**
     * Stops the shared player, then clears all playing flags and redraws through resetVoiceState.
     */
    private void stopVoice() {
        voicePlaying = false;
        VoicePlayer.getInstance().stop();
        resetVoiceState();
    }

    /**
     * Clears isVoiceIsPlaying on every post and on all of its comments, not only the three shown,
     * then rebinds every row so no animation keeps running.
     */
    private void resetVoiceState() {
        for (CircleListEntity entity : getData()) {
            entity.setVoiceIsPlaying(false);
            if (entity.getComments() != null && entity.getComments().size() > 0) {
                for (CommentEntity comment : entity.getComments()) {
                    comment.setVoiceIsPlaying(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, final CircleListEntity entity) {
        // View type 5 skips all of the shared binding below; for it only the per-type switch runs.
        if (holder.getItemViewType() != 5) {
            // Card style uses 10dp sides and 7dp top with no bottom padding on a card background;
            // flat style uses only 10dp of bottom padding.
            if (showCard) {
                ScreenUtils.setPadding(holder.getView(R.id.ll_root), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 7), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 0));
                holder.setBackgroundResource(R.id.ll_root, R.drawable.card_selector_item);
            } else {
                ScreenUtils.setPadding(holder.getView(R.id.ll_root), 0, 0, 0, DensityUtils.dp2px(context, 10));
                holder.setBackgroundResource(R.id.ll_root, R.drawable.selector_item);
            }
            ImageLoader.displayAvatar(context, entity.getAvatar(), holder.getView(R.id.iv_avater));
            // The title shows topic_title for mod_id "20" and topic_content otherwise, both parsed
            // as HTML. The group line wraps the group name in a colored font tag, and the counts
            // go through StringUtils.formatCount with a Chinese suffix.
            holder.setText(R.id.tv_name, entity.getNick_name())
                    .setText(R.id.tv_group, Html.fromHtml("发自<font color='#01a8ff'>" + entity.getGroup_name() + "</font>"))
                    .setVisible(R.id.tv_group, showGroup)
                    .setVisible(R.id.tv_time, !showGroup)
                    .setVisible(R.id.iv_more, showMore)
                    .setText(R.id.tv_time, DateUtils.getTimeAgo(entity.getCreate_date()))
                    .setText(R.id.tv_title, Html.fromHtml("20".equals(entity.getMod_id()) ? entity.getTopic_title() : entity.getTopic_content()))
                    .setText(R.id.tv_comment_count, StringUtils.formatCount(entity.getComment_count()) + "评论")
                    .setText(R.id.tv_share_count, StringUtils.formatCount(entity.getShare_count()) + "分享")
                    .setText(R.id.tv_down_count, StringUtils.formatCount(entity.getTread_num()) + "踩")
                    .setText(R.id.tv_up_count, StringUtils.formatCount(entity.getLikes_count()) + "赞")
                    .setTextColor(R.id.tv_up_count, "0".equals(entity.getIs_likes()) ? 0xFF8B8B8B : 0xFFFFB400)
                    .setTextColor(R.id.tv_down_count, "0".equals(entity.getIs_tread()) ? 0xFF8B8B8B : 0xFF31B8FF)
                    .setImageResource(R.id.iv_up, "1".equals(entity.getIs_likes()) ? R.drawable.ic_item_up_on : R.drawable.ic_item_up_un)
                    .setImageResource(R.id.iv_down, "1".equals(entity.getIs_tread()) ? R.drawable.ic_item_down_on : R.drawable.ic_item_down_un)
                    .setOnClickListener(R.id.iv_avater, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("uid", entity.getUid());
                            Navigator.openActivityWithBundle((Activity) context, UserHomeActivity.class, bundle);
                        }
                    })
                    .setOnClickListener(R.id.tv_group, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("group_id", entity.getGroup_id());
                            bundle.putString("group_name", entity.getGroup_name());
                            Navigator.openActivityWithBundle((Activity) context, CircleMainActivity.class, bundle);
                        }
                    })
                    .setOnClickListener(R.id.ll_share, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shares the same title text the row shows, topic_content as the
                            // description, and the cover chosen by getCoverUrl.
                            new ShareHelper().share(entity.getMod_id(), entity.getTopic_id(),
                                    "20".equals(entity.getMod_id())
                                            ? entity.getTopic_title() : entity.getTopic_content(),
                                    entity.getTopic_content(), getCoverUrl(entity));
                        }
                    })
                    .setAdapterClickListener(R.id.ll_down, new ChildClickListener())
                    .setAdapterClickListener(R.id.ll_up, new ChildClickListener())
                    .setAdapterClickListener(R.id.iv_more, new ChildClickListener());
            if (showComments)
                bindComments(holder, entity);
        }

        // Content width is the screen width minus 20dp. Example: a 1080px screen at density 3
        // gives 1080 - 60 = 1020px.
        int screenWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 20);
        switch (holder.getItemViewType()) {
            case CircleListEntity.IMAGE_TEXT:
                // Posts with mod_id "20" or an external link show one image in place of the grid.
                if ("20".equals(entity.getMod_id()) || !TextUtils.isEmpty(entity.getOut_url())) {
                    holder.setVisible(R.id.iv_image, true).setVisible(R.id.rv_image, false);
                    ImageView iv = holder.getView(R.id.iv_image);
                    LinearLayout.LayoutParams params;
                    // The single image is content width minus 120dp, at 16:9. Example: 1020px at
                    // density 3 gives 1020 - 360 = 660px wide and 660*9/16 = 371px tall (integer
                    // division).
                    params = new LinearLayout.LayoutParams(screenWidth - DensityUtils.dp2px(context, 120), (screenWidth - DensityUtils.dp2px(context, 120)) * 9 / 16);
                    params.setMargins(DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 2));
                    iv.setLayoutParams(params);
                    iv.setPadding(DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10), 0);
                    ImageLoader.displayImage(context, StringUtils.firstCommaSegment(entity.getTopic_url()), iv);
                } else {
                    holder.setVisible(R.id.iv_image, false).setVisible(R.id.rv_image, true);
                    RecyclerView recyclerView = holder.getView(R.id.rv_image);
                    bindImageGrid(context, recyclerView, entity, showCard);
                }
                break;
            case CircleListEntity.VIDEO:
                holder.setText(R.id.tv_danmu_count, entity.getBarrage_count());
                ImageView image = holder.getView(R.id.iv_video_cover);
                // The video cover spans the content width at 16:9 plus 3dp. Example: 1020px gives
                // 573 + 9 = 582px tall.
                image.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16 + DensityUtils.dp2px(context, 3)));
                // With the SAVE_FLOW preference on and no Wi-Fi, a local placeholder replaces the
                // network thumbnail.
                if (PreferenceUtils.getBoolean(context, "SAVE_FLOW", false) && !NetworkUtils.isWifi(context))
                    image.setImageResource(R.drawable.default_square_image);
                else
                    ImageLoader.displayImage(context, entity.getVideo_pic(), image);
                // Taps on the video info area go to the adapter's child-click listener.
                holder.setAdapterClickListener(R.id.ll_video_info, new ChildClickListener());
                break;
            case CircleListEntity.VOICE:
                final ImageView ivVoice = holder.getView(R.id.iv_voice_play);
                // The duration label is voice_time parsed as an integer with a trailing double
                // quote, or 0 when empty. A non-numeric value makes Integer.parseInt throw
                // NumberFormatException during binding.
                holder.setText(R.id.tv_voice_time, (!TextUtils.isEmpty(entity.getVoice_time()) ? Integer.parseInt(entity.getVoice_time()) : 0) + "\"").setOnClickListener(R.id.ll_voice_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the playing post stops it. Otherwise any other playing clip is
                        // stopped first, which clears all flags, and then this post is flagged and
                        // played.
                        if (voicePlaying && entity.isVoiceIsPlaying()) {
                            stopVoice();
                        } else {
                            if (voicePlaying)
                                stopVoice();
                            entity.setVoiceIsPlaying(true);
                            playVoice(entity.getVoice_url());
                        }
                    }
                });
                // voice_from_icon is set in both branches before the cast to AnimationDrawable;
                // when idle, the animation is stopped and replaced by a static frame.
                if (entity.isVoiceIsPlaying()) {
                    holder.setBackgroundResource(R.id.view_voice_bar, R.drawable.bg_voice_focus);
                    ivVoice.setImageResource(R.drawable.voice_from_icon);
                    ((AnimationDrawable) ivVoice.getDrawable()).start();
                } else {
                    holder.setBackgroundResource(R.id.view_voice_bar, R.drawable.bg_voice_nomal);
                    ivVoice.setImageResource(R.drawable.voice_from_icon);
                    ((AnimationDrawable) ivVoice.getDrawable()).stop();
                    ivVoice.setImageResource(R.drawable.chatfrom_voice_playing_f3);
                }
                break;
        }


    }

    public void setOnCommentUpListener(CircleAdapter.CommentClickListener listener) {
        this.commentUpListener = listener;
    }

    /**
     * The values are read in convert, so a change shows only on rows bound after it.
     */
    public void setDisplayOptions(boolean showGroup, boolean showCard, boolean showComments, boolean hasHeader, boolean showMore) {
        this.showGroup = showGroup;
        this.showCard = showCard;
        this.showComments = showComments;
        this.hasHeader = hasHeader;
        this.showMore = showMore;
    }

    /**
     * Callback for a comment's like button. The position is the post's data index, already
     * adjusted for a header.
     */
    public interface CommentClickListener {
        /**
         * 点击评论点赞监听事件
         *
         * @param entity   操作实体
         * @param position position
         */
        void onCommentUp(CommentEntity entity, int position);
    }
}
