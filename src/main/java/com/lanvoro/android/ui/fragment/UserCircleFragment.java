/*
 * Shows one user's circle posts in a list that sits beneath a spacer header as tall as the given
 * height, and reports the scroll offset to a SelectCallback whenever the list scrolls. A presenter
 * object loads pages and performs likes, treads, shields, deletes and favorites, then calls back
 * into the result methods here. Those methods update the cached CircleListEntity objects in place
 * and redraw the adapter. Otto bus subscribers apply the same kinds of changes made on other
 * screens, matching posts by mod id and topic id. The fragment registers on the bus in onCreate
 * and unregisters in onDestroy.
 */
package com.lanvoro.android.ui.fragment;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseListFragment;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.common.config.AppConfig;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.share.ShareHelper;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.StringUtils;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.util.VideoDownloader;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.entity.ShieldEntity;
import com.lanvoro.android.tool.event.BusProvider;
import com.lanvoro.android.tool.event.CommentCountEvent;
import com.lanvoro.android.tool.event.CommentLikeEvent;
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
import com.lanvoro.android.ui.callback.SelectCallback;
import com.lanvoro.android.ui.callback.ShieldCallback;
import com.lanvoro.android.ui.dialog.ItemOperateOtherDialogFragment;
import com.lanvoro.android.ui.dialog.ShieldDialogFragment;
import com.lanvoro.android.ui.contract.CircleManageContract;
import com.lanvoro.android.ui.presenter.CircleListPresenter2;
import com.squareup.otto.Subscribe;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class UserCircleFragment extends BaseListFragment<CircleAdapter, CircleManageContract.CircleManageView> implements BaseRecycleAdapter.OnLoadMoreListener, CircleManageContract.CircleManagePresenter {

    /**
     * Bundle key for the header height; onCreate reads the value back under the same key.
     */
    private static final String HEIGHT = "height";
    /**
     * Gets the scroll offset on every scroll and an onReset call after every result delivered to
     * showManagedCircles.
     */
    private SelectCallback scrollListener;
    /**
     * Adapter header that holds both the height-sized spacer and the empty-state layout, so the
     * empty message appears below the spacer.
     */
    private View headerPlaceholder;
    private View headView;
    private LinearLayout emptyLayout;
    private String uid;
    private int height;

    /**
     * height sizes the header placeholder and is also the base of getScrollOffset. uid is passed
     * to every loadCircles call.
     */
    public static UserCircleFragment newInstance(int height, String uid) {
        UserCircleFragment fragment = new UserCircleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(HEIGHT, height);
        // Stored under the literal key "uid", which onCreate reads with the same literal.
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Vertical scroll distance of the list, counting the header placeholder height
    public int getScrollOffset(RecyclerView recyclerView) {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = lm.findFirstVisibleItemPosition();
        View itemView = lm.findViewByPosition(firstVisiblePosition);
        int itemHeight = itemView.getHeight();
        int offset;
        if (firstVisiblePosition == 0) {
            offset = -itemView.getTop();
        } else {
            // Assumes position 0 is exactly height tall and every later row is as tall as the
            // first visible one. Example: height 600, first visible position 3, row height 200,
            // top -50 gives 600 + 2*200 + 50 = 1050.
            offset = height + (firstVisiblePosition - 1) * itemHeight - itemView.getTop();
        }
        return offset;
    }

    @Override
    protected void loadData() {
        // loadData and onRetry pass 2, onLoadMore passes 0 and loadTopCircles passes 1; the value
        // is handed unchanged to the presenter.
        presenter.loadCircles(uid, 2);
    }

    @Override
    public void removeItem(int position) {
        adapter.removeItem(position);
    }

    /**
     * The status is the comment's new like state: "0" decrements the stored count and any other
     * value increments it. For example, "3" with status "1" becomes "4". A count that is not
     * numeric makes parseInt throw NumberFormatException.
     */
    @Override
    public void onCommentLikeResult(int position, String id, String status) {
        CircleListEntity circle = adapter.getData().get(position);
        if (circle.getComments() != null && circle.getComments().size() > 0) {
            for (CommentEntity comment : circle.getComments()) {
                // Each comment whose id matches is updated and triggers its own redraw.
                if (id.equals(comment.getId())) {
                    comment.setComment_is_like(status);
                    int likeCount = Integer.parseInt(comment.getComment_like_count());
                    if ("0".equals(status)) {
                        likeCount--;
                    } else {
                        likeCount++;
                    }
                    comment.setComment_like_count(String.valueOf(likeCount));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        // Inflated with a null parent, so the root's XML layout params are not applied; only the
        // spacer is sized explicitly below.
        headerPlaceholder = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_placeholder, null);
        headView = headerPlaceholder.findViewById(R.id.view_head);
        emptyLayout = (LinearLayout) headerPlaceholder.findViewById(R.id.ll_empty);
        // Uses the height read in onCreate, which runs before the view is built.
        headView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setScrollListener(SelectCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * This class assigns presenter only here; setPresenter forwards to this method.
     */
    public void setCirclePresenter(CircleManageContract.CircleManageView circlePresenter) {
        this.presenter = circlePresenter;
    }

    /**
     * Like onCommentLikeResult: a "0" status lowers the post's like count by one, and any other
     * value raises it. For example, "10" with status "1" becomes "11".
     */
    @Override
    public void onLikeResult(String likeStatus, int position) {
        CircleListEntity circle = adapter.getData().get(position);
        int like = Integer.parseInt(circle.getLikes_count());
        circle.setIs_likes(likeStatus);
        if ("0".equals(likeStatus)) {
            like--;
        } else {
            like++;
        }
        circle.setLikes_count(like + "");
        adapter.notifyDataSetChanged();
    }

    /**
     * Same count rule as onLikeResult, applied to the tread flag and count.
     */
    @Override
    public void onTreadResult(String treadStatus, int position) {
        CircleListEntity circle = adapter.getData().get(position);
        int tread = Integer.parseInt(circle.getTread_num());
        circle.setIs_tread(treadStatus);
        if ("0".equals(treadStatus)) {
            tread--;
        } else {
            tread++;
        }
        circle.setTread_num(tread + "");
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showManagedCircles(List<CircleListEntity> circles, boolean isLoadMore, boolean hasMore) {
        // The base class fills the adapter first, so the empty check below sees the list after
        // this page was added or replaced.
        super.showData(circles, isLoadMore, hasMore);
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.color_line));
            emptyLayout.setVisibility(View.GONE);
        }
        // Called without a null check, so setScrollListener must run before the first result is
        // delivered.
        scrollListener.onReset();
    }

    @Override
    public void onFavoriteResult(String removeStatus, int position) {
        // The message depends only on whether the new status is "1"; the flag is stored whatever
        // its value.
        ToastUtils.showToast(getActivity(), "1".equals(removeStatus) ? "收藏成功" : "收藏取消");
        CircleListEntity circle = adapter.getData().get(position);
        circle.setIs_collection(removeStatus);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoading();
    }

    @Override
    protected void afterViews() {
        super.afterViews();
    }

    @Override
    protected void onRetry() {
        presenter.loadCircles(uid, 2);
    }

    @Override
    protected void loadInitialData() {
        // Builds the list here rather than in initViews; headerPlaceholder must already be
        // inflated before addHeaderView runs.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CircleAdapter(null);
        adapter.setDisplayOptions(false, true, true, true, false);
        adapter.addHeaderView(headerPlaceholder);
        adapter.setOnCommentUpListener(new CircleAdapter.CommentClickListener() {
            @Override
            public void onCommentUp(CommentEntity comment, int position) {
                // A like or unlike is sent only when logged in and enabled. Every other case opens
                // the login screen.
                if (UserSession.isLoggedIn() && AppConfig.hasSessionToken()) {
                    presenter.toggleCommentLike(position, comment.getId(), comment.getComment_is_like());
                } else {
                    Navigator.openActivity(getActivity(), LoginActivity.class);
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    // Recomputes the full offset on every scroll event rather than adding up dy.
                    scrollListener.onSelect(getScrollOffset(recyclerView));
                }
            }
        });

        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CircleListEntity circle = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("tag_id", circle.getTopic_id());
                bundle.putString("mod_id", circle.getMod_id());
                Navigator.openActivityWithBundle(getActivity(), DetailAvtivity.class, bundle);
            }
        });


        adapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecycleAdapter adapter, View view, final int position) {
                final CircleListEntity circle = (CircleListEntity) adapter.getData().get(position);
                // Posts with mod id "7" use their video cover image; all others use the part of
                // topic_url before the first comma. The chosen picture goes with like and tread
                // requests.
                String picUrl = "7".equals(circle.getMod_id()) ? circle.getVideo_pic() : StringUtils.firstCommaSegment(circle.getTopic_url());
                switch (view.getId()) {
                    case R.id.ll_up:
                        if (UserSession.isLoggedIn()) {
                            // A like is sent only while the post is not treaded ("0"), and a tread
                            // only while it is not liked, so the two states stay exclusive from
                            // this screen.
                            if ("0".equals(circle.getIs_tread())) {
                                presenter.likeItem(circle.getMod_id(), circle.getTopic_id(), circle.getIs_likes(), circle.getUid(), picUrl, position);
                            } else {
                                ToastUtils.showToast(getActivity(), "内容已被点踩");
                            }
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }
                        break;
                    case R.id.ll_down:
                        if (UserSession.isLoggedIn()) {
                            if ("0".equals(circle.getIs_likes())) {
                                presenter.treadItem(circle.getMod_id(), circle.getTopic_id(), circle.getIs_tread(), circle.getUid(), picUrl, position);
                            } else {
                                ToastUtils.showToast(getActivity(), "内容已被点赞");
                            }
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }
                        break;
                    case R.id.iv_more:
                        ShieldDialogFragment dialogFragment = ShieldDialogFragment.newInstance(circle);
                        dialogFragment.show(getActivity().getSupportFragmentManager(), null);
                        // The listener is attached after show(); only the shield action itself
                        // requires login, while opening the dialog does not.
                        dialogFragment.setListener(new ShieldCallback() {
                            @Override
                            public void onShield(ShieldEntity entity) {
                                if (UserSession.isLoggedIn()) {
                                    presenter.shieldItem(entity.getId(), entity.getType(), position);
                                } else {
                                    Navigator.openActivity(getActivity(), LoginActivity.class);
                                }
                            }
                        });
                        break;
                    case R.id.ll_video_info:
                        // Playing a video needs no login; the play is counted before the player
                        // opens.
                        presenter.countPlay(circle.getMod_id(), circle.getTopic_id());
                        Navigator.showVideoPlayer(getActivity(), getActivity().getSupportFragmentManager(), circle);
                        break;
                    default:
                        break;
                }
            }

        });

        adapter.setOnItemLongClickListener(new BaseRecycleAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                final CircleListEntity entity = adapter.getData().get(position);
                // Same picture rule as the child-click handler; it goes to the share call.
                final String picUrl = "7".equals(entity.getMod_id()) ? entity.getVideo_pic() : StringUtils.firstCommaSegment(entity.getTopic_url());
                final ItemOperateOtherDialogFragment dialogFragment = ItemOperateOtherDialogFragment.newInstance(entity.getIs_collection(), entity.getUid(), entity.getItemType() == CircleListEntity.VIDEO);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(dialogFragment, null);
                // commit schedules the transaction rather than running it at once, so the listener
                // below is attached before the dialog is attached.
                transaction.commitAllowingStateLoss();
                dialogFragment.setListener(new ItemOperateOtherDialogFragment.OtherOperateListener() {
                    @Override
                    public void copy() {
                        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies only the post text; copy, share and download run without a login
                        // check, while delete, favorite and message require one.
                        clipboardManager.setText(entity.getTopic_content());
                        ToastUtils.showToast(getActivity(), "复制成功");
                    }

                    @Override
                    public void share(String shareChannel) {
                        // The post text is passed as both the title and the body of the share.
                        new ShareHelper().shareToPlatform(shareChannel, entity.getMod_id(), entity.getTopic_id(), entity.getTopic_content(), entity.getTopic_content(), picUrl);
                    }

                    @Override
                    public void delete() {
                        if (UserSession.isLoggedIn()) {
                            // The adapter position is passed so the presenter can call removeItem
                            // for the same row.
                            presenter.deleteItem(entity.getMod_id(), entity.getTopic_id(), position);
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }
                    }

                    @Override
                    public void download() {
                        VideoDownloader.checkAndDownload(getActivity(), (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE), entity);
                    }

                    @Override
                    public void favorite() {
                        if (UserSession.isLoggedIn()) {
                            presenter.favoriteItem(entity.getMod_id(), entity.getTopic_id(), entity.getIs_collection(), position);
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }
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
                });
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });
    }

    @Subscribe
    public void likeStatus(LikeEvent event) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            CircleListEntity circle = adapter.getData().get(i);
            if (event.modId.equals(circle.getMod_id()) && event.topicId.equals(circle.getTopic_id())) {
                circle.setIs_likes(event.likeStatus);
                circle.setLikes_count(event.likesCount);
                adapter.notifyDataSetChanged();
            }
        }
    }


    public void scrollToTop() {
        if (recyclerView != null) {
            // recyclerView exists only once the view has been created, so earlier calls do
            // nothing.
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadCircles(uid, 0);
    }

    public void loadTopCircles() {
        presenter.loadCircles(uid, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        new CircleListPresenter2(this);
        height = getArguments().getInt(HEIGHT);
        uid = getArguments().getString("uid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Releases the shared VoicePlayer when the fragment goes, after the bus unregistration
        // that ends event delivery.
        VoicePlayer.getInstance().release();
    }

    @Override
    public void onRefresh() {
        // Only stops the refresh spinner; a pull to refresh triggers no reload.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void removeCircle(RemoveCircleEvent event) {
        // Each post whose topic id and mod id both match is removed through the adapter while the
        // loop walks the same list by index.
        List<CircleListEntity> items = adapter.getData();
        for (int i = 0; i < items.size(); i++) {
            CircleListEntity circle = items.get(i);
            if (circle.getTopic_id().equals(event.topicId) && circle.getMod_id().equals(event.modId)) {
                adapter.removeItem(i);
            }
        }
    }

    @Override
    public void setPresenter(CircleManageContract.CircleManageView presenter) {
        setCirclePresenter(presenter);
    }

    @Override
    public void showErrorView() {
        ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_unavailable));
    }

    @Override
    public void showLoadingDialog() {
        super.showLoading();
    }

    @Override
    public void showToastMsg(String msg) {
        super.showToast(msg);
    }

    @Subscribe
    public void treadStatus(TreadEvent event) {
        for (CircleListEntity circle : adapter.getData()) {
            if (event.modId.equals(circle.getMod_id()) && event.topicId.equals(circle.getTopic_id())) {
                circle.setIs_tread(event.isTread);
                circle.setTread_num(event.treadNum);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void updateCommentCount(CommentCountEvent event) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            CircleListEntity circle = adapter.getData().get(i);
            if (event.modId.equals(circle.getMod_id()) && event.topicId.equals(circle.getTopic_id())) {
                int commentCount = Integer.parseInt(circle.getComment_count());
                commentCount++;
                circle.setComment_count(String.valueOf(commentCount));
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Subscribe
    public void updateCommentLikeStatus(final CommentLikeEvent event) {
        Observable.from(adapter.getData()).filter(new Func1<CircleListEntity, Boolean>() {
            @Override
            public Boolean call(CircleListEntity circleListEntity) {
                return circleListEntity.getComments() != null && circleListEntity.getComments().size() > 0;
            }
        }).
                filter(new Func1<CircleListEntity, Boolean>() {
                    @Override
                    public Boolean call(CircleListEntity entity) {
                        return event.modId.equals(entity.getMod_id()) && event.topicId.equals(entity.getTopic_id());
                    }
                }).
                flatMap(new Func1<CircleListEntity, Observable<CommentEntity>>() {

                    @Override
                    public Observable<CommentEntity> call(CircleListEntity circle) {
                        return Observable.from(circle.getComments()).filter(new Func1<CommentEntity, Boolean>() {
                            @Override
                            public Boolean call(CommentEntity commentEntity) {
                                return commentEntity.getId().equals(event.commentId);
                            }
                        });
                    }

                }).subscribe(new rx.Subscriber<CommentEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CommentEntity commentEntity) {
                // Takes the like state and count from the event as they are, with no increment.
                commentEntity.setComment_is_like(event.likeStatus);
                commentEntity.setComment_like_count(event.likeCount);
                adapter.notifyDataSetChanged();
            }

        });
    }

    @Subscribe
    public void updateFavoriteStatus(final FavoriteEvent event) {
        Observable.from(adapter.getData()).filter(new Func1<CircleListEntity, Boolean>() {

            @Override
            public Boolean call(CircleListEntity circleListEntity) {
                // Only the collection flag changes here, and nothing is shown to the user. The
                // toast is shown only for this screen's own action in onFavoriteResult.
                return circleListEntity.getTopic_id().equals(event.topicId) && circleListEntity.getMod_id().equals(event.modId);
            }

        }).subscribe(new rx.Subscriber<CircleListEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CircleListEntity circleListEntity) {
                circleListEntity.setIs_collection(event.isCollection);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe
    public void updateSharedCount(ShareCountEvent event) {
        for (CircleListEntity circle : adapter.getData()) {
            if (event.modId.equals(circle.getMod_id()) && event.topicId.equals(circle.getTopic_id())) {
                int shareCount = Integer.parseInt(circle.getShare_count());
                shareCount++;
                circle.setShare_count(String.valueOf(shareCount));
                adapter.notifyDataSetChanged();
            }
        }
    }


}
