package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.VersionEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface VersionContract {

    interface VersionView extends Lifecycle {

        void loadCacheSize();

        void logout();

        void clearCache();

        void checkVersion();

    }

    /**
     * Results arrive either as a VersionEntity through showVersion or as a cache size String through
     * showCacheSize.
     */
    interface VersionPresenter extends BaseView<VersionView> {

        void onLoggedOut();

        void showVersion(VersionEntity entity);

        void showCacheSize(String error);
    }
}
