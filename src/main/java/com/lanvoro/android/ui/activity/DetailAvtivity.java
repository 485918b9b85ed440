/*
 * Shows one circle post with its comments and lets the user like, tread, favorite, share, comment
 * on and play the post's media. initTitleWidget inflates the post header and finds its views, then
 * initDataRequest wires the two comment adapters and starts the first loads through the presenter.
 * The presenter's results come back through the CommentDetailContract callbacks, such as
 * setCircleInfo, setCommentList, setLikeStatus and refreshComment. Those callbacks read state kept
 * in fields: the status strings, the counts, and the isHot flag that records which comment list
 * the last tap came from. An Otto bus carries changes both ways, and this screen subscribes to
 * some events it posts itself. The post's voice and comment voices share one VoicePlayer, tracked
 * separately by contentPlaying and isPlaying.
 */
package com.lanvoro.android.ui.activity;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.common.config.AppConfig;
import com.lanvoro.android.share.ShareHelper;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.DateUtils;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.NetworkUtils;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.util.StringUtils;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.util.VideoDownloader;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.tool.event.BusProvider;
import com.lanvoro.android.tool.event.ClearInputEvent;
import com.lanvoro.android.tool.event.CommentCountEvent;
import com.lanvoro.android.tool.event.CommentLikeEvent;
import com.lanvoro.android.tool.event.CommentStatusEvent;
import com.lanvoro.android.tool.event.FavoriteEvent;
import com.lanvoro.android.tool.event.LikeEvent;
import com.lanvoro.android.tool.event.LikeRemovedEvent;
import com.lanvoro.android.tool.event.RemoveCircleEvent;
import com.lanvoro.android.tool.event.ShareCountEvent;
import com.lanvoro.android.tool.event.TreadEvent;
import com.lanvoro.android.tool.media.VoicePlayer;
import com.lanvoro.android.ui.adapter.CommentAdapter;
import com.lanvoro.android.ui.adapter.ImageAdapter;
import com.lanvoro.android.ui.callback.ActionCallback;
import com.lanvoro.android.ui.dialog.ComfirmDialogFragment;
import com.lanvoro.android.ui.dialog.CommentDialogFragment;
import com.lanvoro.android.ui.dialog.ItemOperateOtherDialogFragment;
import com.lanvoro.android.ui.contract.CommentDetailContract;
import com.lanvoro.android.ui.presenter.CircleDetailPresenter;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Detail screen for one circle post. The post body is an inflated header view (detailView) placed
 * at position 0 of the comment list, and the hot comments sit in their own RecyclerView inside
 * that header. Status fields hold server strings, where "0" means off and "1" or any other value
 * means on.
 */
public class DetailAvtivity extends BaseActivity implements View.OnClickListener, CommentDetailContract.CommentDetailPresenter {

    private View detailView;

    private ImageView backImage;

    /**
     * Progress bar for the embedded web page; onProgressChanged fills it while the page loads and
     * hides it at 100.
     */
    private ProgressBar mProgress;

    private ImageView editImage, favoriteImage;

    /**
     * Main comment list; its adapter carries detailView as a header, so the post body scrolls
     * together with the comments.
     */
    private RecyclerView mRecyclerView;

    /**
     * Pull-to-refresh wrapper around mRecyclerView; the scroll listener enables it only while the
     * first visible row sits at the top.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ImageView avatarImage;

    private TextView nameText, timeText, groupText, contentText;

    /**
     * Image grid for posts with no outer link, filled by loadImageRecyclerView from the
     * comma-separated topic_url.
     */
    private RecyclerView imagesRecycleView;

    private RelativeLayout videoLayout;

    private ImageView videoCoverImage;

    private RelativeLayout voiceLayout;

    private TextView voiceTimeText;

    private ImageView voiceImage;

    /**
     * Frame animation of the post's voice icon; it stays null until startAnim runs, and stopAnim
     * allows for that.
     */
    private AnimationDrawable animationDrawable;

    private LinearLayout shareLayout, upLayout, downLayout;

    private ImageView upImage, downImage;

    private TextView commentCountText, shareCountText, upCountText, downCountText;

    /**
     * Hot comments section inside the header; hidden whenever the hot list is null or empty.
     */
    private RelativeLayout hotLayout;

    private RecyclerView hotRecycleView;

    /**
     * Header row above the latest comments, shown only while mAdapter holds at least one comment.
     */
    private LinearLayout latestLayout;

    /**
     * Background bar of the post's voice player, switched between the focus and normal drawables
     * by startAnim and stopAnim.
     */
    private View voiceView;

    /**
     * Assigned only in setPresenter; every load, like, tread, favorite and delete request goes
     * through it.
     */
    private CommentDetailContract.CommentDetailView presenter;

    /**
     * Latest comments, paged 20 at a time with load-more; the whole list is replaced on the first
     * load and on each refresh.
     */
    private CommentAdapter mAdapter;

    /**
     * Hot comments; a new adapter is built on every setHotCommentList call, and this field is null
     * until the first call.
     */
    private CommentAdapter hotAdapter;

    /**
     * mod_id and tag_id come from the intent and key every request and bus event. setCircleInfo
     * sets media_url according to the post type, and the voice player, video screen and web view
     * all use it. out_url is passed on to the video screen.
     */
    private String mod_id, tag_id, media_url, out_url;

    /**
     * Embedded comment input, looked up by id in the layout; setCircleInfo gives it the comment
     * target, and a tap on a comment switches it to a reply.
     */
    private CommentDialogFragment commentFragment;

    /**
     * Length of the post's voice in seconds, parsed from getVoice_time; 0 when that value is
     * empty.
     */
    private int voiceLength = 0;

    /**
     * True while a comment's voice plays through VoicePlayer; startVoice sets it and pauseVoice
     * clears it.
     */
    private boolean isPlaying = false;

    /**
     * True while the post's own voice plays; the voice layout click toggles it, and completion or
     * the start of a comment voice clears it.
     */
    private boolean contentPlaying = false;

    /**
     * Every click, child click and long click handler sets this before acting, so refreshComment
     * and setCommentLikeStatus index the right adapter when they run later.
     */
    private boolean isHot = true;

    /**
     * Screen width in pixels, used to size the video cover.
     */
    private int width;

    /**
     * Post author's uid, handed to the comment fragment as the comment target.
     */
    private String to_uid = null;

