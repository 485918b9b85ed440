package com.lanvoro.android.ui.contract;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lanvoro.android.entity.VersionEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface MainContract {

    interface MainView extends Lifecycle {

        void onHomeClick();

        void onMessageClick();

        void onCircleClick();

        void onUserClick();

        void onSearchClick();

        void onMenuClick();

        void onBackPressed();

        /**
         * Tab clicks pass the View itself, alongside the dedicated callbacks for each section.
         */
        void onTabClick(View view);

    }

    interface MainPresenter extends BaseView<MainView> {

        void showTab(int index);

        /**
         * The visibility flag comes before the tab index.
         */
        void setTabVisible(boolean visible, int tabIndex);

        void setBadgeCount(int count);

        void setCurrentTab(int currentIndex);

        void showTabTitle(int index, String title);

        void setTabColor(int index);

        void setTabIcon(int index);

        /**
         * Restores from the saved Bundle together with a tab index.
         */
        void restoreTab(Bundle savedInstanceState, int tabIndex);

        void setLoading(boolean loading);

        void showVersion(VersionEntity entity);

        /**
         * Returns the support-library FragmentManager, not the platform one.
         */
        FragmentManager getTabFragmentManager();

    }

}
