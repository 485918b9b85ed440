/*
 * Shows a feed of circle posts in a RecyclerView with pull-to-refresh, paging, a search header and
 * per-post actions, and acts as the view side for the CircleListPresenter4 built in onCreate. The
 * int type from the arguments picks one of three parallel sets of presenter calls for first load,
 * refresh and paging. Results come back through showCircleTimeline, the on...Result methods and
 * removeItem, which change entries of the adapter's list by position and then notify the adapter.
 * Event-bus handlers, registered in onCreate and unregistered in onDestroy, apply like, tread,
 * favorite, comment and share changes to posts matched by mod id and topic id. initViews must run
 * before afterViews, because initAdapter uses the views and header that initViews inflates.
 */
package com.lanvoro.android.ui.fragment;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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
import com.lanvoro.android.tool.media.VoicePlayer;
import com.lanvoro.android.tool.event.CommentCountEvent;
import com.lanvoro.android.tool.event.CommentLikeEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.FavoriteEvent;
import com.lanvoro.android.tool.event.LikeEvent;
import com.lanvoro.android.tool.event.LoginEvent;
import com.lanvoro.android.tool.event.LogoutEvent;
import com.lanvoro.android.tool.event.RemoveCircleEvent;
import com.lanvoro.android.tool.event.ShareCountEvent;
import com.lanvoro.android.tool.event.TreadEvent;
import com.lanvoro.android.ui.activity.ChatMessageActivity;
import com.lanvoro.android.ui.activity.DetailAvtivity;
import com.lanvoro.android.ui.activity.LoginActivity;
import com.lanvoro.android.ui.activity.SearchActivity;
import com.lanvoro.android.ui.adapter.CircleAdapter;
import com.lanvoro.android.ui.callback.ShieldCallback;
import com.lanvoro.android.ui.dialog.ItemOperateOtherDialogFragment;
import com.lanvoro.android.ui.dialog.ShieldDialogFragment;
import com.lanvoro.android.ui.contract.CircleTimelineContract;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.presenter.CircleListPresenter4;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Despite the interface name, this class is the screen. The presenter it talks to is held as a
 * CircleTimelineView. The overridden contract methods below receive results, and each one assumes
 * the adapter already exists.
 */
public class HomeRecommendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ViewSwitcher.ViewFactory, BaseRecycleAdapter.OnLoadMoreListener, CircleTimelineContract.CircleTimelinePresenter {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Banner that showUpdateCount makes visible and then hides about a second later.
     */
    private TextView updateCountView;
    /**
     * emptyView and networkErrorView are never added to the layout directly. They are handed to
     * adapter.setEmptyView: the first for an empty reload, the second from showErrorIfEmpty.
     */
    private View emptyView;
    private View networkErrorView;
    private Button refreshButton;
    private LinearLayout searchLayout;
    private View headerView;

    /**
     * Read from the arguments in onCreate. Only 0, 1 and 2 map to presenter calls, so any other
     * value makes every load, refresh and paging branch do nothing.
     */
    private int type;
    private CircleAdapter adapter;

    /**
     * Stays null until setPresenter or bindPresenter runs. reloadData checks for null, but the
     * other callers dereference it directly.
     */
    private CircleTimelineContract.CircleTimelineView presenter;

