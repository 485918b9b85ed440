package com.lanvoro.android.ui.contract;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface ProfileEditContract {

    interface ProfileEditView extends Lifecycle {

        void onSaveClick();

    }

    /**
     * Exposes only the profile name. Saving goes through saveProfile here.
     */
    interface ProfileEditPresenter extends BaseView<ProfileEditView> {

        void saveProfile();

        String getProfileName();

    }

}