    /**
     * Status strings use "0" for off. likeNumber and treadNumber must stay integer strings because
     * setLikeNumber and setDownNumber parse them. setCircleInfo does not set likeStatus; only
     * setLikeStatus or a LikeEvent does, so it is null until one of them runs.
     */
    private String group_name, group_id, tag_to_uid, nick_name, likeNumber = "0", likeStatus, treadNumber = "0", treadStatus, favoriteStatus, tag_Title = null, tag_Cover = null;

    private TextView danmuNumText;

    private WebView webView;

    private RelativeLayout webViewContainer;

    /**
     * Shown in place of latestLayout when there are no comments; a tap on it focuses the comment
     * input.
     */
    private LinearLayout commentEmptyLayout;

    /**
     * Last post passed to setCircleInfo; the edit dialog's download action hands it whole to
     * VideoDownloader.
     */
    private CircleListEntity circleListEntity;

    /**
     * Set only by the video branch of setCircleInfo, and passed to the post's edit dialog.
     */
    private boolean isVideo = false;

    /**
     * Creates the presenter with this activity as its view. The presenter field itself is filled
     * only through setPresenter, which has to happen before initDataRequest sends requests.
     */
    @Override
    protected void newInstance() {
        super.newInstance();
        new CircleDetailPresenter(this);
    }

