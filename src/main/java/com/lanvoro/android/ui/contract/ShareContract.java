package com.lanvoro.android.ui.contract;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface ShareContract {

    interface ShareView extends Lifecycle {

        void onShareClick();

    }

    /**
     * The text, title and URL for a share are all read from the presenter through separate
     * getters.
     */
    interface SharePresenter extends BaseView<ShareView> {

        void doShare();

        String getShareText();

        String getShareTitle();

        String getShareUrl();
    }

}
