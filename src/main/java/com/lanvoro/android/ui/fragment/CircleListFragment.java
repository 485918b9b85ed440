/*
 * Shows one tab of circle posts for a group: a header with pinned posts and an empty-state view
 * sits above a paged list, and user actions on rows go to a presenter whose results come back
 * through the callback methods below. onCreate registers with the event bus, builds the presenter
 * and reads the arguments set by newInstance; initViews and then afterViews build the header and
 * both adapters, and loadData sends the first request for the tab's type. Like, tread, favorite
 * and count changes mutate the CircleListEntity objects held by the adapter and then call
 * notifyDataSetChanged. The bus handlers at the end apply changes made elsewhere to any row whose
 * mod_id and topic_id match, and onDestroy unregisters from the bus.
 */
package com.lanvoro.android.ui.fragment;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseFragment;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.common.config.AppConfig;
import com.lanvoro.android.share.ShareHelper;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.StringUtils;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.util.VideoDownloader;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.entity.ShieldEntity;
import com.lanvoro.android.tool.event.CircleChangedEvent;
import com.lanvoro.android.tool.event.CommentCountEvent;
import com.lanvoro.android.tool.event.CommentLikeEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.FavoriteEvent;
import com.lanvoro.android.tool.event.LikeEvent;
import com.lanvoro.android.tool.event.RemoveCircleEvent;
import com.lanvoro.android.tool.event.ShareCountEvent;
import com.lanvoro.android.tool.event.TreadEvent;
import com.lanvoro.android.tool.media.VoicePlayer;
import com.lanvoro.android.ui.activity.ChatMessageActivity;
import com.lanvoro.android.ui.activity.DetailAvtivity;
import com.lanvoro.android.ui.activity.LoginActivity;
import com.lanvoro.android.ui.adapter.CircleAdapter;
import com.lanvoro.android.ui.adapter.TopCircleAdapter;
import com.lanvoro.android.ui.callback.SelectCallback;
import com.lanvoro.android.ui.callback.ShieldCallback;
import com.lanvoro.android.ui.dialog.ItemOperateOtherDialogFragment;
import com.lanvoro.android.ui.dialog.ShieldDialogFragment;
import com.lanvoro.android.ui.contract.CircleEventContract;
import com.lanvoro.android.ui.presenter.CircleListPresenter3;
import com.squareup.otto.Subscribe;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 圈子列表
 * */
public class CircleListFragment extends BaseFragment implements View.OnClickListener, BaseRecycleAdapter.OnLoadMoreListener, CircleEventContract.CircleEventPresenter{

    /**
     * Group whose circles are loaded; it is passed unchanged to every presenter load call.
     */
    private String groupId;
    /**
     * Tab kind from the arguments: 0 loads through loadHotCircles and 1 through loadNewestCircles,
     * and with any other value the load paths that read this field do nothing.
     */
    private int type;
    private CircleAdapter circleAdapter;
    /**
     * Whether the pinned list shows all of topCircles (true) or only its first three (false); the
     * show_more button flips it.
     */
    private boolean expanded = false;
    private RecyclerView recyclerView;
    /**
     * headerView is added as the main adapter's header and holds topView (a spacer sized to
     * height), the pinned list, headLineView and the empty-state layout.
     */
    private View headerView, headLineView, topView;
    private RecyclerView topRecyclerView; //头部推荐
    private TopCircleAdapter topCircleAdapter; //推荐列表适配器
    private ImageButton showMoreButton;
    private SelectCallback scrollListener;
    /**
     * Height from the arguments, used both for the spacer at the top of the header and as the
     * header's height in getScrollOffset.
     */
    private int height;
    /**
     * Filled only through setPresenter and attachPresenter; onCreate builds CircleListPresenter3
     * with this fragment but keeps no reference to it.
     */
    private CircleEventContract.CircleEventView presenter;
    /**
     * Full pinned list as last given to setTopCircles, kept so afterViews can apply it later and
     * show_more can switch between its first three items and all of it.
     */
    private List<CircleListEntity> topCircles;
    private LinearLayout emptyLayout;
    /**
     * Stays on the last row touched after playback ends or is stopped.
     */
    private int playingPosition = -1; //正在播放语音的位置
    private boolean voiceReady = true;//语音准备好

