/*
 * Runs the main screen: it switches between four tab fragments, fetches message counts and the app
 * version, opens targets from a stored push message and reads a few preferences for the view. Tab
 * clicks map view ids to indexes 0 to 3 for selectTab. selectTab resets all tab colors, hides
 * every created fragment, then creates or shows the chosen one in one transaction and records
 * currentTab. Network calls share buildCountSubscriber, whose tag decides how the untyped result
 * is cast and used. Subscriptions are pooled so stop() cancels outstanding requests.
 */
package com.lanvoro.android.ui.presenter;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.JpushEntity;
import com.lanvoro.android.entity.MessageCountEntity;
import com.lanvoro.android.entity.VersionEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.MainContract;
import com.lanvoro.android.ui.data.repository.MessageService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.data.repository.TaskService;
import com.lanvoro.android.ui.data.repository.VersionRepository;
import com.lanvoro.android.ui.fragment.ChatFragment;
import com.lanvoro.android.ui.fragment.FindFragment;
import com.lanvoro.android.ui.fragment.HomeMainFragment;
import com.lanvoro.android.ui.fragment.MineFragment;
import com.lanvoro.android.util.AppUtils;

public class MainPresenter implements MainContract.MainView{
	/**
	 * Each fragment is created on its first selection and then kept for reuse; null means that tab
	 * was never opened.
	 */
	private HomeMainFragment homeFragment;
    private ChatFragment chatFragment;
    private FindFragment findFragment;
    private MineFragment mineFragment;
    /**
     * Index of the tab shown last. selectTab reads it before overwriting it, to spot a repeat tap
     * on home.
     */
    private int currentTab = 0;
	/**
	 * Tags that tell buildCountSubscriber which response it is handling.
	 */
	private int messageTag = 0;
    private int versionTag = 1;
    private int coinTag = 2;
    /**
     * Both colors are read once, when the presenter is built, from the App instance's resources.
     */
    private int uncheckedColor = App.getInstance().getResources().getColor(R.color.color_main_tab_unchecked);
    private int checkedColor = App.getInstance().getResources().getColor(R.color.color_main_tab_checked);
    private MainContract.MainPresenter view;
    private rx.subscriptions.CompositeSubscription subscriptions;

    private VersionRepository versionApi;
    private MessageService messageApi;
    private TaskService taskApi;

    public MainPresenter(MainContract.MainPresenter view){
    	this.view = view;
    	this.versionApi = ServiceProvider.getVersionRepository();
    	this.messageApi = ServiceProvider.getMessageService();
    	this.taskApi = ServiceProvider.getTaskService();
    	this.subscriptions = new rx.subscriptions.CompositeSubscription();
    	
    	this.view.setPresenter(this);
    }

