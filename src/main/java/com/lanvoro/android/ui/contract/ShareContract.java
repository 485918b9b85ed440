package com.lanvoro.android.ui.contract;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface ShareContract {

    interface ShareView extends Lifecycle {

        void changePassword();

    }

    /**
     * The current, new and confirmed passwords are all read from the presenter through separate
     * getters.
     */
    interface SharePresenter extends BaseView<ShareView> {

        void onPasswordChanged();

        String getNewPassword();

        String getCurrentPassword();

        String getConfirmPassword();
    }

}