    /**
     * Stores the values under the keys height, type and group_id, which onCreate reads back, so a
     * fragment rebuilt from its arguments gets the same values.
     */
    public static CircleListFragment newInstance(int height, String groupId, int type) {
        CircleListFragment circleFragment = new CircleListFragment();

        Bundle args = new Bundle();
        args.putInt("height", height);
        args.putInt("type", type);
        args.putString("group_id", groupId);

        circleFragment.setArguments(args);

        return circleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the @Subscribe handlers below receive events
        // between onCreate and onDestroy.
        EventBus.getInstance().register(this);
        new CircleListPresenter3(this);
        // getArguments must be non-null here, which newInstance ensures; a fragment made without
        // arguments would fail on this line.
        height = getArguments().getInt("height");
        type = getArguments().getInt("type");
        groupId = getArguments().getString("group_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_list;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_recycler_view);

        // Inflated with no parent so it can be given to the main adapter as a header in setupList;
        // its child views are looked up once here and reused.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_circle, null);
        topView = headerView.findViewById(R.id.view_top);
        topRecyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerview);

        showMoreButton = (ImageButton) headerView.findViewById(R.id.show_more);

        // Clicks go to onClick, which switches the pinned list between three items and all of
        // them.
        showMoreButton.setOnClickListener(this);

        headLineView = headerView.findViewById(R.id.head_line);
        emptyLayout = (LinearLayout) headerView.findViewById(R.id.ll_empty);
    }


