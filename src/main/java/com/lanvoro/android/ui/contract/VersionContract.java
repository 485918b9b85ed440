package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.VersionEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface VersionContract {

    interface VersionView extends Lifecycle {

        void onUpdateClick();

        void onDownloadClick();

        void onCancelClick();

        void onIgnoreClick();

    }

    /**
     * Results arrive either as a VersionEntity through showVersion or as a message String through
     * showError.
     */
    interface VersionPresenter extends BaseView<VersionView> {

        void checkVersion();

        void showVersion(VersionEntity entity);

        void showError(String error);
    }
}
