/*
 * Lists the user's own posts, liked posts or favourites, depending on the "type" extra, and
 * handles per-row actions on them. The actions are like, tread, shield, video play, copy, share,
 * favourite, download, message and delete. The CircleListPresenter5 created in newInstance comes
 * back through setPresenter, and loadCircleList uses the same mode numbers for every list type: 2
 * for first load and retry, 1 for refresh, 0 for load-more. Results from likes and favourites are
 * posted as events on the shared Otto bus, and this activity is registered on that bus too. It
 * applies those events, and the comment, share, tread and remove events, to matching rows, found
 * by mod_id and topic_id through findEntity. In the likes and favourites lists, some events remove
 * the row instead of updating it.
 */
package com.lanvoro.android.ui.activity;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.base.BaseListActivity;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.ShieldEntity;
import com.lanvoro.android.share.ShareHelper;
import com.lanvoro.android.tool.event.CommentCountEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.FavoriteEvent;
import com.lanvoro.android.tool.event.LikeEvent;
import com.lanvoro.android.tool.event.RemoveCircleEvent;
import com.lanvoro.android.tool.event.ShareCountEvent;
import com.lanvoro.android.tool.event.TreadEvent;
import com.lanvoro.android.ui.adapter.CircleAdapter;
import com.lanvoro.android.ui.callback.ShieldCallback;
import com.lanvoro.android.ui.contract.CircleListContract;
import com.lanvoro.android.ui.dialog.ItemOperateOtherDialogFragment;
import com.lanvoro.android.ui.dialog.ShieldDialogFragment;
import com.lanvoro.android.ui.presenter.CircleListPresenter5;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.StringUtils;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.util.VideoDownloader;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 圈子
 */
public class MineDynamicActivity extends BaseListActivity<CircleAdapter, CircleListContract.CircleListView> implements CircleListContract.CircleListPresenter {

