package com.lanvoro.android.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseListFragment;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.entity.UserCommentEntity;
import com.lanvoro.android.ui.activity.DetailAvtivity;
import com.lanvoro.android.ui.adapter.UserCommentAdapter;
import com.lanvoro.android.ui.callback.SelectCallback;
import com.lanvoro.android.ui.contract.UserCommentContract;
import com.lanvoro.android.ui.presenter.UserCommentPresenter;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ToastUtils;

import java.util.List;

/**
 * One user's comments, the second tab of the user's home page, below a blank header placeholder
 * of the given height (like UserCircleFragment). The list's scroll offset is reported to the host
 * through the scroll listener; tapping a comment opens the post it was made on.
 */
public class UserCommentFragment extends BaseListFragment<UserCommentAdapter, UserCommentContract.UserCommentView> implements UserCommentContract.UserCommentPresenter {

    private static final String HEIGHT = "height";
    private SelectCallback scrollListener;
    private View headerPlaceholder;
    private LinearLayout emptyLayout;
    private String uid;
    private int height;

    public static UserCommentFragment newInstance(int height, String uid) {
        UserCommentFragment fragment = new UserCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(HEIGHT, height);
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UserCommentPresenter(this);
        height = getArguments().getInt(HEIGHT);
        uid = getArguments().getString("uid");
    }

    /**
     * Vertical scroll distance of the list, counting the header placeholder height, assuming the
     * comment rows are as tall as the first visible one.
     */
    private int getScrollOffset(RecyclerView recyclerView) {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = lm.findFirstVisibleItemPosition();
        View itemView = lm.findViewByPosition(firstVisiblePosition);
        if (itemView == null) {
            return 0;
        }
        if (firstVisiblePosition == 0) {
            return -itemView.getTop();
        }
        return height + (firstVisiblePosition - 1) * itemView.getHeight() - itemView.getTop();
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        headerPlaceholder = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_placeholder, null);
        emptyLayout = (LinearLayout) headerPlaceholder.findViewById(R.id.ll_empty);
        headerPlaceholder.findViewById(R.id.view_head).setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    protected void loadInitialData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserCommentAdapter(R.layout.item_user_comment, null);
        adapter.addHeaderView(headerPlaceholder);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onSelect(getScrollOffset(recyclerView));
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserCommentEntity entity = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("tag_id", entity.getTopic_id());
                bundle.putString("mod_id", entity.getMod_id());
                Navigator.openActivityWithBundle(getActivity(), DetailAvtivity.class, bundle);
            }
        });
    }

    @Override
    protected void loadData() {
        presenter.loadComments(uid, 2);
    }

    @Override
    protected void onRetry() {
        presenter.loadComments(uid, 2);
    }

    @Override
    public void onLoadMore() {
        presenter.loadComments(uid, 0);
    }

    @Override
    public void onRefresh() {
        presenter.loadComments(uid, 1);
    }

    /**
     * Reloads from the first page (the host's pull to refresh).
     */
    public void loadTopComments() {
        presenter.loadComments(uid, 1);
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void setScrollListener(SelectCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void showUserComments(List<UserCommentEntity> comments, boolean isLoadMore, boolean hasMore) {
        dismissLoading();
        super.showData(comments, isLoadMore, hasMore);
        emptyLayout.setVisibility(adapter.getData() == null || adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        if (scrollListener != null) {
            scrollListener.onReset();
        }
    }

    @Override
    public void setPresenter(UserCommentContract.UserCommentView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showErrorView() {
        swipeRefreshLayout.setRefreshing(false);
        ToastUtils.showToast(getActivity(), getString(R.string.network_unavailable));
    }

    @Override
    public void showLoadingDialog() {
        showLoading();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissLoading();
    }

    @Override
    public void showToastMsg(String msg) {
        showToast(msg);
    }
}
