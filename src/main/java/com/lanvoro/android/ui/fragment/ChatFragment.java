/*
 * Builds a tab screen that shows three lists, all inside one header of a pull-to-refresh list: top
 * ranks in a 3-column grid, followed groups in a 2-column grid, and recommended groups in the main
 * list. Views are found in initViews, then afterViews wires adapters and asks the presenter for
 * data. Data comes back through the GroupRankContract callbacks (showGroups, appendGroups,
 * showRanks, showNoNetwork, stopRefresh). Login, logout and follow-status events from the event
 * bus, plus the refresh gesture and buttons, trigger new presenter loads. Whether the user is
 * logged in decides if the followed grid or a login prompt is visible.
 */
package com.lanvoro.android.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.base.BaseFragment;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.entity.RankEntity;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.FocusStatusEvent;
import com.lanvoro.android.tool.event.LoginEvent;
import com.lanvoro.android.tool.event.LogoutEvent;
import com.lanvoro.android.tool.decoration.DividerGridItemDecoration;
import com.lanvoro.android.ui.activity.CircleGroupActivity;
import com.lanvoro.android.ui.activity.CircleMainActivity;
import com.lanvoro.android.ui.activity.LoginActivity;
import com.lanvoro.android.ui.activity.RankListActivity;
import com.lanvoro.android.ui.adapter.CircleGroupFocusAdapter;
import com.lanvoro.android.ui.adapter.CircleGroupMultiAdapter;
import com.lanvoro.android.ui.adapter.RankAdapter;
import com.lanvoro.android.ui.contract.GroupRankContract;
import com.lanvoro.android.ui.dialog.PublishMenuPopup;
import com.lanvoro.android.ui.presenter.ItemListPresenter;
import com.lanvoro.android.widget.HeaderView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        GroupRankContract.GroupRankPresenter {


    private RecyclerView recyclerView;

    private RecyclerView rankRecyclerView;

    private RecyclerView focusRecyclerView;

    private CircleGroupMultiAdapter multiAdapter;

    private RankAdapter rankAdapter;

    private CircleGroupFocusAdapter focusAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;


    private HeaderView headerView;

    private View statusBarView;

    private RelativeLayout recommendLayout;

    private LinearLayout rankLayout;

    private TextView changeTextView;

    private LinearLayout logoutLayout;

    private Button focusButton;

    private View chatHeaderView;

    private LinearLayout noNetworkLayout;

    private View networkView;

    private Button refreshButton;

    private PublishMenuPopup actionPopup;

    /**
     * Only ever assigned by attachPresenter (through setPresenter), so it must be set before
     * afterViews, onResume or any event handler runs, as each of them calls it without a null
     * check.
     */
    private GroupRankContract.GroupRankView presenter;


    public ChatFragment() {
    }


    /**
     * Keeps the followed-groups grid and the logged-out prompt mutually exclusive: true shows the
     * grid and hides the prompt, false does the reverse.
     */
    private void setLoggedInView(boolean isLoggedIn) {
        focusRecyclerView.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        logoutLayout.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);

    }

    private void setupRankList() {
        // Three columns, so six rank entries fill two rows; the tapped position is passed on
        // unchanged so RankListActivity receives the same index.
        rankRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rankRecyclerView.setFocusable(false);
        rankAdapter = new RankAdapter(R.layout.item_chat_rank, null);
        rankRecyclerView.setAdapter(rankAdapter);
        rankAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                Navigator.openActivityWithBundle(getActivity(), RankListActivity.class, bundle);

            }
        });
    }

    /**
     * Two-column grid of followed groups; its last tile is the "-1" entry that showGroups appends.
     */
    private void setupFocusList() {
        focusRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        focusRecyclerView.setFocusable(false);
        focusAdapter = new CircleGroupFocusAdapter(R.layout.item_home_focus, null);
        focusRecyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        focusRecyclerView.setAdapter(focusAdapter);
        focusAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against taps on an empty or unset list before indexing into the data.
                if (focusAdapter.getData() != null && focusAdapter.getData().size() > 0) {
                    GroupEntity groupEntity = focusAdapter.getData().get(position);
                    // "-1" is the id showGroups gives its added "more" tile, so that tile opens
                    // the group browser instead of one group's page.
                    if ("-1".equals(groupEntity.getGroup_id())) {
                        Navigator.openActivity(getActivity(), CircleGroupActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("group_id", groupEntity.getGroup_id());
                        bundle.putString("group_name", groupEntity.getGroup_name());
                        Navigator.openActivityWithBundle(getActivity(), CircleMainActivity.class, bundle);

                    }
                }
            }
        });
    }


    /**
     * Must run after initViews, because it attaches chatHeaderView (which holds the rank and
     * followed grids) as the list header.
     */
    private void setupGroupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        multiAdapter = new CircleGroupMultiAdapter(null);
        recyclerView.setAdapter(multiAdapter);
        multiAdapter.addHeaderView(chatHeaderView);

        swipeRefreshLayout.setOnRefreshListener(this);
        multiAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only entries typed GROUP navigate; appendGroups gives the extra entry it adds
                // the EMPTY type, so tapping that entry does nothing here.
                GroupEntity groupEntity = multiAdapter.getData().get(position);
                if (groupEntity.getItemType() == GroupEntity.GROUP) {
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", groupEntity.getGroup_id());
                    bundle.putString("group_name", groupEntity.getGroup_name());
                    Navigator.openActivityWithBundle(getActivity(), CircleMainActivity.class, bundle);

                }
            }
        });
        multiAdapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecycleAdapter adapter, View view, int position) {
                GroupEntity groupEntity = multiAdapter.getData().get(position);
                switch (view.getId()) {
                    // Following needs a session; a logged-out user is sent to login and no follow
                    // request is made.
                    case R.id.btn_focus:
                        if (UserSession.isLoggedIn()) {
                            presenter.followGroup(groupEntity.getGroup_id());
                        } else {
                            Navigator.openActivity(getActivity(), LoginActivity.class);
                        }
                        break;
                    case R.id.btn_refresh:
                        Navigator.openActivity(getActivity(), CircleGroupActivity.class);
                        break;
                }
            }
        });

    }


    @Override
    protected void loadData() {

    }


    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        statusBarView = rootView.findViewById(R.id.view_status);
        // From KitKat on, the spacer is resized to the status bar height so content starts below
        // it; on older versions the spacer is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        headerView = (HeaderView) rootView.findViewById(R.id.view_title);

        headerView.setOnBackClickListener(this);
        headerView.setRightClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sf_swipe);
        swipeRefreshLayout.setColorSchemeColors(0xFF00C0FF);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_recycler_view);


        // Inflated with no parent because setupGroupList later adds it to the adapter as a header,
        // not to the layout.
        chatHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chat_header, null);

        // no network view
        noNetworkLayout = (LinearLayout) chatHeaderView.findViewById(R.id.ll_nonetwork);
        // The network error view is placed inside the header, so it scrolls with the list and is
        // shown or hidden by showNoNetwork and appendGroups.
        networkView = LayoutInflater.from(getActivity()).inflate(R.layout.view_network, null);
        noNetworkLayout.addView(networkView);
        refreshButton = (Button) networkView.findViewById(R.id.btn_refresh);

        // rank list
        recommendLayout = (RelativeLayout) chatHeaderView.findViewById(R.id.ll_recommend);
        rankRecyclerView = (RecyclerView) chatHeaderView.findViewById(R.id.rv_rank);
        rankLayout = (LinearLayout) chatHeaderView.findViewById(R.id.ll_rank);
        rankLayout.setOnClickListener(this);

        // focus list
        focusRecyclerView = (RecyclerView) chatHeaderView.findViewById(R.id.rv_focus);
        changeTextView = (TextView) chatHeaderView.findViewById(R.id.ll_change);
        changeTextView.setOnClickListener(this);
        logoutLayout = (LinearLayout) chatHeaderView.findViewById(R.id.ll_logout);
        focusButton = (Button) chatHeaderView.findViewById(R.id.btn_focus);
        focusButton.setOnClickListener(this);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        setupRankList();
        setupFocusList();
        setupGroupList();

        // Followed groups are only requested with a session; without one the login prompt is shown
        // and no request is sent.
        if (UserSession.isLoggedIn()) {
            presenter.loadFollowedGroups();
            setLoggedInView(true);
        } else {
            setLoggedInView(false);
        }
        presenter.loadRecommendedGroups(2, "0");
        presenter.loadTopRanks();

        // Repeats the same start-up loads as afterViews, so tapping retry on the network error
        // view reloads all three lists.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    presenter.loadFollowedGroups();
                    setLoggedInView(true);
                } else {
                    setLoggedInView(false);
                }
                presenter.loadRecommendedGroups(2, "0");
                presenter.loadTopRanks();

            }
        });
    }


    @Override
    public void onRefresh() {

        if (UserSession.isLoggedIn()) {
            presenter.loadFollowedGroups();

        }
        presenter.loadTopRanks();

        presenter.loadRecommendedGroups(1, "0");

    }



    @Override
    public void setPresenter(GroupRankContract.GroupRankView presenter) {

        attachPresenter(presenter);

    }


    public void attachPresenter(GroupRankContract.GroupRankView presenter) {
        this.presenter = presenter;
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
    public void showToastMsg(String msg) {
        super.showToast(msg);

    }

    @Override
    public void showGroups(List<GroupEntity> list) {
        if (list == null || list.size() == 0) {
            setLoggedInView(false);
        } else {
            setLoggedInView(true);
            GroupEntity groupEntity = new GroupEntity();
            groupEntity.setGroup_name(getString(R.string.focus_more));
            groupEntity.setGroup_id("-1");
            list.add(groupEntity);
            focusAdapter.setData(list);
        }

    }

    @Override
    public void appendGroups(List<GroupEntity> list) {
        noNetworkLayout.setVisibility(View.GONE);
        if (list != null && list.size() > 0) {
            for (GroupEntity groupEntity : list) {
                groupEntity.setItemType(GroupEntity.GROUP);
            }
            // Only a list of exactly 6 gets an extra EMPTY entry, so 6 groups become 7 items; 5 or
            // 7 groups get none.
            if (list.size() == 6) {
                GroupEntity lastEntity = new GroupEntity();
                lastEntity.setItemType(GroupEntity.EMPTY);
                list.add(lastEntity);
            }
            multiAdapter.setData(list);
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            multiAdapter.setData(list);
            recommendLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showRanks(List<RankEntity> list) {

        // Sorts in place in ascending order of the numeric type, e.g. types "3","1","2" end up as
        // 1,2,3; a type that is not a number makes Integer.parseInt throw NumberFormatException.
        Collections.sort(list, new Comparator<RankEntity>() {
            @Override
            public int compare(RankEntity o1, RankEntity o2) {
                return Integer.parseInt(o1.getType()) > Integer.parseInt(o2.getType()) ? 1 : -1;

            }
        });
        rankAdapter.setData(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same name string, so the analytics tool
        // can pair them; presenter.start and presenter.stop are paired the same way.
        MobclickAgent.onPageStart(getString(R.string.main_chat));
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getString(R.string.main_chat));
        presenter.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter object is not kept here; the fragment only gets it back through
        // setPresenter.
        new ItemListPresenter(this);
        // Registers the @Subscribe handlers below; the unregister in onDestroy stops events
        // reaching a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void stopRefresh() {
        // Ends the swipe spinner that onRefresh started; the presenter calls it once loading is
        // done.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        setLoggedInView(true);
        presenter.loadRecommendedGroups(1, "0");
        presenter.loadFollowedGroups();

    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        setLoggedInView(false);
        presenter.loadRecommendedGroups(1, "0");
    }

    @Subscribe
    public void updateFocusStatus(FocusStatusEvent event) {
        presenter.loadFollowedGroups();
        presenter.loadRecommendedGroups(2, "0");
    }

    @Override
    public void showNoNetwork() {
        // The error view appears only when no recommendations are loaded, so content that is
        // already on screen stays visible when a later request fails.
        if (multiAdapter.getData() == null || multiAdapter.getData().size() == 0) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            setLoggedInView(false);
        }
    }

    @Override
    public void onFollowChanged(String title) {

        presenter.loadFollowedGroups();
        presenter.loadRecommendedGroups(2, "0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is the header's follow button, not the one in a list row: a logged-in user goes
            // to the group browser, everyone else to login.
            case R.id.btn_focus:
                if (UserSession.isLoggedIn()) {
                    Navigator.openActivity(getActivity(), CircleGroupActivity.class);

                } else {
                    Navigator.openActivity(getActivity(), LoginActivity.class);

                }
                break;
            case R.id.ll_rank:
                Bundle bundle = new Bundle();
                // The "more ranks" row always opens the list at index 0, while tapping a rank tile
                // passes that tile's own position.
                bundle.putInt("position", 0);
                Navigator.openActivityWithBundle(getActivity(), RankListActivity.class, bundle);


                break;
            case R.id.ll_change:
                // Requests a different set of recommendations by passing "1" as the second
                // argument, where every other call passes "0".
                presenter.loadRecommendedGroups(2, "1");
                break;
            case R.id.ll_right:
                if (UserSession.isLoggedIn()) {
                    // The popup is created on first use and then reused on later taps.
                    if (actionPopup == null)
                        actionPopup = new PublishMenuPopup(getActivity());
                    actionPopup.show(v);

                } else {
                    Navigator.openActivity(getActivity(), LoginActivity.class);
                }
                break;
        }
    }
}