    //设置头部圈子列表
    private void setupTopList() {
        // Starts with no data; setTopCircles fills it once the views exist.
        topCircleAdapter = new TopCircleAdapter(R.layout.item_circle_top, null);

        topRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        topRecyclerView.setAdapter(topCircleAdapter);

        topCircleAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                // Clicks are ignored while the pinned list is empty; position indexes the shown
                // data, which is either the first three pinned posts or all of them.
                if (topCircleAdapter.getData() != null && topCircleAdapter.getData().size() > 0)
                {
                    CircleListEntity circleListEntity = topCircleAdapter.getData().get(position);

                    // The detail screen gets the post by tag_id (the topic id) and mod_id, the
                    // same pair the event handlers below use to match posts.
                    Bundle bundle = new Bundle();
                    bundle.putString("tag_id", circleListEntity.getTopic_id());
                    bundle.putString("mod_id", circleListEntity.getMod_id());
                    Navigator.openActivityWithBundle(getActivity(), DetailAvtivity.class, bundle);
                }
            }
        });
    }

    //设置圈子列表
    private void setupList() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; showCircles supplies the data.
        circleAdapter = new CircleAdapter(null);
        circleAdapter.setDisplayOptions(false,true,true,true,false);
        recyclerView.setAdapter(circleAdapter);
        
        // The spacer is set to height pixels before the header is attached, which is the height
        // getScrollOffset uses for the header row.
        topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        circleAdapter.addHeaderView(headerView);

        // Load-more is on from the start; onLoadMore below is the callback, and showCircles later
        // passes the presenter's isLoadMore flag to the adapter.
        circleAdapter.setLoadMore(20, true);

        circleAdapter.setOnLoadMoreListener(this);

        //评论框点赞监听
        circleAdapter.setOnCommentUpListener(new CircleAdapter.CommentClickListener() {
            @Override
            public void onCommentUp(CommentEntity commentEntity, int position) {
                // The presenter likes or unlikes the comment when the user is logged in and the
                // config check passes; otherwise the login screen opens.
                if (UserSession.isLoggedIn() && AppConfig.hasToken()) {
                    presenter.toggleCommentLike(position,commentEntity.getId(),commentEntity.getComment_is_like());
                } else {
                    Navigator.openActivity(getActivity(), LoginActivity.class);
                }
            }
        });

        //圈子列表滚动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Each scroll reports the computed offset to the listener given through
                // setScrollListener; with none set, nothing is reported.
                if (scrollListener != null) {
                    scrollListener.onSelect(getScrollOffset(recyclerView));
                }
            }
        });

        //根据内容查看 圈子列表Item点击监听
        circleAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (circleAdapter.getData() != null && circleAdapter.getData().size()>0)
                {
                    CircleListEntity circleListEntity = circleAdapter.getData().get(position);
                    
                    //根据内容查看 圈子列表Item点击
                    Bundle  bundle = new Bundle();
                    bundle.putString("tag_id", circleListEntity.getTopic_id());
                    bundle.putString("mod_id", circleListEntity.getMod_id());
                    Navigator.openActivityWithBundle(getActivity(),DetailAvtivity.class,bundle);
                }
            }
        });

        //根据内容查看 圈子列表按钮点击监听
        circleAdapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {
            @Override
            public void onItemChildClick(final BaseRecycleAdapter baseRecycleAdapter, View view, final int position) {
                // Picture used for voting and sharing: for mod_id "7" the video_pic field,
                // otherwise the first comma-separated segment of topic_url.
                final CircleListEntity circle = (CircleListEntity) baseRecycleAdapter.getItem(position);
                String picUrl = "7".equals(circle.getMod_id()) ? circle.getVideo_pic() : StringUtils.firstCommaSegment(circle.getTopic_url());

                switch (view.getId()) {
                case R.id.iv_more://菜单栏
                    // The shield dialog receives the whole post; when the user picks an option,
                    // onShield sends its id and type with the row position to the presenter.
                    ShieldDialogFragment shieldDialog = ShieldDialogFragment.newInstance(circle);
                    shieldDialog.show(getActivity().getSupportFragmentManager(), null);
                    shieldDialog.setListener(new ShieldCallback() {
                        @Override
                        public void onShield(ShieldEntity shieldEntity) {
                            // Shielding checks only the login, unlike the comment like above,
                            // which also needs AppConfig.hasToken.
                            if (UserSession.isLoggedIn()) {
                                presenter.shieldItem(shieldEntity.getId(), shieldEntity.getType(), position);
                            } else {
                                Navigator.openActivity(getActivity(), LoginActivity.class);
                            }
                        }
                    });
                    break;
                case R.id.ll_down: //踩
                    if (UserSession.isLoggedIn()) {
                        // Tread and like exclude each other: a tread is sent only while is_likes
                        // is "0" and a like only while is_tread is "0", and otherwise a toast says
                        // which one is already set. The current flag goes to the presenter so it
                        // can toggle it, and the result comes back through onTreadResult with the
                        // same position.
                        if ("0".equals(circle.getIs_likes())) {
                            presenter.treadItem(circle.getMod_id(), circle.getTopic_id(), circle.getIs_tread(), circle.getUid(), picUrl, position);
                        } else {
                            ToastUtils.showToast(getActivity(),"内容已被点赞");
                        }
                    } else {
                        Navigator.openActivity(getActivity(), LoginActivity.class);
                    }
                    break;
                case R.id.ll_up: //赞
                    if (UserSession.isLoggedIn()) {
                        // Mirror of the tread case; the result comes back through onLikeResult.
                        if ("0".equals(circle.getIs_tread())) {
                            presenter.likeItem(circle.getMod_id(), circle.getTopic_id(), circle.getIs_likes(), circle.getUid(), picUrl, position);
                        } else {
                            ToastUtils.showToast(getActivity(),"内容已被点踩");
                        }
                    } else {
                        Navigator.openActivity(getActivity(), LoginActivity.class);
                    }
                    break;
                case R.id.ll_voice_info: //语音播放按钮
                    // While a clip is still preparing, voiceReady is false and further taps on any
                    // voice button are ignored until onPrepared or onError sets it back.
                    if (voiceReady) {
                        if (circle.isVoiceIsPlaying()) {
                            circle.setVoiceIsPlaying(false);
                            VoicePlayer.getInstance().stop();
                        } else {
                            // Switching rows: with row 2 playing and row 5 tapped, row 2's flag is
                            // cleared and the player stopped before row 5 starts; tapping row 2
                            // again while it plays takes the branch above and only stops it.
                            if (playingPosition != -1 && position != playingPosition) {
                                CircleListEntity preCircle = (CircleListEntity) baseRecycleAdapter.getItem(playingPosition);
                                preCircle.setVoiceIsPlaying(false);
                                VoicePlayer.getInstance().stop();
                            }
                            voiceReady = false;
                            // start play
                            circle.setVoiceIsPlaying(true);
                            // The clip is started only in onPrepared; onCompletion clears this
                            // row's flag and refreshes the list so its button returns to idle.
                            VoicePlayer.getInstance().play(circle.getVoice_url(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    circle.setVoiceIsPlaying(false);
                                    circleAdapter.notifyDataSetChanged();
                                    VoicePlayer.getInstance().stop();
                                }
                            }, new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                    voiceReady = true;
                                    return false;
                                }
                            }, new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    voiceReady = true;
                                    VoicePlayer.getInstance().start();
                                }
                            });
                        }

                        // Also recorded when stopping, so playingPosition is the last row touched
                        // and not necessarily one that is playing; the refresh redraws every voice
                        // button from the entities' flags.
                        playingPosition = position;
                        circleAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.ll_video_info: //视频播放按钮
                    // The play-count request goes to the presenter, then the video player is
                    // opened with the whole post.
                    presenter.countPlay(circle.getMod_id(),circle.getTopic_id());
                    Navigator.showVideoPlayer(getActivity(), getActivity().getSupportFragmentManager(), circle);
                    break;
                default:
                    break;
                }
            }
        });

        //圈子列表 出现操作台回复
        circleAdapter.setOnItemLongClickListener(new BaseRecycleAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {

                // The operation dialog is built from the collection flag, the author uid and
                // whether the row is a video; picUrl is chosen as in the child-click handler.
                final CircleListEntity entity = circleAdapter.getItem(position);

                final String picUrl = "7".equals(entity.getMod_id())? entity.getVideo_pic() : StringUtils.firstCommaSegment(entity.getTopic_url());
                ItemOperateOtherDialogFragment otherDialogFragment = ItemOperateOtherDialogFragment.newInstance(
                        entity.getIs_collection(),
                        entity.getUid(),
                        entity.getItemType() == CircleListEntity.VIDEO);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(otherDialogFragment, null);
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, where commit would throw IllegalStateException.
                ft.commitAllowingStateLoss();

                otherDialogFragment.setListener(new ItemOperateOtherDialogFragment.OtherOperateListener() {
                    @Override
                    public void copy() {
                        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(entity.getTopic_content());
                        ToastUtils.showToast(getActivity(), CircleListFragment.this.getString(R.string.copy_success));
                    }

                    @Override
                    public void share(String type) {
                        // topic_content is passed twice, filling both text slots of
                        // shareToPlatform, together with the picture chosen above.
                        new ShareHelper().shareToPlatform(type, entity.getMod_id(), entity.getTopic_id(), entity.getTopic_content(), entity.getTopic_content(), picUrl);
                    }

                    @Override
                    public void favorite() {
                        if (UserSession.isLoggedIn()) {
                            // The result comes back through onFavoriteResult, which shows the
                            // toast and stores the new is_collection flag.
                            presenter.favoriteItem(entity.getMod_id(), entity.getTopic_id(), entity.getIs_collection(), position);
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }
                    }

                    @Override
                    public void download() {
                        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                        // Whether and how the file is fetched is left to VideoDownloader, using
                        // the system DownloadManager.
                        VideoDownloader.checkAndDownload(getActivity(), downloadManager, entity);
                    }

                    @Override
                    public void message() {
                        if (UserSession.isLoggedIn()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("uid", entity.getUid());
                            bundle.putString("nick_name", entity.getNick_name());
                            Navigator.openActivityWithBundle(getActivity(), ChatMessageActivity.class, bundle);
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }
                    }

                    @Override
                    public void delete() {
                        if (UserSession.isLoggedIn()) {
                            // The presenter deletes by mod_id and topic_id; position is passed
                            // along so the result can refer to this row.
                            presenter.deleteItem(entity.getMod_id(), entity.getTopic_id(), position);
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }

                    }
                });
                return false;
            }
        });
    }



    /**
     * Estimates how far the list has scrolled, in pixels, from the first visible child. When row 0
     * (the header) is first, the offset is how far its top sits above the list, e.g. top -30 gives
     * 30. Otherwise the header counts as height and each row above the first visible one as that
     * row's height: height 200, first 3, row height 150 and top -40 give 200 + 2*150 + 40 = 540.
     */
    public int getScrollOffset(RecyclerView recyclerView) {
        //滚动列表偏移量
        int offset;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();

        final View firstView = layoutManager.findViewByPosition(first);
        final int firstHeight = firstView.getHeight();

        if (first == 0) {
            offset = -firstView.getTop();
        } else {
            offset = height + (first -1) * firstHeight - firstView.getTop();
        }
        return offset;
    }

    @Override
    public void setPresenter(CircleEventContract.CircleEventView presenter) {
        // Part of CircleEventContract; attachPresenter stores the reference that every presenter
        // call in this class uses.
        attachPresenter(presenter);
    }

    //绑定presenter
    public void attachPresenter(CircleEventContract.CircleEventView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLikeResult(String isLike, int position) {
        // isLike "0" means the like was removed and the count drops by one, and any other value
        // adds one: likes_count "12" with isLike "1" becomes "13". position indexes
        // circleAdapter.getData(), and a likes_count that is not an integer makes parseInt throw
        // NumberFormatException.
        CircleListEntity circle = circleAdapter.getData().get(position);

        int like = Integer.parseInt(circle.getLikes_count());

        circle.setIs_likes(isLike);
        circle.setLikes_count(("0".equals(isLike) ? (--like) : (++like)) + "");
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTreadResult(String isTread, int position) {
        // Same rule as onLikeResult for the tread count: "0" subtracts one, anything else adds one.
        CircleListEntity circle = circleAdapter.getData().get(position);

        int tread = Integer.parseInt(circle.getTread_num());

        circle.setIs_tread(isTread);
        circle.setTread_num(("0".equals(isTread) ? (--tread) : (++tread)) + "");

        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFavoriteResult(String isFavorite, int position) {
        ToastUtils.showCustomToast(getActivity(), "1".equals(isFavorite) ? getString(R.string.favorite_success) : getString(R.string.favorite_cancel));
        // isFavorite "1" shows the success toast and any other value the cancel toast, then the
        // flag is stored on the row.
        CircleListEntity circle = circleAdapter.getData().get(position);
        circle.setIs_collection(isFavorite);
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        circleAdapter.removeItem(position);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // topCircleAdapter becomes non-null here, which setTopCircles takes as the sign that the
        // views exist.
        setupTopList();
        setupList();
        // Pinned posts that arrived before this tab had its views are shown now.
        if (topCircles != null) setTopCircles(topCircles);
    }


    @Override
    protected void loadData() {


        // Type 0 loads through loadHotCircles and type 1 through loadNewestCircles; any other
        // type loads nothing. The initial load passes 2, as do the refresh button and
        // onCircleChanged.
        if (type == 0) {
            presenter.loadHotCircles(groupId, 2);
        } else if (type == 1) {
            presenter.loadNewestCircles(groupId, 2);
        }
    }

    /**
     * Loads by the given kind instead of the field type, always with 1 as the second argument,
     * unlike the 2 used by loadData and the 0 used by onLoadMore.
     */
    public void loadCircles(int type) {
        if (type == 0) {
            presenter.loadHotCircles(groupId, 1);
        } else if (type == 1) {
            presenter.loadNewestCircles(groupId, 1);
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the next page for this tab with 0 as the second argument; the data comes back
        // through showCircles.
        if (type == 0) {
            presenter.loadHotCircles(groupId, 0);
        } else if (type == 1) {
            presenter.loadNewestCircles(groupId, 0);
        }
    }

    @Override
    public void onCommentLikeResult(int position, String id, String isLike) {
        // Finds the comment with the given id among this row's inline comments and applies the
        // same rule as onLikeResult: "0" subtracts one from comment_like_count and anything else
        // adds one, e.g. "4" with "1" becomes "5". A row with no comments is left as it is.
        CircleListEntity circle = circleAdapter.getData().get(position);
        if (circle.getComments() != null && circle.getComments().size() > 0){
            for (CommentEntity entity:circle.getComments()) {
                if (id.equals(entity.getId())) {

                    entity.setComment_is_like(isLike);
                    int like = Integer.parseInt(entity.getComment_like_count());
                    like = "0".equals(isLike) ? --like : ++like;
                    entity.setComment_like_count(like + "");
                    circleAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows at most three pinned posts at first: with four or more, the first three and the
     * show_more button; with one to three, all of them and no button. A null or empty list hides
     * the button and the head line but leaves headerView's visibility as it was.
     */
    public void setTopCircles(List<CircleListEntity> data) {
        topCircles = data;
        // Kept until afterViews when the tab has no views yet.
        if (topCircleAdapter == null) return;

        if (topCircles == null || topCircles.size() == 0) {
            showMoreButton.setVisibility(View.GONE);
            headLineView.setVisibility(View.GONE);
        } else {
            headLineView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);

            if (topCircles.size() >= 4) {
                showMoreButton.setVisibility(View.VISIBLE);
                // subList is a view backed by topCircles, so the pinned adapter shows the same
                // entity objects.
                topCircleAdapter.setData(topCircles.subList(0, 3));
            } else {
                showMoreButton.setVisibility(View.GONE);
                topCircleAdapter.setData(topCircles);
            }
        }
    }

    @Override
    public void showCircles(List<CircleListEntity> data, boolean isAppended, boolean isLoadMore, boolean isFull) {

        // The scroll listener is reset on every data delivery; a tab not yet shown has none.
        if (scrollListener != null) scrollListener.onReset();

        // When isAppended is true, the page is added to the end and isLoadMore is passed along
        // with it; otherwise the list is replaced and load-more is turned on or off by isLoadMore.
        if (isAppended) {
            circleAdapter.addData(data, isLoadMore);
        } else {
            circleAdapter.setData(data);
            circleAdapter.setLoadMoreEnabled(isLoadMore);
        }

        // The empty state is judged from the adapter's data after the update: with no rows the
        // background turns white and the empty layout in the header shows, and with rows the
        // background uses color_line.
        if (circleAdapter.getData() == null || circleAdapter.getData().size() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.color_line));
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_more:
                // Once setTopCircles has run, this button is visible only with four or more pinned
                // posts, so subList(0, 3) has enough items. Going from collapsed to expanded shows
                // the full list with the upward arrow; both choices read the old flag before it is
                // flipped.
                topCircleAdapter.setData(expanded ? topCircles.subList(0, 3) : topCircles);
                showMoreButton.setImageResource(expanded ? R.drawable.ic_circle_arror_bottom : R.drawable.ic_circle_arror_top);
                expanded = !expanded;
                break;
            case R.id.btn_refresh:
                // The break inside the first branch keeps type 0 from also reaching the type 1
                // check; both reload with 2, as loadData does.
                if (type == 0) {
                    presenter.loadHotCircles(groupId, 2);
                    break;
                }
                if (type == 1) {
                    presenter.loadNewestCircles(groupId, 2);
                }
                break;
            default:
                break;
        }
    }

    public void scrollToTop() {
        // Does nothing until initViews has set recyclerView, so onCircleChanged can call it before
        // the views exist.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showErrorView() {
        // Uses the application context for the toast and leaves the list as it is, so rows already
        // shown stay.
        ToastUtils.showToast(App.getInstance().getApplicationContext(), getResources().getString(R.string.network_unavailable));
    }

    @Override
    public void showToastMsg(String msg) {
        // These presenter callbacks for toasts and loading map straight onto the base fragment's
        // helpers.
        super.showToast(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoading();
    }

    @Override
    public void showLoadingDialog() {
        super.showLoading();
    }

    @Override
    public void stopRefresh() {

    }

    //绑定接口
    public void setScrollListener(SelectCallback selectCallback) {
        // Given by the owner of this fragment; onScrolled sends offsets to it, and showCircles
        // calls its onReset.
        this.scrollListener = selectCallback;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the register in onCreate, so the bus stops calling this fragment's handlers
        // after it is destroyed.
        EventBus.getInstance().unregister(this);
    }

//=====================================事件====================================

    @Subscribe
    public void removeCircle(RemoveCircleEvent event) {
        // Removes the row whose topic_id and mod_id both match the event, checking the posts in
        // adapter order.
        List<CircleListEntity> data = circleAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            CircleListEntity item = data.get(i);
            if (item.getTopic_id().equals(event.topicId) && item.getMod_id().equals(event.modId)) {
                circleAdapter.removeItem(i);
            }
        }
    }


    @Subscribe
    public void likeStatus(LikeEvent likeEvent) {
        // The event carries the final like flag and count, so they are copied as given instead of
        // being recomputed as in onLikeResult; every matching row is updated.
        for (int i = 0; i < circleAdapter.getData().size(); i++) {
            CircleListEntity circle = circleAdapter.getData().get(i);
            if (likeEvent.modId.equals(circle.getMod_id()) && likeEvent.topicId.equals(circle.getTopic_id())) {
                circle.setIs_likes(likeEvent.likeStatus);
                circle.setLikes_count(likeEvent.likesCount);
                circleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void treadStatus(TreadEvent event) {
        // Same as likeStatus, for the tread flag and tread_num.
        for (CircleListEntity circle : circleAdapter.getData()) {
            if (event.modId.equals(circle.getMod_id()) && event.topicId.equals(circle.getTopic_id())) {
                circle.setIs_tread(event.isTread);
                circle.setTread_num(event.treadNum);
                circleAdapter.notifyDataSetChanged();
            }
        }
    }

    //新建圈子监听
    @Subscribe
    public void onCircleChanged(CircleChangedEvent event) {
        // A successful change jumps to the top and reloads the tab by its own type.
        if (event.success) {
            scrollToTop();
            loadData();
        }
    }

    @Subscribe
    public void updateSharedCount(ShareCountEvent event) {
        for (CircleListEntity circle : circleAdapter.getData()) {
            if (event.modId.equals(circle.getMod_id()) && event.topicId.equals(circle.getTopic_id())) {
                // Each share event adds exactly one to share_count of a matching row, e.g. "9"
                // becomes "10".
                circle.setShare_count(String.valueOf(Integer.parseInt(circle.getShare_count()) + 1));
                circleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void updateCommentCount(CommentCountEvent event) {
        for (int i = 0; i < circleAdapter.getData().size(); i++) {
            CircleListEntity circle = circleAdapter.getData().get(i);
            if (event.modId.equals(circle.getMod_id()) && event.topicId.equals(circle.getTopic_id())) {

                // Adds one to comment_count of each matching row for every event.
                circle.setComment_count(String.valueOf(Integer.parseInt(circle.getComment_count()) + 1));

                circleAdapter.notifyDataSetChanged();
            }
        }
    }

    //监听评论点赞状态
    @Subscribe
    public void updateCommentLikeStatus(final CommentLikeEvent event) {

        // Runs over the adapter's current list: it keeps posts that have comments and match the
        // event's mod_id and topic_id, expands each into its comments, keeps the one whose id
        // equals commentId, and then copies the event's like flag and count onto it.
        Observable.from(circleAdapter.getData()).filter(new Func1<CircleListEntity, Boolean>() {
            @Override
            public Boolean call(CircleListEntity circle) {
                return circle.getComments() != null && circle.getComments().size() > 0; //移除没有评论的圈子
            }
        }).filter(new Func1<CircleListEntity, Boolean>() {
            @Override
            public Boolean call(CircleListEntity circle) {
                return event.modId.equals(circle.getMod_id()) && event.topicId.equals(circle.getTopic_id()); //只保留当前圈子
            }
        }).flatMap(new Func1<CircleListEntity, Observable<CommentEntity>>() {
            @Override
            public Observable<CommentEntity> call(CircleListEntity circle) {
                return Observable.from(circle.getComments()).filter(new Func1<CommentEntity, Boolean>() {
                    @Override
                    public Boolean call(CommentEntity entity) {
                        return entity.getId().equals(event.commentId); //移除非当前点赞的评论
                    }
                });
            }
        }).subscribe(new Subscriber<CommentEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(CommentEntity entity) {
                entity.setComment_is_like(event.likeStatus); //设置点赞状态
                entity.setComment_like_count(event.likeCount); //设置点赞数字
                circleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    //监听收藏
    @Subscribe
    public void updateFavoriteStatus(final FavoriteEvent event) {
        // Copies the event's is_collection value onto each row with the same topic_id and mod_id,
        // without changing any counter.
        Observable.from(circleAdapter.getData()).filter(new Func1<CircleListEntity, Boolean>() {
            @Override
            public Boolean call(CircleListEntity entity) {
                return entity.getTopic_id().equals(event.topicId) && entity.getMod_id().equals(event.modId);
            }
        }).subscribe(new Subscriber<CircleListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(CircleListEntity entity) {
                entity.setIs_collection(event.isCollection);
                circleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

//================================事件结束============================================
}
