/*
 * Drives a user home page. UserHomeView handles tab clicks, shows the cached user and loads the
 * message count and user info. UserHomePresenter shows the user, updates the count, stops
 * refreshing and opens pages by class.
 */
package com.lanvoro.android.ui.contract;

import android.os.Bundle;
import android.view.View;

import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface UserHomeContract {

    interface UserHomeView extends Lifecycle {

        /**
         * Receives the clicked View, as MainView.onTabClick does.
         */
        void onHomeTabClick(View view);

        void showCachedUser();

        void loadMessageCount();

        void loadUserInfo();

    }

    interface UserHomePresenter extends BaseView<UserHomeView> {

        void stopRefresh();

        /**
         * Opens a page by class with a boolean. The other openPage passes a Bundle instead.
         */
        void openPage(Class<?> cls, boolean isLogin);

        void openPage(Class<?> cls, Bundle bundle);

        /**
         * Takes a UserEntity rather than the UserDetailEntity used by UserDetailPresenter.
         */
        void showUserHome(UserEntity userDetail);

        void updateMessageCount();

    }

}