    /**
     * Stores type under the "type" key that onCreate reads back with getArguments(). A fragment
     * created without this factory has no arguments bundle, so that read fails.
     */
    public static HomeRecommendFragment newInstance(int type) {
        HomeRecommendFragment fragment = new HomeRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created with null data. Rows arrive later through showCircleTimeline.
        adapter = new CircleAdapter(null);
        adapter.setDisplayOptions(true, true, true, true, true);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(headerView);
        adapter.setLoadMore(6, true);
        adapter.setOnLoadMoreListener(this);
        // A pull on the refresh layout calls onRefresh, and a scroll to the end calls onLoadMore
        // through the listener set just above.
        refreshLayout.setOnRefreshListener(this);

        adapter.setOnCommentUpListener(new CircleAdapter.CommentClickListener() {
            @Override
            public void onCommentUp(CommentEntity item, int position) {
                // Liking or unliking a comment needs a login and an available config. Every failing
                // case opens the login screen.
                if (UserSession.isLogin() && AppConfig.hasToken()) {
                    presenter.toggleCommentLike(position, item.getId(), item.getComment_is_like());
                } else {
                    Navigator.openActivity(getActivity(), LoginActivity.class);
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseRecycleAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // The post is looked up by the clicked position in the adapter's current data.
                // Both the dialog callbacks and the presenter calls below reuse that index.
                final CircleListEntity entity = adapter.getData().get(position);
                String url = "";
                // The share image comes from the video cover when mod id is "7". For any other
                // post it is the part of topic_url before the first comma, taken with
                // StringUtils.firstCommaSegment.
                if ("7".equals(entity.getMod_id())) {
                    url = entity.getVideo_pic();
                } else {
                    url = StringUtils.firstCommaSegment(entity.getTopic_url());
                }
                // The copy is needed because url is reassigned above, and the anonymous listener
                // can only capture a local that is effectively final.
                final String finalUrl = url;
                ItemOperateOtherDialogFragment dialogFragment = ItemOperateOtherDialogFragment.
                        newInstance(entity.getIs_collection(), entity.getUid(), (entity.getItemType() == CircleListEntity.VIDEO));
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(dialogFragment, null);
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state. The price is that the addition may be lost if the activity is
                // later restored.
                ft.commitAllowingStateLoss();
                // The listener is set after commit. That still comes before the dialog appears,
                // because commit only schedules the transaction on the main thread rather than
                // running it at once.
                dialogFragment.setListener(new ItemOperateOtherDialogFragment.OtherOperateListener() {
                    @Override
                    public void copy() {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the post text itself, not the share URL.
                        clipboard.setText(entity.getTopic_content());
                        ToastUtils.showToast(getActivity(), getString(R.string.copy_success));
                    }

                    @Override
                    public void share(String platform) {
                        // The post content is passed for two separate arguments. finalUrl supplies
                        // the image or link chosen when the press began.
                        new ShareHelper().shareToPlatform(platform, entity.getMod_id(), entity.getTopic_id(),
                                entity.getTopic_content(), entity.getTopic_content(), finalUrl);
                    }

                    @Override
                    public void delete() {
                        if (UserSession.isLogin()) {
                            // The item is identified by position, the one at the time of the long
                            // press.
                            presenter.deleteItem(entity.getMod_id(), entity.getTopic_id(), position);
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }
                    }

                    @Override
                    public void download() {
                        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                        // The whole entity goes to VideoDownloader.checkAndDownload together with
                        // the system DownloadManager.
                        VideoDownloader.checkAndDownload(getActivity(), downloadManager, entity);
                    }

                    @Override
                    public void favorite() {
                        if (UserSession.isLogin()) {
                            // The current is_collection value is sent so the presenter can flip
                            // it. onFavoriteResult then uses its position argument to find the row
                            // to update.
                            presenter.favoriteItem(entity.getMod_id(), entity.getTopic_id(), entity.getIs_collection(), position);
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }
                    }

                    @Override
                    public void message() {

                        //直接发起会话

                        if (UserSession.isLogin()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("uid", entity.getUid());
                            bundle.putString("nick_name", entity.getNick_name());
                            // The chat screen gets the author's uid and nick_name in its bundle.
                            // Logged-out users go to login instead.
                            Navigator.openActivityWithBundle(getActivity(), ChatMessageActivity.class, bundle);
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }
                    }
                });
                // Returning false reports the long press as not consumed to the adapter.
                return false;
            }
        });

        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Item type 5 is the marker built by createMarkerItem. Tapping it refreshes the
                // list instead of opening a detail page.
                if (adapter.getData() != null && adapter.getData().size() > 0) {
                    CircleListEntity entity = adapter.getData().get(pos);
                    if (entity.getItemType() == CircleListEntity.SELECTION) {
                        scrollToTop();

                        // The spinner is turned on by hand because this refresh is not started by
                        // a pull gesture. stopRefresh turns it off.
                        refreshLayout.setRefreshing(true);

                        // This uses the same type-to-call mapping as onRefresh and reloadData: 0
                        // loadFavoriteCircles, 1 loadManagedCircles, 2 loadNewCircles.
                        if (type == 0) {
                            presenter.loadFavoriteCircles();
                        } else if (type == 1) {
                            presenter.loadManagedCircles();
                        } else if (type == 2) {
                            presenter.loadNewCircles();
                        }

                    } else {
                        Bundle bundle = new Bundle();
                        // The detail screen receives the topic id under the key "tag_id", along
                        // with the mod id.
                        bundle.putString("tag_id", entity.getTopic_id());
                        bundle.putString("mod_id", entity.getMod_id());
                        Navigator.openActivityWithBundle(getActivity(), DetailAvtivity.class, bundle);
                    }
                }

            }
        });

        adapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecycleAdapter parent, View childView, final int position) {
                // The row is read from the adapter that raised the click and cast to
                // CircleListEntity. This assumes every row in that adapter is one.
                final CircleListEntity item = (CircleListEntity) parent.getData().get(position);
                String picUrl = "";
                if ("7".equals(item.getMod_id())) {
                    picUrl = item.getVideo_pic();
                } else {
                    picUrl = StringUtils.firstCommaSegment(item.getTopic_url());
                }
                switch (childView.getId()) {
                    case R.id.ll_up:
                        if (UserSession.isLogin()) {
                            // Like and tread exclude each other. Liking is only allowed while
                            // is_tread is "0", and treading only while is_likes is "0"; otherwise
                            // a toast explains why. An empty picUrl is sent as null.
                            if ("0".equals(item.getIs_tread())) {
                                presenter.likeItem(item.getMod_id(), item.getTopic_id(),
                                        item.getIs_likes(), item.getUid(),
                                        TextUtils.isEmpty(picUrl) ? null : picUrl, position);
                            } else {
                                ToastUtils.showToast(getActivity(), "内容已被点踩");
                            }
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }
                        break;
                    case R.id.ll_comment_up:
                        // This child view acts only on the first attached comment. A post with no
                        // comments ignores the tap.
                        if (item.getComments() != null && item.getComments().size() > 0) {
                            CommentEntity comment = item.getComments().get(0);
                            if (UserSession.isLogin() && AppConfig.hasToken()) {
                                presenter.toggleCommentLike(position, comment.getId(), comment.getComment_is_like());
                            } else {
                                Navigator.openActivity(getActivity(), LoginActivity.class);
                            }
                        }
                        break;
                    case R.id.ll_video_info:

                        // The play is counted before the player opens, whether or not the video
                        // then plays.
                        presenter.countPlay(item.getMod_id(), item.getTopic_id());

                        Navigator.showVideoPlayer(getActivity(), getActivity().getSupportFragmentManager(),
                                item);


                        break;
                    case R.id.ll_down:
                        if (UserSession.isLogin()) {
                            if ("0".equals(item.getIs_likes())) {
                                presenter.treadItem(item.getMod_id(), item.getTopic_id(),
                                        item.getIs_tread(), item.getUid(),
                                        TextUtils.isEmpty(picUrl) ? null : picUrl, position);
                            } else {
                                ToastUtils.showToast(getActivity(), "内容已被点赞");
                            }
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }
                        break;

                    case R.id.iv_more:
                        ShieldDialogFragment dialogFragment = ShieldDialogFragment.newInstance(item);
                        dialogFragment.show(getActivity().getSupportFragmentManager(), null);
                        dialogFragment.setListener(new ShieldCallback() {
                            @Override
                            public void onShield(ShieldEntity shield) {
                                if (UserSession.isLogin()) {
                                    // A shield id of "-1" removes the row locally with no
                                    // presenter call. Any other id goes to shieldItem along with
                                    // the row's position.
                                    if ("-1".equals(shield.getId())) {
                                        adapter.removeItem(position);
                                    } else {
                                        presenter.shieldItem(shield.getId(), shield.getType(), position);
                                    }
                                } else {
                                    Navigator.openActivity(getActivity(), LoginActivity.class);
                                }
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * The marker is an empty entity whose only set field is its item type. onItemClick uses that
     * type to refresh instead of opening a detail page.
     */
    private CircleListEntity createMarkerItem() {
        CircleListEntity marker = new CircleListEntity();
        marker.setItemType(CircleListEntity.SELECTION);
        return marker;
    }

    private void scrollToTop() {
        // Scrolls only when the adapter holds rows, so an empty list, or a call made before
        // initAdapter has run, is left alone.
        if (recyclerView != null && adapter != null
                && adapter.getData() != null && adapter.getData().size() > 0) {
            recyclerView.scrollToPosition(recyclerView.getTop());
        }
    }

    @Override
    protected void loadData() {

        // The first load passes true. The retry button passes true as well, while the login and
        // logout handlers pass false.
        if (type == 0) {
            presenter.loadCircles(true);
        } else if (type == 1) {
            presenter.loadJoinedCircles(true);
        } else if (type == 2) {
            presenter.loadHotCircles(true);
        }
    }

    /**
     * Index of the marker in the adapter data, or -1 when there is none. A full replace (op 2)
     * resets it, and the next prepend (op 1) removes the old marker at this index.
     */
    private int markerPosition = -1;

    @Override
    public void onCommentLikeResult(int position, String id, String isLikes) {
        // Only the row at position is searched for the comment. Each comment whose id matches gets
        // the new like state, and its count moves by one: down when isLikes is "0", up otherwise.
        // For example, a count of "4" with isLikes "1" becomes "5". A count that is not numeric
        // makes Integer.parseInt throw.
        CircleListEntity entity = adapter.getData().get(position);
        if (entity.getComments() != null && entity.getComments().size() > 0) {
            for (CommentEntity commentEntity : entity.getComments()) {
                if (id.equals(commentEntity.getId())) {
                    commentEntity.setComment_is_like(isLikes);
                    int num = Integer.parseInt(commentEntity.getComment_like_count());
                    if ("0".equals(isLikes)) {
                        num = num - 1;
                    } else {
                        num = num + 1;
                    }
                    commentEntity.setComment_like_count(String.valueOf(num));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sf_swipe);
        refreshLayout.setColorSchemeColors(0xFF00C0FF);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recycler_view);
        updateCountView = (TextView) view.findViewById(R.id.tv_message);

        // Both views are inflated against the RecyclerView's parent with attachToRoot false. They
        // get suitable layout params but are not attached, so the adapter can show them later as
        // its empty view.
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) recyclerView.getParent(), false);
        networkErrorView = getActivity().getLayoutInflater().inflate(R.layout.view_network, (ViewGroup) recyclerView.getParent(), false);
        refreshButton = (Button) networkErrorView.findViewById(R.id.btn_refresh);

        // The header is inflated with no parent, and initAdapter adds it to the adapter. Tapping
        // its search bar opens SearchActivity.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_recommend_header, null);
        searchLayout = (LinearLayout) headerView.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openActivity(getActivity(), SearchActivity.class);
            }
        });
    }

    /**
     * setPresenter delegates here, so both entry points set the same field.
     */
    public void bindPresenter(CircleTimelineContract.CircleTimelineView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLikeResult(String isLike, int position) {
        // The new like state is stored and the count moves by one: "12" with isLike "0" becomes
        // "11", and with any other value it becomes "13". Integer.parseInt throws if the stored
        // count is not numeric.
        CircleListEntity entity = adapter.getData().get(position);
        int num = Integer.parseInt(entity.getLikes_count());
        entity.setIs_likes(isLike);
        if ("0".equals(isLike)) {
            num--;
        } else {
            num++;
        }
        entity.setLikes_count(num + "");
        adapter.notifyDataSetChanged();
    }

    /**
     * Set only by reloadData and cleared only by showCircleTimeline. It blocks repeat calls to
     * reloadData, not pulls or marker taps. If no timeline arrives after a reload, the flag stays
     * set and later reloadData calls do nothing.
     */
    private boolean isLoading = false;

    @Override
    public void showCircleTimeline(List<CircleListEntity> timeline, int op) {
        isLoading = false;

        // op 2 replaces the whole list, op 1 prepends newer posts followed by a marker, and op 0
        // appends an older page. Any other op only clears isLoading.
        if (op == 2) {
            // For an empty or null result, the empty view is set before the data, so a replace
            // with nothing shows the placeholder.
            if (timeline == null || timeline.size() == 0) {
                adapter.setEmptyView(true, emptyView);
            }
            adapter.setData(timeline);
            markerPosition = -1;
        } else if (op == 1) {

            // Here timeline must not be null, and it must be mutable, because the marker is
            // appended to the caller's list. An empty batch adds no marker and leaves
            // markerPosition unchanged.
            if (timeline.size() > 0) {

                // The old marker is removed before inserting. For example, with the old marker at
                // index 3 and 2 new posts, index 3 is removed, markerPosition becomes 2, and the
                // 3-item list (2 posts plus the marker) goes in at index 0.
                if (markerPosition != -1) {
                    adapter.removeItem(markerPosition);
                }

                // The marker goes right after the new batch. With 3 new items, markerPosition is 3
                // and the marker sits at index 3 after insertion at 0.
                markerPosition = timeline.size();

                timeline.add(createMarkerItem());
            }

            adapter.insertData(timeline, 0);

        } else if (op == 0) {
            // The second argument to addData is false when the page came back null or empty.
            adapter.addData(timeline, timeline != null && timeline.size() > 0);
        }
    }

    @Override
    public void showUpdateCount(int total) {
        // The count is filled into the update_count format string. A one-off 1000 ms timer on a
        // new thread then switches to the main thread to fade the banner out and hide it.
        updateCountView.setText(String.format(getString(R.string.update_count), total));
        updateCountView.setVisibility(View.VISIBLE);
        Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        updateCountView.startAnimation(AnimationUtils.loadAnimation(updateCountView.getContext(), R.anim.alpha_out_anim));
                        updateCountView.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    public void onTreadResult(String isTread, int position) {
        // Same pattern as onLikeResult, applied to tread_num. "0" decrements the count and any
        // other value increments it, so "2" with isTread "1" becomes "3".
        CircleListEntity entity = adapter.getData().get(position);
        int treadNum = Integer.parseInt(entity.getTread_num());
        entity.setIs_tread(isTread);
        if ("0".equals(isTread)) {
            treadNum--;
        } else {
            treadNum++;
        }
        entity.setTread_num(treadNum + "");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeItem(int pos) {
        // Removes by adapter index, so the position must still point at the intended row when this
        // runs.
        adapter.removeItem(pos);
    }

    @Override
    public void onFavoriteResult(String isFavorite, int position) {
        // Only "1" counts as collected for the toast text. Any other value shows the cancel
        // message. The new value is also stored on the row.
        ToastUtils.showCustomToast(getActivity(), "1".equals(isFavorite) ? "收藏成功" : "收藏取消");
        CircleListEntity entity = adapter.getData().get(position);
        entity.setIs_collection(isFavorite);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_recommend;
    }

    @Override
    public void dismissLoadingDialog() {
        // Maps the contract's dialog calls onto BaseFragment's loading helpers.
        super.dismissLoading();
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // The adapter is built here rather than in initViews, so the views and header found there
        // already exist. The retry button on the network error view repeats the same type-based
        // first-load call as loadData.
        initAdapter();
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0) {
                    presenter.loadCircles(true);
                } else if (type == 1) {
                    presenter.loadJoinedCircles(true);
                } else if (type == 2) {
                    presenter.loadHotCircles(true);
                }
            }
        });
    }

    @Override
    public void stopRefresh() {
        // Ends the spinner, whether it was started by a pull, by reloadData or by a marker tap.
        refreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        // A login or logout reloads the feed with false, using the same type mapping as loadData.
        if (type == 0) {
            presenter.loadCircles(false);
        } else if (type == 1) {
            presenter.loadJoinedCircles(false);
        } else if (type == 2) {
            presenter.loadHotCircles(false);
        }
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        if (type == 0) {
            presenter.loadCircles(false);
        } else if (type == 1) {
            presenter.loadJoinedCircles(false);
        } else if (type == 2) {
            presenter.loadHotCircles(false);
        }
    }

    @Override
    public void showErrorIfEmpty() {
        // The error view replaces the empty view only while there are no rows. An existing list
        // stays visible after a failed refresh.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            adapter.setEmptyView(true, networkErrorView);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Public entry that can be called before the views exist. Returning when recyclerView is null
     * happens before isLoading is set, so the flag is not left stuck. presenter is also
     * null-checked here, unlike in onRefresh.
     */
    public void reloadData() {
        if (!isLoading) {
            if (recyclerView == null) {
                return;
            }
            isLoading = true;
            scrollToTop();

            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }

            if (presenter != null) {
                if (type == 0) {
                    presenter.loadFavoriteCircles();
                } else if (type == 1) {
                    presenter.loadManagedCircles();
                } else if (type == 2) {
                    presenter.loadNewCircles();
                }
            }
        }
    }

    @Subscribe
    public void likeStatus(LikeEvent event) {
        // Every row with matching mod and topic ids takes the event's like state and count as
        // given, not adjusted by one. The adapter is notified once per match.
        List<CircleListEntity> items = adapter.getData();
        for (CircleListEntity entity : items) {
            if (event.modId.equals(entity.getMod_id()) && event.topicId.equals(entity.getTopic_id())) {
                entity.setIs_likes(event.likeStatus);
                entity.setLikes_count(event.likesCount);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Load more is anchored on the topic id of the first, newest item. The action code is type
        // + 1, so type 1 sends loadCirclePage(2, id).
        CircleListEntity entity = adapter.getData().get(0);
        // A type outside 0 to 2 sends no request.
        if (type == 0) {
            presenter.loadCirclePage(1, entity.getTopic_id());
        } else if (type == 1) {
            presenter.loadCirclePage(2, entity.getTopic_id());
        } else if (type == 2) {
            presenter.loadCirclePage(3, entity.getTopic_id());
        }
    }


    @Override
    public View makeView() {
        // Factory for a ViewSwitcher. Each child is a single-line, end-ellipsized 15sp label,
        // left-aligned and centred vertically, with 20 px of left padding.
        TextView textView = new TextView(getActivity());

        textView.setSingleLine();

        textView.setTextSize(15);

        textView.setTextColor(Color.parseColor("#403E47"));

        textView.setEllipsize(TextUtils.TruncateAt.END);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.
                MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        textView.setPadding(20, 0, 0, 0);

        textView.setLayoutParams(layoutParams);

        return textView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter object is not stored here. The presenter field is filled only when
        // setPresenter or bindPresenter is called with it. The bus registration is paired with the
        // unregister in onDestroy.
        new CircleListPresenter4(this, ServiceProvider.getCircleService(),
                ServiceProvider.getCommentService());
        EventBus.getInstance().register(this);
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page opened in onResume, stops any voice playback and stops the
        // presenter. onResume starts the presenter again.
        MobclickAgent.onPageEnd(getString(R.string.main_home));
        VoicePlayer.getInstance().stop();
        presenter.stop();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh. Unlike reloadData, it neither checks nor sets isLoading.
        if (type == 0) {
            presenter.loadFavoriteCircles();
        } else if (type == 1) {
            presenter.loadManagedCircles();
        } else if (type == 2) {
            presenter.loadNewCircles();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.main_home));
        presenter.start();
    }

    /**
     * The body is empty and super is not called, so nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Subscribe
    public void removeCircle(RemoveCircleEvent event) {
        // Removes rows by index while walking the list forward, matching on both topic id and mod
        // id from the event.
        List<CircleListEntity> items = adapter.getData();
        for (int i = 0; i < items.size(); i++) {
            CircleListEntity entity = items.get(i);
            if (event.topicId.equals(entity.getTopic_id()) && event.modId.equals(entity.getMod_id())) {
                adapter.removeItem(i);
            }
        }
    }

    @Override
    public void setPresenter(CircleTimelineContract.CircleTimelineView presenter) {
        // The parameter type admits only a CircleTimelineView.
        bindPresenter(presenter);
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showLoadingDialog() {
        // Forwards the contract's toast and loading calls to BaseFragment.
        super.showLoading();
    }

    @Override
    public void showToastMsg(String msg) {
        super.showToast(msg);
    }

    @Subscribe
    public void treadStatus(TreadEvent event) {
        // Like likeStatus: the event's tread state and count overwrite the values of every
        // matching row.
        List<CircleListEntity> items = adapter.getData();
        for (CircleListEntity entity : items) {
            if (event.modId.equals(entity.getMod_id()) && event.topicId.equals(entity.getTopic_id())) {
                entity.setIs_tread(event.isTread);
                entity.setTread_num(event.treadNum);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Subscribe
    public void updateCommentCount(CommentCountEvent event) {
        List<CircleListEntity> items = adapter.getData();
        for (CircleListEntity entity : items) {
            if (event.modId.equals(entity.getMod_id()) && event.topicId.equals(entity.getTopic_id())) {
                // The event carries no count, so each event adds exactly one: a comment_count of
                // "9" becomes "10". A non-numeric count makes Integer.parseInt throw.
                entity.setComment_count(String.valueOf(Integer.parseInt(entity.getComment_count()) + 1));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void updateCommentLikeStatus(CommentLikeEvent event) {
        // A synchronous Rx chain on the calling thread. It keeps rows that have comments and match
        // the event's ids, flattens them to the comments whose id equals event.commentId, and sets
        // the event's like state and count on each one found.
        Observable.from(adapter.getData())
                .filter(new Func1<CircleListEntity, Boolean>() {
                    @Override
                    public Boolean call(CircleListEntity circleListEntity) {
                        return circleListEntity.getComments() != null && circleListEntity.getComments().size() > 0;
                    }
                }).filter(new Func1<CircleListEntity, Boolean>() {
            @Override
            public Boolean call(CircleListEntity circleListEntity) {
                return event.modId.equals(circleListEntity.getMod_id()) && event.topicId.equals(circleListEntity.getTopic_id());
            }
        }).flatMap(new Func1<CircleListEntity, Observable<CommentEntity>>() {
            @Override
            public Observable<CommentEntity> call(CircleListEntity circleListEntity) {
                return Observable.from(circleListEntity.getComments()).filter(new Func1<CommentEntity, Boolean>() {
                    @Override
                    public Boolean call(CommentEntity commentEntity) {
                        return commentEntity.getId().equals(event.commentId);
                    }
                });
            }
        })
                .subscribe(new Subscriber<CommentEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(CommentEntity commentEntity) {
                        commentEntity.setComment_is_like(event.likeStatus);
                        commentEntity.setComment_like_count(event.likeCount);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Subscribe
    public void updateFavoriteStatus(FavoriteEvent event) {
        // A synchronous Rx chain that copies event.isCollection onto every row with matching topic
        // and mod ids, notifying the adapter once per match.
        Observable.from(adapter.getData())
                .filter(new Func1<CircleListEntity, Boolean>() {
                    @Override
                    public Boolean call(CircleListEntity entity) {
                        return event.topicId.equals(entity.getTopic_id()) && event.modId.equals(entity.getMod_id());
                    }
                })
                .subscribe(new Subscriber<CircleListEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(CircleListEntity entity) {
                        entity.setIs_collection(event.isCollection);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Subscribe
    public void updateSharedCount(ShareCountEvent event) {
        List<CircleListEntity> items = adapter.getData();
        for (CircleListEntity entity : items) {
            if (event.modId.equals(entity.getMod_id()) && event.topicId.equals(entity.getTopic_id())) {
                // Like updateCommentCount: each event raises share_count by one on every matching
                // row.
                entity.setShare_count(String.valueOf(Integer.parseInt(entity.getShare_count()) + 1));
                adapter.notifyDataSetChanged();
            }
        }
    }
}