    /**
     * Reads mod_id and tag_id from the launching intent's extras; every request and bus event of
     * this screen uses them.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        Bundle bundle = getIntent().getExtras();
        mod_id = bundle.getString("mod_id");
        tag_id = bundle.getString("tag_id");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_detail;
    }

    /**
     * Wires the main comment list and starts the first loads. It uses mRecyclerView and
     * detailView, so initTitleWidget must already have run.
     */
    @Override
    protected void initDataRequest() {
        super.initDataRequest();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; setCommentList fills it later.
        mAdapter = new CommentAdapter(R.layout.item_comment, null);
        mAdapter.setIds(mod_id, tag_id);
        mRecyclerView.setAdapter(mAdapter);
        // Page size 20 with load-more on; setCommentList later switches load-more from the
        // server's isMore flag.
        mAdapter.setLoadMore(20, true);
        mAdapter.addHeaderView(detailView);

        mAdapter.setOnLoadMoreListener(new BaseRecycleAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page with 0.
                presenter.loadComments(mod_id, tag_id, 0);
            }
        });

        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Marks the main list as the source, so later callbacks index mAdapter rather than
                // hotAdapter.
                isHot = false;
                CommentEntity entity = mAdapter.getData().get(position);
                onDetailItemClick(entity, false);
            }
        });

        mAdapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {

            @Override
            public void onItemChildClick(BaseRecycleAdapter adapter, View view, int position) {
                isHot = false;
                CommentEntity entity = mAdapter.getData().get(position);
                onDetailItemChildClick(entity, view, position);
            }
        });

        mAdapter.setListener(new CommentAdapter.VoiceListener() {

            @Override
            public void onVoiceClick(int position, int childPosition) {
                onDetailCommentVoicePlay(position, childPosition, false);
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseRecycleAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(View view, int position) {
                CommentEntity entity = mAdapter.getData().get(position);
                isHot = false;
                onDetailItemLongClick(entity, view, position);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh reloads the post and the comments with 1; only setCommentList with
                // isLoad false stops the spinner.
                presenter.loadCircleDetail(mod_id, tag_id);
                presenter.loadComments(mod_id, tag_id, 1);
            }
        });

        // First load: the post detail, then the comments with 2, the same value used after a new
        // comment is posted.
        presenter.loadCircleDetail(mod_id, tag_id);
        presenter.loadComments(mod_id, tag_id, 2);
    }

    /**
     * 获取圈子详情信息
     *
     * @param circleListEntity
     */
    @Override
    public void setCircleInfo(CircleListEntity circleListEntity) {

        // Copies the server's post into fields that clicks read later, fills the header and picks
        // which media block shows. The type branches test the entity's own getMod_id, while
        // onClick tests the mod_id taken from the intent.
        this.circleListEntity = circleListEntity;
        // Both uid fields hold the post author: to_uid goes to the comment fragment, and
        // tag_to_uid goes to the profile, chat, like and tread actions.
        to_uid = tag_to_uid = circleListEntity.getUid();
        nick_name = circleListEntity.getNick_name();
        likeNumber = circleListEntity.getLikes_count();
        treadStatus = circleListEntity.getIs_tread();
        treadNumber = circleListEntity.getTread_num();
        favoriteStatus = circleListEntity.getIs_collection();
        out_url = circleListEntity.getOut_url();

        group_id = circleListEntity.getTg_id();
        group_name = circleListEntity.getGroup_name();
        ImageLoader.displayAvatar(App.getContext(), circleListEntity.getAvatar(), avatarImage);
        nameText.setText(circleListEntity.getNick_name());
        groupText.setText(circleListEntity.getGroup_name());
        // Formats the creation time with the pattern MM-dd HH:mm, which shows month, day and time
        // without the year.
        timeText.setText(DateUtils.formatDate(circleListEntity.getCreate_date(), "MM-dd HH:mm"));
        contentText.setText(circleListEntity.getTopic_content());
        upCountText.setText(StringUtils.formatCount(circleListEntity.getLikes_count()) + "赞");
        downCountText.setText(StringUtils.formatCount(circleListEntity.getTread_num()) + "踩");
        // updateSharedCount later parses this text back after removing 分享, so it relies on
        // formatCount producing a plain integer here.
        shareCountText.setText(StringUtils.formatCount(circleListEntity.getShare_count()) + "分享");
        danmuNumText.setText(circleListEntity.getBarrage_count());
        // "1" shows the filled favorite icon; any other value, null included, shows the empty one.
        favoriteImage.setImageResource("1".equals(favoriteStatus) ? R.drawable.ic_detail_favorite_on : R.drawable.ic_detail_favorite_un);
        tag_Title = circleListEntity.getTopic_title();
        //判断是图片和链接
        if ("8".equals(circleListEntity.getMod_id())) {
            // The share and comment cover is the first comma segment of topic_url, which is the
            // first URL of the image list.
            tag_Cover = StringUtils.firstCommaSegment(circleListEntity.getTopic_url());
            videoLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            // With no outer link the images fill the grid; with one, the page loads in the web
            // view and both the text and the grid are hidden.
            if (TextUtils.isEmpty(circleListEntity.getOut_url())) {
                loadImageRecyclerView(circleListEntity.getTopic_url());
                webViewContainer.setVisibility(View.GONE);
                imagesRecycleView.setVisibility(View.VISIBLE);

            } else {
                imagesRecycleView.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
                webViewContainer.setVisibility(View.VISIBLE);
                // Removes every "amp;" so HTML-escaped links load, e.g. "a?x=1&amp;y=2" becomes
                // "a?x=1&y=2".
                media_url = circleListEntity.getOut_url().replace("amp;", "");
                setWebViewShow(media_url);
            }

        }
        //判断是否是视频
        else if ("9".equals(circleListEntity.getMod_id()) || "7".equals(circleListEntity.getMod_id())) {
            // isVideo is passed to the edit dialog, and media_url becomes the link the video
            // screen receives.
            isVideo = true;
            // A video-site link ("7") plays through the analysis of its site link.
            media_url = "7".equals(circleListEntity.getMod_id()) ? circleListEntity.getOut_url() : circleListEntity.getVideo_url();
            // An empty video picture leaves the cover null rather than an empty string.
            tag_Cover = TextUtils.isEmpty(circleListEntity.getVideo_pic()) ? null : circleListEntity.getVideo_pic();
            webViewContainer.setVisibility(View.GONE);
            imagesRecycleView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
            ImageLoader.displayImage(this, circleListEntity.getVideo_pic(), videoCoverImage);
        }
        //判断是否是音频
        else if ("12".equals(circleListEntity.getMod_id())) {
            media_url = circleListEntity.getVoice_url();
            webViewContainer.setVisibility(View.GONE);
            imagesRecycleView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            // When present, voice_time must be an integer string. For example, "15" shows 15" and
            // an empty value shows 0".
            voiceLength = TextUtils.isEmpty(circleListEntity.getVoice_time()) ? 0 : Integer.parseInt(circleListEntity.getVoice_time());
            voiceTimeText.setText(voiceLength + "\"");
        }
        //有外链时显示链接
        if ("20".equals(circleListEntity.getMod_id())) {
            tag_Cover = StringUtils.firstCommaSegment(circleListEntity.getTopic_url());
            videoLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(circleListEntity.getOut_url())) {
                imagesRecycleView.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
                webViewContainer.setVisibility(View.VISIBLE);
                media_url = circleListEntity.getOut_url().replace("amp;", "");
                setWebViewShow(media_url);
            }
        }

        // Runs after every branch so the comment fragment gets the chosen cover. When no branch
        // set tag_Cover, it keeps whatever value it had before.
        commentFragment.setCommentTarget(mod_id, tag_id, tag_Cover, to_uid);

    }

    /**
     * Finds the title bar and list views, inflates the post header and wires its click targets,
     * including the WebView that sits inside the header.
     */
    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();

        backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);
        editImage = findViewById(R.id.iv_edit);
        editImage.setOnClickListener(this);
        favoriteImage = findViewById(R.id.iv_favorite);
        favoriteImage.setOnClickListener(this);
        mProgress = findViewById(R.id.pb_progress);

        mSwipeRefreshLayout = findViewById(R.id.sf_swipe);
        // Spinner color as an ARGB int.
        mSwipeRefreshLayout.setColorSchemeColors((0xff00c0ff));
        mRecyclerView = findViewById(R.id.rv_comment);

        // Looked up from the layout, not created here; setCircleInfo, the list touch listener and
        // the comment handlers all call into it.
        commentFragment = (CommentDialogFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragment_comment);

        // Inflated with no parent; initDataRequest adds it to the adapter as a header.
        detailView = LayoutInflater.from(this).inflate(R.layout.view_detail_circle, null);

        avatarImage = detailView.findViewById(R.id.iv_avater);
        avatarImage.setOnClickListener(this);
        nameText = detailView.findViewById(R.id.tv_name);
        timeText = detailView.findViewById(R.id.tv_time);
        groupText = detailView.findViewById(R.id.tv_group);
        contentText = detailView.findViewById(R.id.tv_content);
        groupText.setOnClickListener(this);

        imagesRecycleView = detailView.findViewById(R.id.rv_images);
        videoLayout = detailView.findViewById(R.id.ll_video_info);
        danmuNumText = detailView.findViewById(R.id.tv_danmu_count);
        videoLayout.setOnClickListener(this);
        videoCoverImage = detailView.findViewById(R.id.iv_video_cover);

        voiceLayout = detailView.findViewById(R.id.ll_voice_info);
        voiceLayout.setOnClickListener(this);
        voiceTimeText = detailView.findViewById(R.id.tv_voice_time);
        voiceImage = detailView.findViewById(R.id.iv_voice_play);
        voiceView = detailView.findViewById(R.id.view_voice_bar);

        commentCountText = detailView.findViewById(R.id.tv_comment_count);
        shareCountText = detailView.findViewById(R.id.tv_share_count);
        upCountText = detailView.findViewById(R.id.tv_up_count);
        downCountText = detailView.findViewById(R.id.tv_down_count);

        shareLayout = detailView.findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(this);
        upLayout = detailView.findViewById(R.id.ll_up);
        upLayout.setOnClickListener(this);
        // A long press on the like button lists the users who liked the post.
        upLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Bundle bundle = new Bundle();
                // LikeListActivity receives the post id under the key topic_id, not tag_id.
                bundle.putString("mod_id", mod_id);
                bundle.putString("topic_id", tag_id);
                Navigator.openActivityWithBundle(DetailAvtivity.this, LikeListActivity.class, bundle);
                return true;
            }
        });
        downLayout = detailView.findViewById(R.id.ll_down);
        downLayout.setOnClickListener(this);

        upImage = detailView.findViewById(R.id.iv_up);
        downImage = detailView.findViewById(R.id.iv_down);

        hotLayout = detailView.findViewById(R.id.ll_hot);
        hotRecycleView = detailView.findViewById(R.id.rv_hot_comment);

        latestLayout = detailView.findViewById(R.id.ll_latest);
        commentEmptyLayout = detailView.findViewById(R.id.ll_comment_empty);
        commentEmptyLayout.setOnClickListener(this);

        width = ScreenUtils.getScreenWidth(this);
        // The cover fills the width at 16:9 plus 3dp. With a width of 1080, the height is
        // 1080*9/16 = 607 by integer division, plus 3dp in pixels (9 at density 3), giving 616.
        videoCoverImage.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 9 / 16 + DensityUtils.dpToPx(this, 3.0F)));

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Resets the comment input on every touch. Returning false lets the list still
                // scroll.
                commentFragment.resetInput();
                return false;
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 列表滚动到顶部时才允许下拉刷新
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        // Made with this activity, whose window the page's select lists and script dialogs need.
        // It is removed and destroyed in onDestroy.
        webView = new WebView(this);

        webView.requestFocus();
        webView.setFocusableInTouchMode(false);
        // The WebView lives inside the header view, so it scrolls with the comment list.
        webViewContainer = detailView.findViewById(R.id.webview_container);
        webViewContainer.addView(webView);
    }

    /**
     * These three contract callbacks only forward to BaseActivity's dialog and message helpers.
     */
    @Override
    public void showLoadingDialog() {
        super.showDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        super.showMsg(msg);
    }

    /**
     * isLoad true appends a page and passes isMore to the adapter. isLoad false replaces all data,
     * sets load-more from isMore and stops the refresh spinner. In both cases the latest header
     * and the empty block swap according to whether the adapter now holds any comment, so an empty
     * first page shows the empty block.
     */
    @Override
    public void setCommentList(List<CommentEntity> list, boolean isLoad, boolean isMore) {
        if (isLoad) {
            mAdapter.addData(list, isMore);
        } else {
            mAdapter.setData(list);
            mAdapter.setLoadMoreEnabled(isMore);
            mSwipeRefreshLayout.setRefreshing(false);
        }

        latestLayout.setVisibility(mAdapter.getData().size() == 0 ? View.GONE : View.VISIBLE);
        commentEmptyLayout.setVisibility(mAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the hot list on each call with a new layout manager, a new adapter and new
     * listeners; load-more stays off for this list.
     */
    @Override
    public void setHotCommentList(List<CommentEntity> list) {

        hotLayout.setVisibility(list == null || list.size() == 0 ? View.GONE : View.VISIBLE);

        hotRecycleView.setLayoutManager(new LinearLayoutManager(this));
        hotRecycleView.setFocusable(false);
        hotAdapter = new CommentAdapter(R.layout.item_comment, list);
        hotAdapter.setIds(mod_id, tag_id);
        hotAdapter.setHotList(true);
        hotRecycleView.setAdapter(hotAdapter);
        hotAdapter.setLoadMore(20, false);

        hotAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Marks the hot list as the source, so later callbacks index hotAdapter.
                isHot = true;
                CommentEntity entity = hotAdapter.getData().get(position);
                onDetailItemClick(entity, true);
            }
        });

        hotAdapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {

            @Override
            public void onItemChildClick(BaseRecycleAdapter adapter, View view, int position) {
                isHot = true;
                CommentEntity entity = hotAdapter.getData().get(position);
                onDetailItemChildClick(entity, view, position);
            }
        });

        hotAdapter.setListener(new CommentAdapter.VoiceListener() {

            @Override
            public void onVoiceClick(int position, int childPosition) {
                onDetailCommentVoicePlay(position, childPosition, true);
            }
        });

        hotAdapter.setOnItemLongClickListener(new BaseRecycleAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(View view, int position) {
                CommentEntity entity = hotAdapter.getData().get(position);
                isHot = true;
                onDetailItemLongClick(entity, view, position);
                return false;
            }
        });
    }

    /**
     * Stores the status and recolors the like icon and count text, where "0" means not liked. Only
     * the status changes; setLikeNumber updates the count.
     */
    @Override
    public void setLikeStatus(String result) {
        likeStatus = result;
        upImage.setImageResource("0".equals(result) ? R.drawable.ic_item_up_un : R.drawable.ic_item_up_on);
        upCountText.setTextColor("0".equals(result) ? 0xff8b8b8b : 0xffffb400);
    }

    @Override
    public void setLikeNumber(String status) {
        // status is the new like status, not a count. "0" takes one off the local count and
        // anything else adds one, e.g. "12" with "1" gives "13". likeNumber must be an integer
        // string.
        likeNumber = "0".equals(status) ? Integer.parseInt(likeNumber) - 1 + "" : Integer.parseInt(likeNumber) + 1 + "";
        upCountText.setText(StringUtils.formatCount(likeNumber) + "赞");
        // This activity is registered on the bus as well, so the LikeEvent also reaches likeStatus
        // here, which sets the same values again with its own colors.
        BusProvider.getInstance().post(new LikeEvent(mod_id, tag_id, status, likeNumber));

        if ("0".equals(status)) {
            // An unlike also posts LikeRemovedEvent with the same ids.
            BusProvider.getInstance().post(new LikeRemovedEvent(mod_id, tag_id));
        }
    }

    /**
     * Same rule as setLikeStatus for the tread icon and text; "0" means not treaded.
     */
    @Override
    public void setDownStatus(String status) {
        treadStatus = status;
        downImage.setImageResource("0".equals(status) ? R.drawable.ic_item_down_un : R.drawable.ic_item_down_on);
        downCountText.setTextColor("0".equals(status) ? 0xff8b8b8b : 0xff31b8ff);
    }

    /**
     * status is the new tread status, not a count: "0" takes one from treadNumber and anything
     * else adds one, so "5" with "1" gives "6". TreadEvent takes the count before the status, the
     * reverse order of LikeEvent.
     */
    @Override
    public void setDownNumber(String status) {
        treadNumber = "0".equals(status) ? Integer.parseInt(treadNumber) - 1 + "" : Integer.parseInt(treadNumber) + 1 + "";
        downCountText.setText(StringUtils.formatCount(treadNumber) + "踩");
        BusProvider.getInstance().post(new TreadEvent(mod_id, tag_id, treadNumber, status));
    }

    /**
     * "1" means the post is now favorited and shows the success toast; anything else shows the
     * cancel toast. The FavoriteEvent posted at the end also reaches updateFavoriteStatus here,
     * which sets the same icon again.
     */
    @Override
    public void setFavoriteStatus(String result) {
        favoriteStatus = result;
        ToastUtils.showCustomToast(this, "1".equals(result) ? "收藏成功" : "收藏取消");
        favoriteImage.setImageResource("1".equals(favoriteStatus) ? R.drawable.ic_detail_favorite_on : R.drawable.ic_detail_favorite_un);
        BusProvider.getInstance().post(new FavoriteEvent(tag_id, mod_id, result));
    }

    /**
     * Removes the row at position from the list that isHot names. If the hot list becomes empty,
     * its section is hidden.
     */
    @Override
    public void refreshComment(final int position) {
        if (isHot) {
            hotAdapter.removeItem(position);
            hotAdapter.notifyDataSetChanged();
            hotLayout.setVisibility(hotAdapter.getData() == null || hotAdapter.getData().size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            mAdapter.removeItem(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showErrorView() {

    }

    /**
     * Finishes the screen one second after the call, using an Rx timer.
     */
    @Override
    public void circleNotExist() {
        Observable.timer(1L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {

            @Override
            public void call(Long aLong) {
                finish();
            }
        });
    }

    /**
     * Shown as the formatted count followed by 评论.
     */
    @Override
    public void setCommentCount(String number) {
        commentCountText.setText(StringUtils.formatCount(number) + "评论");
    }

    /**
     * Applies a comment like toggle to the row at position in the list that isHot names. The
     * stored like count must be an integer string: "3" becomes "4" with status "1" and "2" with
     * status "0".
     */
    @Override
    public void setCommentLikeStatus(int position, String likeStatus) {
        CommentEntity entity;
        if (isHot) {
            entity = hotAdapter.getData().get(position);
        } else {
            entity = mAdapter.getData().get(position);
        }

        entity.setComment_is_like(likeStatus);
        int count = Integer.parseInt(entity.getComment_like_count());
        count = "0".equals(likeStatus) ? count - 1 : count + 1;
        entity.setComment_like_count(String.valueOf(count));

        if (isHot) {
            hotAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Posts the comment id with its new status and count for other subscribers.
        BusProvider.getInstance().post(new CommentLikeEvent(mod_id, tag_id, entity.getId(), likeStatus, entity.getComment_like_count()));
    }

    /**
     * Posts RemoveCircleEvent, with tag_id before mod_id, and then closes the screen.
     */
    @Override
    public void removeCircleSuccess() {
        ToastUtils.showCustomToast(this, "删除成功");
        BusProvider.getInstance().post(new RemoveCircleEvent(tag_id, mod_id));
        finish();
    }

    /**
     * Applies a comment like change made elsewhere to the matching comment in the hot or main
     * list, then re-posts it as a CommentLikeEvent. A list with no matching comment is left
     * unchanged.
     */
    @Subscribe
    public void updateCommentStatus(final CommentStatusEvent commentEvent) {

        List<CommentEntity> commentList;
        if (commentEvent.isHot) {
            commentList = hotAdapter.getData();
        } else {
            commentList = mAdapter.getData();
        }

        // Equal ids mark a top-level comment; otherwise commentId is a reply under the comment
        // whose id is parentId.
        if (commentEvent.commentId.equals(commentEvent.parentId)) {
            //父目录
            Observable.from(commentList).filter(
                    new Func1<CommentEntity, Boolean>() {

                        @Override
                        public Boolean call(CommentEntity commentEntity) {
                            return commentEvent.commentId.equals(commentEntity.getId());
                        }
                    }).subscribe(new Action1<CommentEntity>() {

                @Override
                public void call(CommentEntity commentEntity) {
                    commentEntity.setComment_is_like(commentEvent.likeStatus);
                    commentEntity.setComment_like_count(commentEvent.likeCount);

                    if (commentEvent.isHot) {
                        hotAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else { // 子目录的
            // Finds the parent by parentId, then the reply among its children by commentId, and
            // updates only that reply.
            Observable.from(commentList).filter(new Func1<CommentEntity, Boolean>() {

                @Override
                public Boolean call(CommentEntity commentEntity) {
                    return commentEvent.parentId.equals(commentEntity.getId());
                }
            }).flatMap(new Func1<CommentEntity, Observable<CommentEntity>>() {

                @Override
                public Observable<CommentEntity> call(CommentEntity commentEntity) {
                    return Observable.from(commentEntity.getChild()).filter(new Func1<CommentEntity, Boolean>() {

                        @Override
                        public Boolean call(CommentEntity child) {
                            return child.getId().equals(commentEvent.commentId);
                        }
                    });
                }
            }).subscribe(new Action1<CommentEntity>() {

                @Override
                public void call(CommentEntity commentEntity) {
                    commentEntity.setComment_is_like(commentEvent.likeStatus);
                    commentEntity.setComment_like_count(commentEvent.likeCount);

                    if (commentEvent.isHot) {
                        hotAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // Re-posted whether or not any comment matched.
        BusProvider.getInstance().post(new CommentLikeEvent(commentEvent.modId, commentEvent.tagId, commentEvent.commentId, commentEvent.likeStatus, commentEvent.likeCount));
    }

    /**
     * Receives every FavoriteEvent, including the one this screen's own setFavoriteStatus posts.
     */
    @Subscribe
    public void updateFavoriteStatus(FavoriteEvent event) {
        favoriteStatus = event.isCollection;
        favoriteImage.setImageResource("1".equals(favoriteStatus) ? R.drawable.ic_detail_favorite_on : R.drawable.ic_detail_favorite_un);
    }

    /**
     * Adds one to the share count by parsing the shown text: "12分享" becomes 13 and is written back
     * as "13分享" without formatCount.
     */
    @Subscribe
    public void updateSharedCount(ShareCountEvent event) {
        int count = Integer.parseInt(shareCountText.getText().toString().replace("分享", "")) + 1;
        shareCountText.setText(String.valueOf(count) + "分享");
    }

    /**
     * Syncs like state from a LikeEvent, whether it came from another screen or from setLikeNumber
     * here. Unlike setLikeStatus, it also refreshes the count text, and it uses different color
     * values.
     */
    @Subscribe
    public void likeStatus(LikeEvent event) {
        likeStatus = event.likeStatus;
        likeNumber = event.likesCount;
        upImage.setImageResource("0".equals(event.likeStatus) ? R.drawable.ic_item_up_un : R.drawable.ic_item_up_on);
        upCountText.setTextColor("0".equals(event.likeStatus) ? 0xffacacac : 0xffffa119);
        upCountText.setText(StringUtils.formatCount(likeNumber) + "赞");
    }

    /**
     * One handler for every view given this listener in initTitleWidget, switching on the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                // The post's options dialog gets the favorite status, the author's uid and
                // isVideo. commitAllowingStateLoss keeps a click that arrives after the state is
                // saved from throwing.
                ItemOperateOtherDialogFragment fragmentEdit = ItemOperateOtherDialogFragment.newInstance(favoriteStatus, tag_to_uid, isVideo);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(fragmentEdit, null);
                transaction.commitAllowingStateLoss();
                // A commit runs asynchronously, so the listener is in place before the dialog
                // appears.
                fragmentEdit.setListener(new ItemOperateOtherDialogFragment.OtherOperateListener() {

                    @Override
                    public void copy() {
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the post body as it is shown in contentText.
                        clip.setText(contentText.getText().toString());
                        ToastUtils.showToast(DetailAvtivity.this, R.string.copy_success);
                    }

                    @Override
                    public void share(String name) {
                        // Passes tag_Title twice, then tag_Cover, along with the chosen platform
                        // name.
                        new ShareHelper().shareToPlatform(name, mod_id, tag_id, tag_Title, tag_Title, tag_Cover);
                    }

                    @Override
                    public void message() {
                        if (UserSession.isLogin()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("uid", tag_to_uid);
                            bundle.putString("nick_name", nick_name);
                            Navigator.openActivityWithBundle(DetailAvtivity.this, ChatMessageActivity.class, bundle);
                        } else {
                            Navigator.openActivity(DetailAvtivity.this, LoginActivity.class);
                        }
                    }

                    @Override
                    public void download() {
                        // Passes the whole post; circleListEntity is null until setCircleInfo has
                        // run.
                        VideoDownloader.checkAndDownload(DetailAvtivity.this, (DownloadManager) getSystemService(DOWNLOAD_SERVICE), circleListEntity);
                    }

                    @Override
                    public void delete() {
                        presenter.deleteItem(mod_id, tag_id, -1);
                    }

                    @Override
                    public void favorite() {
                        if (UserSession.isLogin()) {
                            presenter.favoriteItem(mod_id, tag_id, favoriteStatus, 1);
                        } else {
                            Navigator.openActivity(DetailAvtivity.this, LoginActivity.class);
                        }
                    }

                });
                break;
            case R.id.iv_favorite:
                if (UserSession.isLogin()) {
                    // Sends the current favorite status; setFavoriteStatus is the callback that
                    // applies a new status.
                    presenter.favoriteItem(mod_id, tag_id, favoriteStatus, 1);
                } else {
                    Navigator.openActivity(DetailAvtivity.this, LoginActivity.class);
                }
                break;
            case R.id.iv_avater:
                // Opens the post author's profile.
                Bundle bundle = new Bundle();
                bundle.putString("uid", tag_to_uid);
                Navigator.openActivityWithBundle(this, UserHomeActivity.class, bundle);
                break;

            case R.id.ll_share:
                // Shares with the same title and cover values as the dialog's share action.
                new ShareHelper().share(mod_id, tag_id, tag_Title, tag_Title, tag_Cover);

                break;
            case R.id.ll_weblink:

                // Opens media_url in HtmlActivity, titled with the post title.
                Bundle linkBundle = new Bundle();
                linkBundle.putString("name", tag_Title);
                linkBundle.putString("url", media_url);
                Navigator.openActivityWithBundle(this, HtmlActivity.class, linkBundle);

                break;
            case R.id.ll_voice_info:

                //暂停主列表的播放
                if (isPlaying) {
                    pauseVoice();
                }

                // Toggles the post's own voice. A second tap stops it. A first tap starts the icon
                // animation and prepares media_url, and playback starts once it is prepared.
                // Completion resets the animation and the flag.
                if (contentPlaying) {
                    stopAnim();
                    contentPlaying = false;
                    VoicePlayer.getInstance().stop();
                } else {
                    startAnim();
                    contentPlaying = true;
                    VoicePlayer.getInstance().prepare(media_url, new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopAnim();
                            contentPlaying = false;
                            VoicePlayer.getInstance().stop();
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
                }
                break;

            case R.id.ll_up:
                if (UserSession.isLogin()) {
                    // A like is sent only while treadStatus is "0"; a null treadStatus, before
                    // setCircleInfo runs, also shows the toast. The current likeStatus goes along
                    // with the request.
                    if ("0".equals(treadStatus)) {
                        presenter.likeItem(mod_id, tag_id, likeStatus, tag_to_uid, tag_Cover, -1);
                    } else {
                        ToastUtils.showToast(this, "内容已被点踩");
                    }
                } else {
                    Navigator.openActivity(DetailAvtivity.this, LoginActivity.class);
                }

                break;
            case R.id.ll_down:

                if (UserSession.isLogin()) {
                    // Mirrors the like check: a tread is sent only while likeStatus is "0", and a
                    // null likeStatus also shows the 已被点赞 toast.
                    if ("0".equals(likeStatus)) {
                        presenter.treadItem(mod_id, tag_id, treadStatus, tag_to_uid, tag_Cover, -1);
                    } else {
                        ToastUtils.showToast(this, "内容已被点赞");
                    }
                } else {
                    Navigator.openActivity(DetailAvtivity.this, LoginActivity.class);
                }

                break;

            case R.id.tv_group:

                // Opens the post's group, using the tg_id and group_name stored by setCircleInfo.
                Bundle groupBundle = new Bundle();
                groupBundle.putString("group_id", group_id);
                groupBundle.putString("group_name", group_name);
                Navigator.openActivityWithBundle(this, CircleMainActivity.class, groupBundle);
                break;
            case R.id.ll_video_info:

                // Declared final so the Wi-Fi confirm callback can reuse it. The bundle hands the
                // current like, tread and favorite state to the video screen.
                final Bundle videoBundle = new Bundle();
                videoBundle.putString("mod_id", mod_id);
                videoBundle.putString("tag_id", tag_id);
                videoBundle.putString("to_uid", tag_to_uid);
                videoBundle.putString("media_url", media_url);
                videoBundle.putString("media_title", tag_Title);
                videoBundle.putString("media_image", tag_Cover);
                videoBundle.putString("isLike", likeStatus);
                videoBundle.putString("likeCount", likeNumber);
                videoBundle.putString("isTread", treadStatus);
                videoBundle.putString("out_url", out_url);
                videoBundle.putString("isFavorite", favoriteStatus);

                // type is 1 when the intent's mod_id is "7", 2 when it is "16" or "9", and left
                // unset otherwise.
                if ("7".equals(mod_id)) {
                    videoBundle.putInt("type", 1);
                } else if ("16".equals(mod_id) || "9".equals(mod_id)) {
                    videoBundle.putInt("type", 2);
                }


                // On Wi-Fi the player opens at once; otherwise a confirm dialog opens it only if
                // the user chooses to continue.
                if (NetworkUtils.isWifiConnected(this)) {
                    Navigator.openActivityWithBundle(this, VideoPlayActivity.class, videoBundle);
                } else {
                    final ComfirmDialogFragment confirmFragment = ComfirmDialogFragment.newInstance("无可用Wi-Fi，使用移动网络继续播放", "继续播放");
                    confirmFragment.show(this.getSupportFragmentManager(), null);

                    confirmFragment.setCallback(new ActionCallback() {

                        @Override
                        public void onAction() {
                            Navigator.openActivityWithBundle(DetailAvtivity.this, VideoPlayActivity.class, videoBundle);
                        }
                    });
                }

                break;
            case R.id.ll_comment_empty:
                // A tap on the empty-comments block focuses the comment input.
                commentFragment.focusCommentInput();
                break;
            default:
                break;
        }
    }

    /**
     * Marks a comment voice as playing, prepares url in the shared VoicePlayer and starts it once
     * prepared; completion calls pauseVoice. The caller has already flagged the row, and the
     * notify redraws that list to show the flag.
     */
    private void startVoice(String url, final boolean isHot) {

        isPlaying = true;

        VoicePlayer.getInstance().prepare(url, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                pauseVoice();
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

        if (isHot) {
            hotAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the post's voice bar to its focus look and starts the frame animation; the cast
     * needs voice_from_icon to be an AnimationDrawable.
     */
    private void startAnim() {
        voiceView.setBackgroundResource(R.drawable.bg_voice_focus);
        voiceImage.setImageResource(R.drawable.voice_from_icon);
        animationDrawable = (AnimationDrawable) voiceImage.getDrawable();
        animationDrawable.start();
    }

    private void stopAnim() {
        // animationDrawable is null until the first startAnim.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        // Restores the idle bar and a still icon.
        voiceView.setBackgroundResource(R.drawable.bg_voice_nomal);
        voiceImage.setImageResource(R.drawable.chatfrom_voice_playing_f3);

    }

    /**
     * Stops the shared player, then clears every comment's voice flag through refresh.
     */
    private void pauseVoice() {
        isPlaying = false;
        VoicePlayer.getInstance().stop();
        refresh();
    }


    /**
     * Clears the playing flag on every comment and reply in both lists and redraws both. It reads
     * hotAdapter, so setHotCommentList must already have run.
     */
    private void refresh() {
        for (CommentEntity entity : mAdapter.getData()) {
            entity.setVoiceIsPlaying(false);
            List<CommentEntity> childList = entity.getChild();
            if (childList != null && childList.size() > 0) {
                for (CommentEntity child : childList) {
                    child.setVoiceIsPlaying(false);
                }
            }
        }
        mAdapter.notifyDataSetChanged();


        for (CommentEntity entity : hotAdapter.getData()) {
            entity.setVoiceIsPlaying(false);
            List<CommentEntity> childList = entity.getChild();
            if (childList != null && childList.size() > 0) {
                for (CommentEntity child : childList) {
                    child.setVoiceIsPlaying(false);
                }
            }
        }
        hotAdapter.notifyDataSetChanged();
    }


    /**
     * childPosition -1 selects the top-level comment at position; any other value selects that
     * reply under it. For example, (3, 1, false) gives the second reply of the fourth comment in
     * the main list.
     */
    private CommentEntity getCurrentEntity(int position, int childPosition, boolean isHot) {
        CommentEntity entity = null;

        if (isHot) {
            if (childPosition == -1) {
                entity = hotAdapter.getData().get(position);
            } else {
                entity = hotAdapter.getData().get(position).getChild().get(childPosition);
            }
        } else {
            if (childPosition == -1) {
                entity = mAdapter.getData().get(position);
            } else {
                entity = mAdapter.getData().get(position).getChild().get(childPosition);
            }
        }
        return entity;
    }

    private void setWebViewShow(String url) {
        // imgList is created before the bridge is registered because the bridge writes to it.
        imgList = new ArrayList<String>();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // Network images are blocked until onPageFinished lifts the block, so images start loading
        // only after the page finishes.
        webView.getSettings().setBlockNetworkImage(true);
        // Exposes JsImageBridge to page scripts as window.local_obj.
        webView.addJavascriptInterface(new JsImageBridge(), "local_obj");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Gives each img element present at this point a click handler that calls
                // local_obj.openImage with its src. Images added to the page later get no handler.
                view.loadUrl("javascript:(function(){ var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++){    objs[i].onclick=function(){window.local_obj.openImage(this.src);}}})()");
                view.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                view.requestFocus();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links load, and they load in this same WebView. Returning
                // true means the WebView never handles a link itself, so any other scheme goes
                // nowhere.
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 hides the bar. Below 100, only an INVISIBLE bar is made visible, so a bar
                // set GONE by an earlier finished load stays GONE while later loads still update
                // its progress.
                if (newProgress == 100) {
                    mProgress.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == mProgress.getVisibility()) {
                        mProgress.setVisibility(View.VISIBLE);
                    }
                    mProgress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        webView.loadUrl(url);
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Splits the comma-separated URLs and picks the grid columns. One image uses 1 column; two or
     * four use 2, so four form a 2x2 block; any other count uses 3, so five images give rows of 3
     * and 2. Empty input leaves the grid untouched.
     */
    private void loadImageRecyclerView(String imgs) {

        if (!TextUtils.isEmpty(imgs)) {
            String[] imgArray = imgs.split(",");

            if (imgArray != null && imgArray.length > 0) {

                List<String> imgList = new ArrayList<String>(Arrays.asList(imgArray));
                GridLayoutManager manager = null;

                if (imgList.size() == 1) {
                    manager = new GridLayoutManager(this, 1);
                } else if (imgList.size() == 2 || imgList.size() == 4) {
                    manager = new GridLayoutManager(this, 2);
                } else {
                    manager = new GridLayoutManager(this, 3);
                }

                imagesRecycleView.setLayoutManager(manager);
                imagesRecycleView.setFocusable(false);

                ImageAdapter adapter = new ImageAdapter(R.layout.view_item_multi_image, imgList);
                // Item spacing passed to ImageAdapter as 20.
                adapter.setSpacing(20);
                imagesRecycleView.setAdapter(adapter);
            }

        }
    }

    /**
     * Object that page scripts call through local_obj; each call opens ImageShowBigActivity
     * showing only the tapped image.
     */
    class JsImageBridge {

        @JavascriptInterface
        public void openImage(String url) {
            // Clears and refills the shared imgList, so it holds only the one url each time; the
            // cast holds because setWebViewShow created it as an ArrayList.
            imgList.clear();
            imgList.add(url);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("images", (ArrayList<String>) imgList);
            bundle.putInt("position", 0);
            Navigator.openActivityWithBundle(DetailAvtivity.this, ImageShowBigActivity.class, bundle);
        }
    }

    /**
     * Shared by setWebViewShow, which creates it, and JsImageBridge, which fills it.
     */
    private List<String> imgList;

    /**
     * Handles a tap on a comment's voice; any post voice is marked stopped first. A tap on the row
     * already playing stops it. A tap on another row stops the current voice and starts the new
     * one, so at most one row is flagged at a time.
     */
    private void onDetailCommentVoicePlay(int position, int childPosition, boolean isHot) {

        if (contentPlaying) {
            contentPlaying = false;
            stopAnim();
        }

        CommentEntity entity = getCurrentEntity(position, childPosition, isHot);

        //如果之前已经播放了音频在# 点击的处理 是#当前的还是#另外一条的
        if (isPlaying && entity.isVoiceIsPlaying()) {
            pauseVoice();
        } else {
            //如果当前界面是处于播放状态 按钮现在用来的是停止播放 再点击其他的状态就相当于停止播放
            if (isPlaying) {
                pauseVoice();
            }
            entity.setVoiceIsPlaying(true);
            startVoice(entity.getComment_voice(), isHot);
        }

    }

    /**
     * Only the comment like button is handled; taps on any other child view fall through to
     * default.
     */
    private void onDetailItemChildClick(CommentEntity entity, View view, int position) {
        switch (view.getId()) {
            case R.id.ll_comment_like:
                // Both login and AppConfig.hasToken() are required. Failing either one opens
                // the login screen.
                if (UserSession.isLogin() && AppConfig.hasToken()) {
                    // Sends the row position and current like status; setCommentLikeStatus applies
                    // a result to the list that isHot names.
                    presenter.toggleCommentLike(position, entity.getId(), entity.getComment_is_like());
                } else {
                    Navigator.openActivity(DetailAvtivity.this, LoginActivity.class);
                }
                break;

            default:
                break;
        }
    }

    /**
     * A tap on a comment switches the input to a reply to that comment and its author, passing the
     * comment id twice.
     */
    private void onDetailItemClick(final CommentEntity entity, boolean isHot) {
        commentFragment.setReplyTarget(mod_id, tag_id, entity.getId(), entity.getUid(), tag_Cover, entity.getId(), entity.getNick_name(), true);
    }

    private void onDetailItemLongClick(final CommentEntity entity, View view, final int position) {
        // Comment options dialog, given "-1" as the favorite status, the comment author's uid and
        // false for isVideo; its download and favorite actions do nothing here.
        ItemOperateOtherDialogFragment fragmentEdit = ItemOperateOtherDialogFragment.newInstance("-1", entity.getUid(), false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(fragmentEdit, null);
        transaction.commitAllowingStateLoss();
        fragmentEdit.setListener(new ItemOperateOtherDialogFragment.OtherOperateListener() {

            @Override
            public void copy() {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(entity.getContent());
                ToastUtils.showToast(DetailAvtivity.this, R.string.copy_success);
            }

            @Override
            public void share(String name) {
                // Shares the post, not the comment.
                new ShareHelper().shareToPlatform(name, mod_id, tag_id, tag_Title, tag_Title, tag_Cover);
            }

            @Override
            public void message() {

                if (UserSession.isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", entity.getUid());
                    bundle.putString("nick_name", entity.getNick_name());
                    Navigator.openActivityWithBundle(DetailAvtivity.this, ChatMessageActivity.class, bundle);
                } else {
                    Navigator.openActivity(DetailAvtivity.this, LoginActivity.class);
                }
            }

            @Override
            public void download() {

            }

            @Override
            public void delete() {
                // Deletes by comment id and the current user's id, and passes the row position
                // along.
                presenter.deleteComment(entity.getId(), UserSession.getUserId(), position);
            }

            @Override
            public void favorite() {
            }

        });

    }

    /**
     * Every activity result is also forwarded to the embedded comment fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        commentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The only place where presenter is assigned.
     */
    @Override
    public void setPresenter(CommentDetailContract.CommentDetailView presenter) {
        this.presenter = presenter;
    }

    /**
     * After a successful post, scrolls to position 1, the first row after the post header. It then
     * reloads the comments with 2 and posts CommentCountEvent. An unsuccessful event changes
     * nothing.
     */
    @Subscribe
    public void commentCreateSuccess(ClearInputEvent event) {
        if (event.success) {
            mRecyclerView.scrollToPosition(1);
            presenter.loadComments(mod_id, tag_id, 2);
            BusProvider.getInstance().post(new CommentCountEvent(mod_id, tag_id));
        }
    }

    /**
     * Registers for bus events after the base onCreate. onDestroy unregisters, so events keep
     * arriving for the screen's whole life, even while it is paused.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Detaches the WebView from the header before destroying it.
        webViewContainer.removeAllViews();
        if (null != webView) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Ends the analytics page and pauses the shared voice player and the WebView.
     */
    @Override
    public void onPause() {
        super.onPause();
        //统计日志功能
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.detail));
        VoicePlayer.getInstance().pause();
        webView.onPause();
    }


    /**
     * Restarts analytics and the WebView; voice playback is not resumed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        //统计日志功能
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.detail));
        webView.onResume();
    }

}
