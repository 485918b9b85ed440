/*
 * Coordinates the main tabbed screen. MainView starts the version check, message count, push
 * handling, menu width, coin notice and task result, and handles tab clicks. MainPresenter
 * recolours the tabs, shows badges, notices and versions, and opens pushed pages.
 */
package com.lanvoro.android.ui.contract;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lanvoro.android.entity.VersionEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface MainContract {

    interface MainView extends Lifecycle {

        void showHomeTab();

        void checkVersion();

        void loadMessageCount();

        void handlePushMessage();

        void applyMenuWidth();

        void checkCoinNotice();

        void loadTaskResult();

        void onTabClick(View view);

    }

    interface MainPresenter extends BaseView<MainView> {

        /**
         * resetTabs and the four check…Tab methods each take a single int colour.
         */
        void resetTabs(int color);

        /**
         * The visibility flag comes before the count.
         */
        void showMessageBadge(boolean visible, int count);

        void checkHomeTab(int color);

        void checkChatTab(int color);

        /**
         * The number is an int and the day a String, so the two cannot be swapped without a
         * compile error.
         */
        void showCoinNotice(int number, String day);

        void checkFindTab(int color);

        void checkMineTab(int color);

        /**
         * Opens the pushed page from the Bundle together with a page type.
         */
        void openPushTarget(Bundle bundle, int type);

        void setMenuWidth(boolean isNightMode);

        void showVersion(VersionEntity entity);

        /**
         * Returns a FragmentManager. It is the only method declared in this contract that hands
         * back a value.
         */
        FragmentManager getTabFragmentManager();

    }

}
