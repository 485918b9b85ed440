/*
 * Lists circle groups in one of two modes. In browse mode, a tapped group opens
 * CircleMainActivity. When started with the boolean extra search set to true, the screen becomes a
 * picker: it filters by a typed keyword and returns group_id and group_name as its result. A
 * GroupListPresenter created in newInstance loads pages and follows groups, and it reports back
 * through showGroupList and toggleFollowState. The presenter field must be set through
 * setPresenter before any of these calls. Follow changes go out on the EventBus as
 * FocusStatusEvent and are applied by updateFocusStatus, and login and logout events reload the
 * list. Bus registration happens in newInstance and is undone in onDestroy.
 */
package com.lanvoro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.FocusStatusEvent;
import com.lanvoro.android.tool.event.LoginEvent;
import com.lanvoro.android.tool.event.LogoutEvent;
import com.lanvoro.android.ui.adapter.CircleGroupAdapter;
import com.lanvoro.android.ui.contract.GroupListContract;
import com.lanvoro.android.ui.presenter.GroupListPresenter;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.widget.HeaderView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class CircleGroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseRecycleAdapter.OnChildClickListener, BaseRecycleAdapter.OnItemClickListener, BaseRecycleAdapter.OnLoadMoreListener, GroupListContract.GroupListPresenter {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CircleGroupAdapter adapter;
    private HeaderView headerView;

    /**
     * Assigned only through setPresenter/bindPresenter and used without null checks.
     */
    private GroupListContract.GroupListView presenter;

    private RelativeLayout searchLayout;
    private EditText searchEdit;
    private Button cancelButton;
    /**
     * Read from the intent once in getIntentData. It swaps the header for the search bar, hides
     * follow buttons, and makes a tap return a result instead of navigating.
     */
    private boolean searchMode = false;
    /**
     * Null when no filter applies. searchGroups sets it, and every loadGroups call passes it
     * along.
     */
    private String keyword = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // With no extras, the screen stays in browse mode.
        if (getIntent().getExtras() != null) {
            searchMode = getIntent().getExtras().getBoolean("search", false);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_circle_group;
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        refreshLayout = findViewById(R.id.sf_swipe);
        recyclerView = findViewById(R.id.rv_recycler_view);
        headerView = findViewById(R.id.view_title);

        searchLayout = findViewById(R.id.ll_search);
        searchEdit = findViewById(R.id.et_search);
        cancelButton = findViewById(R.id.btn_cancel);

        if (searchMode) {
            searchLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke that leaves non-empty text triggers a new
                // loadGroups request.
                searchGroups(s.toString());
            }
        });

    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CircleGroupAdapter(R.layout.item_circle_group, null);
        adapter.setHideFollow(searchMode);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMore(20, true);

        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this);

        adapter.setOnItemClickListener(this);
        adapter.setOnChildClickListener(this);
        // Codes passed to loadGroups are 2 on first load, login, logout and a new keyword; 1 on
        // pull-to-refresh; and 0 on load-more. The current keyword goes with each and is null when
        // not searching.
        presenter.loadGroups(2, keyword);
    }

    @Override
    public void onRefresh() {
        presenter.loadGroups(1, keyword);
    }

    @Override
    public void onLoadMore() {
        presenter.loadGroups(0, keyword);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores taps while the list is empty or null.
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            GroupEntity groupEntity = adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("group_id", groupEntity.getGroup_id());
            bundle.putString("group_name", groupEntity.getGroup_name());
            // In search mode, the chosen group returns to the caller as RESULT_OK with the same
            // two extras, and this screen closes.
            if (searchMode) {
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Navigator.openActivityWithBundle(this, CircleMainActivity.class, bundle);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseRecycleAdapter adapter, View view, final int position) {
        final GroupEntity groupEntity = this.adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.btn_focus:
                // Following requires a logged-in user. Otherwise the login screen opens and
                // nothing is followed.
                if (UserSession.isLoggedIn()) {
                    presenter.followGroup(groupEntity.getGroup_id());
                } else {
                    Navigator.openActivity(this, LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public void setPresenter(GroupListContract.GroupListView presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        new GroupListPresenter(this, ServiceProvider.getGroupRepository());
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // for the screen's whole life.
        EventBus.getInstance().register(this);
    }

    public void bindPresenter(GroupListContract.GroupListView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    @Override
    public void showLoadingDialog() {
        super.showDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        super.showMsg(msg);
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showGroupList(List<GroupEntity> groupEntityList, boolean isFooter, boolean isLoadMore) {
        // When isFooter is true, the page is appended through addData with isLoadMore. Otherwise
        // it replaces the list, stops the refresh spinner and sets whether more pages may load.
        if (isFooter) {
            adapter.addData(groupEntityList, isLoadMore);
        } else {
            refreshLayout.setRefreshing(false);
            adapter.setData(groupEntityList);
            adapter.setLoadMoreEnabled(isLoadMore);
            // Only an unfiltered load is saved through saveAllGroups; searchGroups shows that
            // saved list again when the keyword is cleared.
            if (TextUtils.isEmpty(keyword)) {
                presenter.saveAllGroups(adapter.getData());
            }
        }
    }

    @Override
    public void toggleFollowState(final String followId) {
        // Flips is_follow on each group whose id matches: "0" becomes "1", and any other value,
        // null included, becomes "0". No adapter notify happens here. The redraw comes when this
        // registered screen receives its own FocusStatusEvent in updateFocusStatus.
        Observable.from(adapter.getData()).filter(new Func1<GroupEntity, Boolean>() {
            @Override
            public Boolean call(GroupEntity groupEntity) {
                return followId.equals(groupEntity.getGroup_id());
            }
        }).subscribe(new Action1<GroupEntity>() {
            @Override
            public void call(GroupEntity groupEntity) {
                groupEntity.setIs_follow(("0".equals(groupEntity.getIs_follow())) ? "1" : "0");
                EventBus.getInstance().post(new FocusStatusEvent(followId, groupEntity.getIs_follow()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.circle_group));
        presenter.start();
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        // Login and logout both reload with code 2 and keep the current keyword.
        presenter.loadGroups(2, keyword);
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        presenter.loadGroups(2, keyword);
    }

    @Subscribe
    public void updateFocusStatus(final FocusStatusEvent event) {
        Observable.from(adapter.getData()).filter(new Func1<GroupEntity, Boolean>() {
            @Override
            public Boolean call(GroupEntity groupEntity) {
                return event.groupId.equals(groupEntity.getGroup_id());
            }
        }).subscribe(new Action1<GroupEntity>() {
            @Override
            public void call(GroupEntity groupEntity) {
                // Sets the broadcast value rather than flipping it, so a repeated event leaves the
                // item unchanged. The whole list is redrawn once per matching group.
                groupEntity.setIs_follow(event.isFollow);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * 根据关键词搜索群组
     */
    private void searchGroups(String keyword) {
        // Read before the branch but used only when the keyword is cleared. It holds whatever
        // showGroupList last saved from an unfiltered load.
        List<GroupEntity> savedGroups = presenter.getAllGroups();
        if (TextUtils.isEmpty(keyword)) {
            this.keyword = null;
            adapter.setData(savedGroups);
        } else {
            this.keyword = keyword;
            // Each non-empty keyword reloads from code 2. Because this.keyword is now set,
            // showGroupList does not save these filtered results.
            presenter.loadGroups(2, keyword);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.circle_group));
        // Stops the presenter started in onResume.
        presenter.stop();
    }
}