    /**
     * Uses a raw RequestCallback because each tag yields a different result type, so the cast in
     * each branch must match the tag. Errors are dropped without any view feedback.
     */
    private CallbackSubscriber buildCountSubscriber(final int type) {
        return new CallbackSubscriber(new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                if (type == messageTag) {
                    MessageCountEntity entity = (MessageCountEntity) result;
                    if (entity != null) {
                        int messageCount = entity.getUser_message();
                        int noticeCount = entity.getMsg_info();
                        // The badge shows the sum of user messages and notices: 3 messages and 2
                        // notices show 5, and a sum of 0 hides it. Both counts are also kept in
                        // MessageCounter's static fields.
                        view.showMessageBadge(messageCount + noticeCount > 0, messageCount + noticeCount);
                        MessageCounter.messageCount = messageCount;
                        MessageCounter.noticeCount = noticeCount;
                    }
                } else if (type == versionTag) {
                    VersionEntity entity = (VersionEntity) result;
                    if (entity != null) {
                        String versionCode = entity.getVersion_code();
                        // The version code arrives as a string and is compared numerically with
                        // the installed one. The update prompt appears only when the server's code
                        // is strictly higher, and an empty string skips the check.
                        if (!TextUtils.isEmpty(versionCode) && Integer.parseInt(versionCode) > AppUtils.getVersionCode(App.getInstance())) {
                            view.showVersion(entity);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * Only fragments that already exist are hidden; an unopened tab has nothing to hide.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }

        if (chatFragment != null) {
            transaction.hide(chatFragment);
        }

        if (findFragment != null) {
            transaction.hide(findFragment);
        }

        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    private void selectTab(int index) {
    	view.resetTabs(uncheckedColor);

        // All the hides and the show or add of the chosen tab go into this one transaction.
        FragmentTransaction transaction = view.getTabFragmentManager().beginTransaction();

        hideAllFragments(transaction);

        switch (index) {
            case 0:
                view.checkHomeTab(checkedColor);

                if (homeFragment == null) {
                    homeFragment = new HomeMainFragment();
                    // Added to fragment_content on first use; later selections only show it.
                    transaction.add(R.id.fragment_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                    // home tab tapped again while already shown
                    if (currentTab == 0) {
                        homeFragment.refreshCurrentPage();
                    }
                }

                // commitAllowingStateLoss lets the switch go through even after the activity has
                // saved its state, but the change can be lost when that state is restored.
                transaction.commitAllowingStateLoss();

                currentTab = 0;
                break;

            case 1:
            	view.checkChatTab(checkedColor);
            	
                if (chatFragment == null) {
                    chatFragment = new ChatFragment();
                    transaction.add(R.id.fragment_content, chatFragment);
                } else {
                    transaction.show(chatFragment);
                }

                transaction.commitAllowingStateLoss();

                currentTab = 1;
                break;

            case 2:
            	view.checkFindTab(checkedColor);

                if (findFragment == null) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.fragment_content, findFragment);
                } else {
                    transaction.show(findFragment);
                }

                transaction.commitAllowingStateLoss();

                currentTab = 2;
                break;

            case 3:
            	view.checkMineTab(checkedColor);

                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fragment_content, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }

                // The user info is refreshed on every Mine selection, including the first, before
                // the commit.
                mineFragment.refreshUserInfo();

                transaction.commitAllowingStateLoss();

                currentTab = 3;
                break;
        }
    }
	
	@Override
	public void start() {
	}

	@Override
	public void stop() {
		subscriptions.clear();
	}

	@Override
	public void onTabClick(View v) {
		// Ids other than the four tab containers are ignored.
		switch (v.getId()) {
        case R.id.ll_main_home:
        	selectTab(0);
            break;

        case R.id.ll_main_chat:
        	selectTab(1);
            break;

        case R.id.ll_main_find:
            selectTab(2);
            break;

        case R.id.ll_main_mine:
            selectTab(3);
            break;
       }
	}

	@Override
	public void showHomeTab() {
		selectTab(0);
	}

	@Override
	public void checkVersion() {
		rx.Subscription subs = versionApi.getVersion().subscribe(buildCountSubscriber(versionTag));
        subscriptions.add(subs);
	}

	@Override
	public void loadMessageCount() {
		// When no user is logged in, no count is requested.
		if(UserSession.isLogin()){
			rx.Subscription subs = messageApi.loadMessageCount(UserSession.getUserId(), 1).subscribe(buildCountSubscriber(messageTag));
            subscriptions.add(subs);
		}
	}

	@Override
	public void handlePushMessage() {
		// App.pushMessage holds one pending push as JSON. It is cleared right after parsing, so
		// the same push opens only once.
		if (!TextUtils.isEmpty(App.pushMessage)) {
            JpushEntity entity = new com.google.gson.Gson().fromJson(App.pushMessage, JpushEntity.class);
            App.pushMessage = "";
            // A topic URL takes priority and opens target 1 with the url and the localized event
            // name. Otherwise target 2 gets the topic and module ids.
            if (!TextUtils.isEmpty(entity.getTopic_url())) {
                Bundle args = new Bundle();
                args.putString("url", entity.getTopic_url());
                args.putString("name", App.getInstance().getString(R.string.event));
                view.openPushTarget(args, 1);
            } else {
                Bundle args = new Bundle();
                args.putString("tag_id", entity.getTopic_id());
                args.putString("mod_id", entity.getMod_id());
                view.openPushTarget(args, 2);
            }
        }
	}

	@Override
	public void applyMenuWidth() {
		// The night-mode flag decides the menu width and is read again on each call.
		boolean isNightMode = PreferenceUtils.getBoolean(App.getInstance(), "NIGHT_MODEL");
        view.setMenuWidth(isNightMode);
	}

	@Override
	public void checkCoinNotice() {
		// The coin count defaults to 0 when it was never stored; both values go to the view
		// unchanged.
		int coinNumber = PreferenceUtils.getInt(App.getInstance(), "COIN_NUMBER", 0);
        String coinDay = PreferenceUtils.getString(App.getInstance(), "COIN_DAY");
        view.showCoinNotice(coinNumber, coinDay);
	}

	@Override
	public void loadTaskResult() {
		if (UserSession.isLogin()) {
            rx.Subscription subs = taskApi.loadTaskResult(UserSession.getUserId()).subscribe(buildCountSubscriber(coinTag));
            subscriptions.add(subs);
        }
	}
}