    /**
     * Read from the "type" extra. 0 titles the screen as own posts and 2 as likes, while any other
     * value titles it as favourites. The value 1 also makes un-favourited rows drop out in
     * favoriteStatus.
     */
    private int listType;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // getExtras() is called directly, so the activity must be started with a bundle that
        // carries "type".
        listType = getIntent().getExtras().getInt("type");
    }

    @Override
    protected void loadInitialData() {
        // The list background takes the line colour, and each row card is drawn on top of it.
        swipeRefreshLayout.setBackgroundColor(getResources().getColor(R.color.color_line));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CircleAdapter(null);

        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                CircleListEntity circleListEntity = adapter.getData().get(position);
                //打开新闻详情
                Bundle bundle=new Bundle();
                // Like the comment list, the detail screen is opened with the topic id under
                // "tag_id" plus the mod_id.
                bundle.putString("tag_id",circleListEntity.getTopic_id());
                bundle.putString("mod_id", circleListEntity.getMod_id());


                Navigator.openActivityWithBundle(MineDynamicActivity.this, DetailAvtivity.class,bundle);

            }
        });

        adapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {
            @Override
            public void onItemChildClick(final BaseRecycleAdapter adapter, View view, final int position) {

                final CircleListEntity circleListEntity = (CircleListEntity) adapter.getData().get(position);
                String attach;
                // The attachment that goes with like and tread is the video cover when mod_id is
                // "7". For any other mod_id it is the first comma-separated part of topic_url. An
                // empty attachment is sent as null.
                if ("7".equals(circleListEntity.getMod_id())) {
                    attach = circleListEntity.getVideo_pic();
                } else {
                    attach = StringUtils.firstCommaSegment(circleListEntity.getTopic_url());
                }
                switch (view.getId()) {
                    case R.id.ll_up:
                        // A like can be toggled only while the row is not trodden (is_tread "0").
                        // Otherwise a toast says the item is already trodden. The ll_down case
                        // applies the mirror rule using is_likes, so a row never gets both at once
                        // through these buttons.
                        if ("0".equals(circleListEntity.getIs_tread())) {
                            presenter.likeItem(circleListEntity.getMod_id(), circleListEntity
                                    .getTopic_id(), circleListEntity.getIs_likes(), circleListEntity.getUid(), TextUtils.isEmpty(attach) ? null
                                    : attach, position);
                        } else {
                            ToastUtils.showToast(MineDynamicActivity.this, R.string.content_is_down);
                        }
                        break;
                    case R.id.ll_down:
                        if ("0".equals(circleListEntity.getIs_likes())) {
                            presenter.treadItem(circleListEntity.getMod_id(), circleListEntity
                                    .getTopic_id(), circleListEntity.getIs_tread(), circleListEntity
                                    .getUid(), TextUtils.isEmpty(attach) ? null : attach, position);
                        } else {
                            ToastUtils.showToast(MineDynamicActivity.this, R.string.content_is_like);
                        }
                        break;
                    case R.id.iv_more:
                        ShieldDialogFragment shieldDialogFragment = ShieldDialogFragment
                                .newInstance(circleListEntity);
                        shieldDialogFragment.show(getSupportFragmentManager(), null);
                        // The listener is attached after show() is called. The shield request
                        // needs a logged-in session, so a guest is sent to the login screen
                        // instead.
                        shieldDialogFragment.setListener(new ShieldCallback() {
                            @Override
                            public void onShield(ShieldEntity shieldEntity) {
                                if (UserSession.isLoggedIn()) {
                                    presenter.shieldItem(shieldEntity.getId(), shieldEntity
                                            .getType(), position);
                                } else {
                                    Navigator.openActivity(MineDynamicActivity.this, LoginActivity.class);
                                }
                            }
                        });
                        break;
                    case R.id.ll_video_info:
                        // The play is counted before the player opens, one count per tap on the
                        // video area.
                        presenter.countPlay(circleListEntity.getMod_id(), circleListEntity.getTopic_id());
                        Navigator.showVideoPlayer(MineDynamicActivity.this, getSupportFragmentManager(), circleListEntity);
                        break;
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseRecycleAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {

                // Computes the same attachment as the child-click handler, since the share action
                // in the dialog below sends it along.
                final CircleListEntity circleListEntity = adapter.getData().get(position);
                final String attach;
                if ("7".equals(circleListEntity.getMod_id())) {
                    attach = circleListEntity.getVideo_pic();
                } else {
                    attach = StringUtils.firstCommaSegment(circleListEntity.getTopic_url());
                }
                // The dialog is given the favourite flag, the owner uid and whether the row is a
                // video item, from which it decides which actions to offer.
                ItemOperateOtherDialogFragment otherDialogFragment = ItemOperateOtherDialogFragment.newInstance(circleListEntity.getIs_collection(), circleListEntity.getUid(),circleListEntity.getItemType()==CircleListEntity.VIDEO);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(otherDialogFragment, null);
                // commitAllowingStateLoss still adds the dialog if the activity state has already
                // been saved, where a plain commit would throw.
                transaction.commitAllowingStateLoss();
                otherDialogFragment.setListener(new ItemOperateOtherDialogFragment.OtherOperateListener() {
                    @Override
                    public void copy() {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(circleListEntity.getTopic_content());
                        ToastUtils.showToast(MineDynamicActivity.this, R.string.copy_success);
                    }

                    @Override
                    public void share(String platformName) {


                        // The post content is passed for both the title and the body of the share.
                        new ShareHelper().shareToPlatform(platformName,circleListEntity.getMod_id(), circleListEntity.getTopic_id(),
                                circleListEntity.getTopic_content(), circleListEntity.getTopic_content(), attach);
                    }

                    @Override
                    public void favorite() {
                        presenter.favoriteItem(circleListEntity.getMod_id(), circleListEntity.getTopic_id(),
                                circleListEntity.getIs_collection(), position);
                    }

                    @Override
                    public void download() {
                        VideoDownloader.checkAndDownload(MineDynamicActivity.this,
                                (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE), circleListEntity);
                    }

                    @Override
                    public void message() {

                        Bundle bundle=new Bundle();
                        bundle.putString("uid", circleListEntity.getUid());
                        bundle.putString("nick_name", circleListEntity.getNick_name());
                        Navigator.openActivityWithBundle(MineDynamicActivity.this, ChatMessageActivity.class,bundle);

                    }

                    @Override
                    public void delete() {
                        // The position is passed on so the presenter can report back through
                        // removeItem with the same index.
                        presenter.deleteItem(circleListEntity.getMod_id(), circleListEntity
                                .getTopic_id(), position);
                    }
                });
                return false;
            }
        });
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        // The title and the analytics page name both use listType, so it must already be read from
        // the intent when this runs.
        headerView.setTitle(getString(listType == 0 ? R.string.mine_circle : listType == 2 ? R.string.mine_likes : R.string.mine_favorite));
        setPageName(getString(listType == 0 ? R.string.mine_circle : listType == 2 ? R.string.mine_likes : R.string.mine_favorite));
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        new CircleListPresenter5(this);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // Every load carries listType, so the server returns the list this screen was opened for.
        // Mode 2 is the first load.
        presenter.loadCircleList(listType, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onRetry() {
        presenter.loadCircleList(listType, 2);
    }

    @Override
    public void setPresenter(CircleListContract.CircleListView presenter) {
        setDynamicPresenter(presenter);
    }

    @Override
    public void showLoadingDialog() {
        showDialog();
    }

    @Override
    public void showErrorView() {
        showNetworkError();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        showMsg(msg);
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setDynamicPresenter(CircleListContract.CircleListView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh() {
        presenter.loadCircleList(listType, 1);
    }

    @Override
    public void onLoadMore() {
        presenter.loadCircleList(listType, 0);
    }

    @Override
    public void showCircleList(List<CircleListEntity> list, boolean isHaveMore, boolean isFirstInit) {
        // After the base class places the page, the empty view is updated.
        super.showData(list, isHaveMore, isFirstInit);
        showEmptyView();
    }

    @Override
    public void removeItem(int position) {
        adapter.removeItem(position);
    }

    @Override
    public void onLikeResult(String status, int position) {
        // Status "1" means liked. The row is not changed here: the posted LikeEvent comes back to
        // likeStatus in this same activity, which applies it.
        ToastUtils.showToast(this, "1".equals(status) ? R.string.like_success : R.string.like_cancel);
        CircleListEntity circleListEntity = adapter.getData().get(position);
        // The new count is derived from the row's count. For example, likes_count "5" with status
        // "1" gives "6", and with status "0" gives "4".
        String likesCount = "0".equals(status)?String.valueOf(Integer.parseInt(circleListEntity.getLikes_count()) - 1)
                :String.valueOf(Integer.parseInt(circleListEntity.getLikes_count()) + 1);
        EventBus.getInstance().post(new LikeEvent(circleListEntity.getMod_id(),circleListEntity.getTopic_id(),status,
                likesCount));
    }

    @Override
    public void onTreadResult(String status, int position) {
        // Unlike likes, a tread result is applied straight to the row and no event is posted. For
        // example, tread_num "3" with status "0" becomes "2", and any other status makes it "4".
        CircleListEntity circleListEntity = adapter.getData().get(position);
        int treadNum = Integer.parseInt(circleListEntity.getTread_num());
        circleListEntity.setIs_tread(status);
        circleListEntity.setTread_num("0".equals(status)?(treadNum - 1)+"":(treadNum + 1)+"");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFavoriteResult(String status, int position) {
        ToastUtils.showToast(this, "1".equals(status) ? R.string.favorite_success
                : R.string.favorite_cancel);
        // As with likes, the row is updated only when the posted FavoriteEvent reaches
        // favoriteStatus.
        CircleListEntity circleListEntity = adapter.getData().get(position);
        EventBus.getInstance().post(new FavoriteEvent(circleListEntity.getTopic_id(),circleListEntity.getMod_id(),status));

    }

    @Subscribe
    public void removeCircle(RemoveCircleEvent event) {
        // findEntity is asked for an index, which comes back as a boxed Integer, and the int cast
        // unboxes it. -1 means no row matched.
        int position = (int) findEntity(event.modId, event.topicId, true);
        if (position != -1) {
            adapter.removeItem(position);
            showEmptyView();
        }
    }

    @Subscribe
    public void treadStatus(TreadEvent event) {
        // Called without the index flag, findEntity returns the row itself or null. The event
        // carries the final flag and count, so they are copied as they are.
        CircleListEntity circleListEntity = (CircleListEntity) findEntity(event.modId, event.topicId, false);
        if (circleListEntity != null) {
            circleListEntity.setIs_tread(event.isTread);
            circleListEntity.setTread_num(event.treadNum);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void likeStatus(LikeEvent event) {
        // In the likes list (type 2), any matching like event removes the row, whatever its
        // status. The other lists update the row's count and flag in place.
        if (listType == 2) {
            int position = (int) findEntity(event.modId, event.topicId, true);
            if (position != -1) {
                adapter.removeItem(position);
            }
        } else {
            CircleListEntity circleListEntity = (CircleListEntity) findEntity(event.modId, event.topicId, false);
            if (circleListEntity != null) {
                circleListEntity.setLikes_count(event.likesCount);
                circleListEntity.setIs_likes(event.likeStatus);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void favoriteStatus(FavoriteEvent event) {
        // In the favourites list (type 1), an un-favourite ("0") removes the row and refreshes the
        // empty view. Every other case just copies the new flag onto a matching row.
        if (listType == 1 && "0".equals(event.isCollection)) {
            int position = (int) findEntity(event.modId, event.topicId, true);
            if (position != -1) {
                adapter.removeItem(position);
                showEmptyView();
            }
        } else {
            CircleListEntity circleListEntity = (CircleListEntity) findEntity(event.modId, event.topicId, false);
            if (circleListEntity != null) {
                circleListEntity.setIs_collection(event.isCollection);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Subscribe
    public void updateCommentCount(CommentCountEvent event) {
        CircleListEntity circleListEntity = (CircleListEntity) findEntity(event.modId,
                event.topicId, false);
        if (circleListEntity != null) {
            // Each event adds exactly one to the row's comment count, so "4" becomes "5". The
            // share handler below does the same for share_count.
            circleListEntity.setComment_count(String.valueOf(Integer.parseInt(circleListEntity.getComment_count()) + 1));
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void updateSharedCount(ShareCountEvent event) {
        CircleListEntity circleListEntity = (CircleListEntity) findEntity(event.modId,
                event.topicId, false);
        if (circleListEntity != null) {
            circleListEntity.setShare_count(String.valueOf(Integer.parseInt(circleListEntity.getShare_count()) + 1));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the index of the matching item (-1 if absent) when isNeedIndex is set,
     * otherwise the item itself (null if absent).
     */
    private Object findEntity(String modId, String topicId, boolean isNeedIndex) {
        // The default matches the requested kind of result: a boxed -1 for an index, null for an
        // item. Callers cast the result to int or to CircleListEntity to match the flag they
        // passed.
        Object found = isNeedIndex ? Integer.valueOf(-1) : null;
        CircleListEntity item;
        // Linear scan of the adapter's current rows, and only the first row matching both mod_id
        // and topic_id is returned. For example, with rows (1,a), (2,b), (2,b), a lookup of (2,b)
        // gives index 1.
        for (int i = 0; i < adapter.getData().size(); i++) {
            item = adapter.getData().get(i);
            if (modId.equals(item.getMod_id()) && topicId.equals(item.getTopic_id())) {
                found = isNeedIndex ? i : item;
                break;
            }
        }
        return found;
    }
}
